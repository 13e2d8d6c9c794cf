/*
 * Opens one browser test case's WebSocket to the server with a Basic Authorization header built
 * from the project's username and password, and attaches a BrowserWebDataReceiver. It also acts as
 * that receiver's close listener: an abnormal close calls processBrowserAction again with
 * isReconnect true. The new receiver then resumes the stored processor on a fresh client.
 */
package com.obrifen.qsagent;

import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.utils.HttpBasicAuthHeader;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class BrowserHandler implements IBrowserWebSocketCloseListener {

	private BrowserTestcaseInfo browserTestcaseInfo;
	private ProjectProperties projectProperties;
	private Logger logger = LogWritter.getLogger();

	public BrowserHandler(BrowserTestcaseInfo browserTestcaseInfo) {
		this.browserTestcaseInfo = browserTestcaseInfo;
	}

	public void processBrowserAction(boolean isReconnect) {
		try {
			logger.info("Browser websocket connection start : " + System.currentTimeMillis());
			projectProperties = ProjectProperties.getProjectProperties();
			// A new client is created and started on every call, reconnections included.
			WebSocketClient webSocketClient = new WebSocketClient();
			ClientUpgradeRequest request = new ClientUpgradeRequest();
			String basicAuthHeader = HttpBasicAuthHeader.generateBasicAuthHeader(projectProperties.getUsername(),
					projectProperties.getPassword());
			request.setHeader("Authorization", "Basic " + basicAuthHeader);
			webSocketClient.start();
			BrowserWebDataReceiver dataReceiver = new BrowserWebDataReceiver(browserTestcaseInfo, isReconnect, this);
			webSocketClient.setMaxIdleTimeout(0);
			logger.debug("Server URL : " + projectProperties.getServerURL());
			webSocketClient.connect(dataReceiver, new URI(projectProperties.getServerURL()), request);
			logger.debug("Connecting to : " + projectProperties.getServerURL());
			// The boolean from awaitClose is not checked, so the method returns after at most one
			// minute whether or not the socket has closed.
			dataReceiver.awaitClose(1, TimeUnit.MINUTES);
			logger.debug("Connecting to completed : " + projectProperties.getServerURL());
		} catch (Exception e) {
			logger.error("Exception in processBrowserAction()", e);
		}
	}

	@Override
	public void onBrowserWebSocketClose() {
		// Runs inside BrowserWebDataReceiver.onClose, so that close callback blocks until this
		// reconnect attempt returns.
		processBrowserAction(true);
	}
}
