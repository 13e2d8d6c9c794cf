/*
 * Callback receiving a map of string keys to boolean flags.
 */
package com.obrifen.qsagent;

import java.util.HashMap;

public interface IAgentWebSocketCloseListener {
	void onAgentWebSocketClose(HashMap<String, Boolean> statusMap);
}
