/*
 * Runs one received message off the caller's thread. It parses the JSON into an Action with
 * Jackson, ignoring unknown fields, and forwards it to the shared AgentCmdProcessor only when the
 * agent type is desktop web. Other agent types are dropped silently. Parse failures are logged and
 * not rethrown.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.entity.Action;
import com.obrifen.utils.LogWritter;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class RequestExecuter implements Runnable {

	private AgentCmdProcessor agentCmdProcessor;
	private String receivedData;

	public RequestExecuter(AgentCmdProcessor agentCmdProcessor, String receivedData) {
		this.agentCmdProcessor = agentCmdProcessor;
		this.receivedData = receivedData;
	}

	@Override
	public void run() {
		ObjectMapper mapper = new ObjectMapper()
				.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			Action action = mapper.readValue(receivedData, Action.class);
			LogWritter.getLogger().debug(
					"Message received for action : " + action.getAction() + " And AgentType : " + action.getAgentType());
			// Switching on a String throws NullPointerException when getAgentType() is null, and
			// the IOException catch below does not handle that.
			switch (action.getAgentType()) {
			case Constant.AGENT_TYPE_DESKTOP_WEB:
				agentCmdProcessor.processAgentWebMessage(action);
				break;
			}

		} catch (IOException e) {
			LogWritter.getLogger().error("Exception in run()", e);
		}

	}

}
