package com.obrifen.entity;

/**
 * Message envelope exchanged with the server over the agent and browser web sockets. The data is
 * any JSON value; receivers map it to their own type.
 */
public class Action {

	private String action;
	private String agentType;
	private String serialno;
	/**
	 * The session also names a run's directory, once passed through CommonUtils.getSessionId.
	 */
	private String session;
	private String destination;
	/**
	 * Left as a plain Object so one envelope can carry any JSON payload; each receiver converts it
	 * to the type its action expects.
	 */
	private Object data;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
