/*
 * Plain holder with no JSON annotations. It groups a session directory path, a browser name and
 * unique key, an Action, and an int execution type for one test case on one browser.
 */
package com.obrifen.entity;

public class BrowserTestcaseInfo {

	private String sessionDirPath;
	private String browserName;
	private String browserUniquekey;
	private Action action;
	/**
	 * Defaults to 0 until set; Constant defines 1 for parallel and 2 for sequential execution.
	 */
	private int executionType;
	
	public String getSessionDirPath() {
		return sessionDirPath;
	}
	public void setSessionDirPath(String sessionDirPath) {
		this.sessionDirPath = sessionDirPath;
	}
	public String getBrowserName() {
		return browserName;
	}
	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}
	public String getBrowserUniquekey() {
		return browserUniquekey;
	}
	public void setBrowserUniquekey(String browserUniquekey) {
		this.browserUniquekey = browserUniquekey;
	}
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	
	public int getExecutionType() {
		return executionType;
	}
	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}
	

}
