/*
 * Handles one browser test case's WebSocket. On a first connect, it builds an ActiveSession from
 * the test case's action and creates a BrowserCmdProcessor, which runs the whole test case inside
 * the connect callback. On a reconnect, it takes the processor stored under the browser name in
 * BrowserProcessorHandler and restarts its sender on the new session. A close with a status other
 * than 0 stores the processor, stops its sender and asks the listener to reconnect, while status
 * 0, which the processor uses when it finishes, removes the stored entry.
 */
package com.obrifen.qsagent;

import com.obrifen.entity.ActiveSession;
import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.utils.LogWritter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxTextMessageSize = Integer.MAX_VALUE, maxIdleTime = Integer.MAX_VALUE)
public class BrowserWebDataReceiver {

	private Logger logger = LogWritter.getLogger();
	private final int LATCH_COUNT = 10;
	/**
	 * A count of ten that only onClose lowers, so a single close lets awaitClose time out instead
	 * of returning early.
	 */
	private final CountDownLatch closeLatch = new CountDownLatch(LATCH_COUNT);
	private BrowserCmdProcessor browserCmdProcessor;
	private String browserName;
	private boolean isReconnect;
	private BrowserTestcaseInfo browserTestcaseInfo;
	private ActiveSession activeSession;
	private IBrowserWebSocketCloseListener browserWebSocketCloseListener;

	public BrowserWebDataReceiver(BrowserTestcaseInfo browserTestcaseInfo, boolean isReconnect,
			IBrowserWebSocketCloseListener browserWebSocketCloseListener) {
		this.isReconnect = isReconnect;
		this.browserTestcaseInfo = browserTestcaseInfo;
		this.browserName = browserTestcaseInfo.getBrowserName();
		this.browserWebSocketCloseListener = browserWebSocketCloseListener;
	}

	public boolean awaitClose(int duration, TimeUnit unit) throws InterruptedException {
		logger.debug("In awaitClose()");
		return this.closeLatch.await(duration, unit);
	}

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		logger.debug("onClose :" + statusCode + " " + reason);

		if (statusCode != 0) {
			// The processor is stored before the reconnect below, because the new receiver's
			// onConnect reads it from the map by browser name.
			BrowserProcessorHandler.put(browserName, browserCmdProcessor);
			logger.debug("BrowserCmdProcessor added in MAP");
			// Stops sending to the closed session; queued results stay in the processor's queue
			// for the new socket.
			browserCmdProcessor.stopUploadRequestThread();
			browserWebSocketCloseListener.onBrowserWebSocketClose();
		} else {
			BrowserProcessorHandler.remove(browserName);
			logger.debug("BrowserCmdProcessor removed from MAP");
		}
		// Reached only after the listener's reconnect attempt returns, which can take up to a
		// minute.
		this.closeLatch.countDown();
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		try {
			if (isReconnect) {
				// If nothing is stored under this name, get returns null, the call below throws,
				// and the exception is only logged.
				browserCmdProcessor = BrowserProcessorHandler.get(browserName);
				logger.debug("BrowserCmdProcessor restored from MAP");
				browserCmdProcessor.startUploadRequestThread(session);
			} else {
				activeSession = new ActiveSession();
				activeSession.setDestination(browserTestcaseInfo.getAction().getAction());
				activeSession.setSessionID(browserTestcaseInfo.getAction().getSession());
				activeSession.setSerialNo(browserTestcaseInfo.getAction().getSerialno());
				activeSession.setDestination(browserTestcaseInfo.getAction().getDestination());
				browserCmdProcessor = new BrowserCmdProcessor(session);
				// Runs the test case on this callback thread and returns only after the processor
				// has closed the socket with status 0.
				browserCmdProcessor.processBrowserWebMessage(browserTestcaseInfo, activeSession);
			}
		} catch (Exception e) {
			logger.error("Exception in onConnect()", e);
		}
	}

	@OnWebSocketMessage
	public void onMessage(String receivedData) {
		try {
			// Incoming messages are only logged and have no effect on the test case.
			logger.debug("Message received for browser websocket : " + receivedData);
		} catch (Exception e) {
			logger.error("Exception in onMessage()", e);
		}
	}

	@OnWebSocketError
	public void onError(Session session, Throwable throwable) {
		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// The full stack trace is written into a string so it goes into a single log entry.
			throwable.printStackTrace(printWriter);
			printWriter.flush();
			logger.error("WebSeocket error received with throwable : " + stringWriter);
		} catch (Exception e) {
			logger.error("Exception in onError()", e);
		}
	}
}
