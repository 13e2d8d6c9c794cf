/*
 * Mutable holder for a serial number and a session id, plus destination, app package and launcher
 * activity strings. The two-argument constructor fills only the first two, so the other three stay
 * null until their setters run.
 */
package com.obrifen.entity;

public class ActiveSession {

	private String serialNo;
	private String sessionId;
	private String destination;
	private String appPackage;
	private String launcherActivity;

	public ActiveSession(){}
	public ActiveSession(String serialNo, String sessionID){
		this.serialNo = serialNo;
		this.sessionId = sessionID;
	}
	
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	/**
	 * The accessors spell SessionID in capitals while the field is sessionId, so callers must use
	 * getSessionID and setSessionID.
	 */
	public String getSessionID() {
		return sessionId;
	}
	public void setSessionID(String sessionID) {
		this.sessionId = sessionID;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public String getLauncherActivity() {
		return launcherActivity;
	}
	public void setLauncherActivity(String launcherActivity) {
		this.launcherActivity = launcherActivity;
	}
}
