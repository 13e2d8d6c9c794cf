/*
 * Acts as the agent's main WebSocket endpoint to the server. When the socket connects, it builds a
 * BrowserInfo for each configured browser, detecting the version of each enabled one, and sends a
 * "setClientType" action describing the agent. Each incoming message becomes a RequestExecuter run
 * by AgentCmdProcessor on a pool of six threads. On close or error, unless QSAgent.isAgentClose is
 * set, the listener is told to reconnect with the same browser map. closeLatch records that an end
 * callback has run: onClose checks it so a reconnect already made by onError is not repeated, and
 * awaitClose lets a caller wait on it.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.entity.Action;
import com.obrifen.entity.Agent;
import com.obrifen.entity.BrowserInfo;
import com.obrifen.utils.CommonUtils;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxTextMessageSize=Integer.MAX_VALUE, maxIdleTime = Integer.MAX_VALUE)
public class AgentWebDataReceiver {

	/**
	 * Six worker threads, so at most six received messages are processed at once and any more wait
	 * in the pool's queue.
	 */
	private Logger logger = LogWritter.getLogger();
	private ExecutorService executorService;
	private final int THREAD_POOL_COUNT = 6;
	private final int LATCH_COUNT = 10;
	/**
	 * The count starts at ten and each end callback lowers it by one, so awaitClose returns true
	 * only after ten countdowns and otherwise returns false when its timeout ends.
	 */
	private final CountDownLatch closeLatch = new CountDownLatch(LATCH_COUNT);
	private AgentCmdProcessor cmdProcessor;
	private HashMap<String, Boolean> browserMaps;
	private IAgentWebSocketCloseListener agentWebSocketCloseListener;
	private boolean isReconnect;

	public AgentWebDataReceiver(HashMap<String, Boolean> browserMaps, Boolean isReconnect, IAgentWebSocketCloseListener agentWebSocketCloseListener) {
		this.browserMaps = browserMaps;
		this.agentWebSocketCloseListener = agentWebSocketCloseListener;
		this.isReconnect = isReconnect;
		executorService = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
	}

	public boolean awaitClose(int duration, TimeUnit unit) throws InterruptedException {
		logger.debug("In awaitClose()");
		return this.closeLatch.await(duration, unit);
	}

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		logger.debug("onClose :" + statusCode + " " + reason);

		// After shutdown, tasks already queued still finish, but onMessage's execute throws
		// RejectedExecutionException, which onMessage's catch logs.
		executorService.shutdown();
		if (QSAgent.isAgentClose) {
			logger.debug("Application is closed.");
		} else {
			// The processor is missing when onConnect failed before making it.
			if (cmdProcessor != null) {
				cmdProcessor.stopUploadRequestThread();
				cmdProcessor.stoptPingServerThread();
			}
			// The field is cleared even when the application is closing, so a message arriving
			// afterwards is handed a null processor.
			cmdProcessor = null;
			// An onError of this socket that came first has reconnected already.
			if (closeLatch.getCount() == LATCH_COUNT) {
				agentWebSocketCloseListener.onAgentWebSocketClose(browserMaps);
			}
		}
		// Runs on every close, including after a shutdown, so a caller blocked in awaitClose sees
		// the count drop.
		this.closeLatch.countDown();
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		try {
			ArrayList<String> browserList = new ArrayList<>();
			Map<String, Object> browsersMap = new HashMap<String, Object>();
			Set<String> browsers = browserMaps.keySet();
			String version;
			StringBuffer messageBuffer = new StringBuffer();
			for (String browser : browsers) {
				version = null;
				// The Boolean value is unboxed, so only browsers mapped to true get a version
				// lookup and go into browserList. A browser mapped to false still gets a
				// BrowserInfo, with version "0", isCompatible false and an error message appended
				// below.
				if (browserMaps.get(browser)) {
					version = CommonUtils.getBrowserVersion(browser);
					browserList.add(browser);
					logger.debug("Version of " + browser + " " + version);
				}
				BrowserInfo browserInfo = new BrowserInfo();
				browserInfo.setBrowserName(browser);
				browserInfo.setBrowserDriver(browserMaps.get(browser));
				browserInfo.setBrowserVersion((version != null) ? version : "0");
				browserInfo.setoSName(SystemUtils.OS_NAME);
				browserInfo.setoSVersion(SystemUtils.OS_VERSION);
				// A browser counts as compatible exactly when a version string was found; a null
				// lookup from CommonUtils marks it incompatible.
				browserInfo.setIsCompatible(version != null);

				if (version == null) {
					// IE, Firefox and Chrome are matched ignoring case, Opera and Safari only by
					// exact case; any other name adds no message.
					if (browser.equalsIgnoreCase(Constant.IE)) {
						messageBuffer.append(Constant.IE_ERROR);
					} else if (browser.equalsIgnoreCase(Constant.FIREFOX)) {
						messageBuffer.append(Constant.FIREFOX_ERROR);
					} else if (browser.equalsIgnoreCase(Constant.CHROME)) {
						messageBuffer.append(Constant.CHROME_ERROR);
					} else if (browser.equals(Constant.OPERA)) {
						messageBuffer.append(Constant.OPERA_ERROR);
					} else if (browser.equals(Constant.SAFARI)) {
						messageBuffer.append(Constant.SAFARI_ERROR);
					}
				}

				// Every browser is reported with the same three instances, all of them available.
				browserInfo.setMaxInstance(3);
				browserInfo.setAvailableInstance(3);
				browsersMap.put(browser, browserInfo);
			}

			// Only the enabled browsers reach the processor, and it is built before the send
			// below, so a failure after this point still leaves cmdProcessor set for onMessage and
			// onClose.
			cmdProcessor = new AgentCmdProcessor(session, browserList);

			Agent agent = new Agent();
			agent.setAgentType(Constant.AGENT_NAME);
			agent.setOsName(SystemUtils.OS_NAME);
			agent.setOsVersion(SystemUtils.OS_VERSION);
			agent.setDevices(browsersMap);
			agent.setEmailId(ProjectProperties.getProjectProperties().getEmailId());
			agent.setSerialNo(ProjectProperties.getProjectProperties().getUsername());
			agent.setDesktopWeb(true);
			agent.setMobileNative(false);
			agent.setMobileWeb(false);
			agent.setInternalIp(CommonUtils.getInternalIp());
			agent.setExternalIp(CommonUtils.getExternalIp());
			agent.setServerBuild(ProjectProperties.getProjectProperties().isServerBuild());

			// With FAIL_ON_EMPTY_BEANS off, an object with no serializable properties becomes an
			// empty JSON object instead of making Jackson throw.
			ObjectMapper mapper = new ObjectMapper().configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
			Action action = new Action();
			action.setAction("setClientType");
			action.setAgentType(Constant.AGENT_NAME);
			action.setSerialno(ProjectProperties.getProjectProperties().getUsername());
			action.setData(agent);
			String mappedAction = mapper.writeValueAsString(action);
			logger.debug("Info : " + mappedAction);
			// The processor's ping may be sending on this remote already; its sends hold the remote's
			// lock, and two blocking sends at once would throw.
			synchronized (session.getRemote()) {
				session.getRemote().sendString(mappedAction);
			}
			// Trimmed length must exceed one, so an empty or whitespace-only buffer shows no
			// popup.
			if (messageBuffer.toString().trim().length() > 1) {
				ShowPopupThread popupThread = new ShowPopupThread(messageBuffer.toString());
				popupThread.start();
			}

		} catch (Exception e) {
			logger.error("Exception in onConnect()", e);
		}
	}

	@OnWebSocketMessage
	public void onMessage(String receivedData) {
		try {
			logger.debug("Message received on AgentWebDataReceiver.");
			// Each message gets its own task, and it captures cmdProcessor as it is at this
			// moment, which is null if onConnect threw before creating it.
			Runnable runnable = new RequestExecuter(cmdProcessor, receivedData);
			executorService.execute(runnable);
		} catch (Exception e) {
			logger.error("Exception in onMessage()", e);
		}
	}

	@OnWebSocketError
	public void onError(Session session, Throwable throwable) {

		logger.debug("In onError: Reconnecting to server.");

		// Reachability of the settings URL decides when the server is back, and the socket itself
		// is not reopened here; the listener handles that.
		String url = ProjectProperties.getProjectProperties().getSettingApiUrl();
		// Replace https protocol with http
		url = url.replaceFirst("^https", "http");
		while (true) {
			try {
				int responseCode;
				// Poll the server until it answers with a 2xx or 3xx status
				do {
					logger.info("retrying to connect to server!!");
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Both timeouts are in milliseconds: each probe has 30 s to connect and 30 s
					// to read.
					connection.setConnectTimeout(30 * 1000);
					connection.setReadTimeout(30 * 1000);
					connection.setRequestMethod("HEAD");
					responseCode = connection.getResponseCode();
				} while (200 > responseCode || responseCode > 399);
			} catch (IOException exception) {
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
				}
				continue;
			}

			// Once a response succeeds, the listener runs on this error thread, and the latch drop
			// that follows keeps a later onClose from reconnecting a second time.
			if (QSAgent.isAgentClose) {
				logger.debug("Application is closed.");
			} else {
				agentWebSocketCloseListener.onAgentWebSocketClose(browserMaps);
			}
			this.closeLatch.countDown();
			break;
		}
	}

	/**
	 * The modal dialog runs on its own thread so that onConnect returns without waiting for the
	 * user to dismiss it.
	 */
	private class ShowPopupThread extends Thread {
		private String message;

		public ShowPopupThread(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			JLabel label = new JLabel();
			// The text/html type renders the message as HTML, and the pane takes the label's
			// default background so it looks like plain dialog text.
			JEditorPane editorPane = new JEditorPane("text/html", this.message);
			editorPane.setEditable(false);
			editorPane.setBackground(label.getBackground());
			JOptionPane.showMessageDialog(null, editorPane, "QSA Compatibility", JOptionPane.WARNING_MESSAGE);
		}
	}
}
