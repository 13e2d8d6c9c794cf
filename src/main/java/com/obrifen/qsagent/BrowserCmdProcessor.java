/*
 * Runs one browser test case and sends its results to the server. processBrowserWebMessage merges
 * the session details, hands the test case to DesktopWebActionProcessor, and receives each result
 * back through onSendWebsocketMessage. Results go into a priority queue ordered by
 * UploadRequest.SEND_ORDER, and UploadRequestThread sends them over the current socket's remote.
 * When execution ends, the processor waits for the queue to empty and closes the socket with
 * status 0. After a reconnect, startUploadRequestThread moves sending to the new session, and
 * requests still queued are sent there.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.entity.ActiveSession;
import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.entity.UploadRequest;
import com.obrifen.utils.LogWritter;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;

public class BrowserCmdProcessor implements ISendMessageToServerListener {

	private Logger logger = LogWritter.getLogger();
	private RemoteEndpoint remoteEndpoint;
	private UploadRequestThread uploadRequestThread;
	private boolean stopUploadRequestThread;
	private Session webSocketSession;
	private PriorityBlockingQueue<UploadRequest> uploadRequests;
	private ActiveSession activeSession;
	private DesktopWebActionProcessor desktopWebActionProcessor;
	/**
	 * Lock that only this instance takes, so sequential executions are serialized only within this
	 * same processor.
	 */
	private Object sequentialObject = new Object();

	public BrowserCmdProcessor(Session session) {
		activeSession = new ActiveSession();
		desktopWebActionProcessor = new DesktopWebActionProcessor(this);
		// Ten is only the initial capacity; the queue grows without limit, so offers do not fail
		// for lack of space.
		uploadRequests = new PriorityBlockingQueue<>(10, UploadRequest.SEND_ORDER);
		// Starting the sender here means results are sent while the test case is still running,
		// not only at the end.
		startUploadRequestThread(session);
	}

	public void processBrowserWebMessage(BrowserTestcaseInfo browserTestcaseInfo, ActiveSession activeSession) {

		// The parameter shadows the field; this merges its non-null values into the field, but the
		// unmerged parameter is what execution receives.
		setActiveSession(activeSession);
		String receivedAction = browserTestcaseInfo.getAction().getAction();
		logger.debug("Received action : " + receivedAction);
		switch (receivedAction) {
		case Constant.ACTION_EXECUTE_TESTCASE:
			if (browserTestcaseInfo.getExecutionType() == Constant.EXECUTION_TYPE_SEQUENTIAL) {
				synchronized (sequentialObject) {
					desktopWebActionProcessor.executeDesktopWebTestCaseDecisionNew(browserTestcaseInfo, activeSession);
				}
			} else
				desktopWebActionProcessor.executeDesktopWebTestCaseDecisionNew(browserTestcaseInfo, activeSession);
			// After the test case finishes and its last queued results, such as a dmError, are
			// sent, the upload thread stops and the socket closes with status 0, which
			// BrowserWebDataReceiver treats as a normal end.
			while (!uploadRequests.isEmpty() && webSocketSession.isOpen()) {
				try {
					// Polls every 100 ms; if the session closes first, the loop exits and anything
					// still queued stays unsent on this socket.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			stopUploadRequestThread();
			// Status 0 is what BrowserWebDataReceiver.onClose uses to drop this processor from
			// BrowserProcessorHandler instead of parking it for reconnection.
			webSocketSession.close(0, "Browser websocket close by execution complete.");
			break;
		default:
			logger.error(receivedAction + " is not supported yet");
		}

	}

	private void setActiveSession(ActiveSession activeSession) {
		// A null incoming value keeps the previous one, so a later call can update some fields
		// without erasing the others.
		this.activeSession.setDestination((activeSession.getDestination() != null) ? activeSession.getDestination()
				: this.activeSession.getDestination());
		this.activeSession.setSerialNo((activeSession.getSerialNo() != null) ? activeSession.getSerialNo()
				: this.activeSession.getSerialNo());
		this.activeSession.setSessionID((activeSession.getSessionID() != null) ? activeSession.getSessionID()
				: this.activeSession.getSessionID());
	}

	/**
	 * Starts sending the queued requests on the given socket, the one this processor is resumed on
	 * after a reconnect.
	 */
	public void startUploadRequestThread(Session session) {
		logger.debug("Upload request thread start");
		// Session and remote are replaced together so that the sender and the drain loop in
		// processBrowserWebMessage both follow the newest socket.
		webSocketSession = session;
		remoteEndpoint = session.getRemote();
		stopUploadRequestThread = false;
		uploadRequestThread = new UploadRequestThread();
		uploadRequestThread.start();
	}

	public void stopUploadRequestThread() {
		logger.debug("Upload request thread stop");
		if (uploadRequestThread != null) {
			// The flag must be set before the interrupt, because the interrupt ends a blocked poll
			// and the loop then exits only through this flag; the null check makes a second call
			// do nothing.
			stopUploadRequestThread = true;
			uploadRequestThread.interrupt();
			uploadRequestThread = null;
		}
	}

	@Override
	public void onSendWebsocketMessage(String message) {
		// Every result is queued as a priority request, so SEND_ORDER alone ranks it among the
		// others.
		boolean isPriorityRequest = true;
		boolean isInsertSuccess;
		try {
			synchronized (uploadRequests) {
				isInsertSuccess = uploadRequests.offer(new UploadRequest(message, isPriorityRequest));
				logger.debug("Request added in Queue : " + isInsertSuccess);
			}
		} catch (Exception e) {
			logger.error("Exception in onSendMessageToServer()", e);
		}
	}

	@Override
	public void onSendScreenshotMessage(String message) {

	}

	private class UploadRequestThread extends Thread {

		@Override
		public void run() {
			logger.debug("Upload request thread start.");
			UploadRequest uploadRequest;
			// The InterruptedException from poll clears the interrupt status, so
			// stopUploadRequestThread is what ends this loop after an interrupt.
			while (!stopUploadRequestThread && !isInterrupted()) {
				try {
					if (webSocketSession.isOpen()) {
						// Waits up to one minute for a request; a null result sends nothing and
						// the loop checks its exit conditions again.
						uploadRequest = uploadRequests.poll(1, TimeUnit.MINUTES);
						if (remoteEndpoint != null && uploadRequest != null) {
							// AgentWebDataReceiver takes the same kind of lock on its remote
							// around its own send.
							synchronized (remoteEndpoint) {
								remoteEndpoint.sendString(uploadRequest.getData());
								logger.debug("Request send to server.");
							}
						}
					}
				} catch (Exception e) {
					// Any failure, a send error included, is logged at debug level and the loop
					// goes on; the request that failed is not queued again.
					logger.debug("UploadRequestThread end");
				}
			}
			logger.debug("Upload request thread stop.");
		}
	}
}
