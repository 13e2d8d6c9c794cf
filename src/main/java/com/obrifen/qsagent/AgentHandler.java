/*
 * Opens the agent's WebSocket to the configured server URL, sending a Basic Authorization header
 * built from the configured username and password. A new AgentWebDataReceiver handles the
 * connection and gets the browser map, the reconnect flag and this handler as its close listener.
 * When the receiver reports a close, startAgentWebSocket runs again with isReconnect true, using a
 * new client and a new receiver.
 */
package com.obrifen.qsagent;

import com.obrifen.utils.HttpBasicAuthHeader;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;

import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class AgentHandler implements IAgentWebSocketCloseListener{
	private HashMap<String , Boolean> browserMaps;
	private Logger logger = LogWritter.getLogger();
	
	public AgentHandler(HashMap<String , Boolean> browserMaps) {
		// The same map goes to every receiver, including those created on reconnect.
		this.browserMaps = browserMaps;
	}
	
	public void startAgentWebSocket(boolean isReconnect){
		ProjectProperties projectProperties = ProjectProperties.getProjectProperties();
		try{
			WebSocketClient webSocketClient = new WebSocketClient();
			ClientUpgradeRequest request = new ClientUpgradeRequest();
			String basicAuthHeader = HttpBasicAuthHeader.generateBasicAuthHeader(projectProperties.getUsername(), projectProperties.getPassword());
			request.setHeader("Authorization", "Basic " + basicAuthHeader);
			webSocketClient.start();
			AgentWebDataReceiver dataReceiver = new AgentWebDataReceiver(browserMaps, isReconnect, this);
			webSocketClient.setMaxIdleTimeout(0);
			webSocketClient.connect(dataReceiver, new URI(projectProperties.getServerURL()), request);
			logger.debug("Connecting to : "+projectProperties.getServerURL());
			// Any failure while starting, connecting or waiting is only logged, and no retry is
			// made from here.
			dataReceiver.awaitClose(30, TimeUnit.SECONDS);
		}catch(Exception e){
			logger.error("Exception in startAgentWebSocket()", e);
		}
	}

	@Override
	public void onAgentWebSocketClose(HashMap<String, Boolean> browserMaps) {
		logger.debug("onAgentWebSocketClose() method call");
		// The reconnect runs on the thread that delivered this callback.
		startAgentWebSocket(true);
	}
}
