package com.obrifen.entity;

import java.util.HashMap;

/**
 * Payload of a dmError message: the QSAErrors code and key, and when known the exception, its
 * stack trace and the keys that identify the failed test case or project.
 */
public class QSAErrorMessage {

	/**
	 * A primitive int, so a message whose code was never set reads 0.
	 */
	private int errorCode;
	private String errorKey;
	private String exception;
	private String stackTrace;
	/**
	 * Keys such as testCaseId name what failed; null when the error has none.
	 */
	private HashMap<String, String> keySet;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public HashMap<String, String> getKeySet() {
		return keySet;
	}

	public void setKeySet(HashMap<String, String> keySet) {
		this.keySet = keySet;
	}
}
