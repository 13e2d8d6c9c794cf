package com.obrifen.entity;

/**
 * Outcome of one test step: whether it failed, with the failure's message and stack trace, and the
 * name and id of the step that failed.
 */
public class ExceptionInfo {

	/**
	 * A primitive, so it reads false until set, while the other fields stay null until set.
	 */
	private boolean exceptionInfoAvailable;
	private String exception;
	private String stackTrace;
	private String stepName;
	/**
	 * Integer rather than int, so a missing step id stays null instead of reading 0.
	 */
	private Integer stepId;

	public boolean isExceptionInfoAvailable() {
		return exceptionInfoAvailable;
	}

	public void setExceptionInfoAvailable(boolean exceptionInfoAvailable) {
		this.exceptionInfoAvailable = exceptionInfoAvailable;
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

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public Integer getStepId() {
		return stepId;
	}

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}
}
