/*
 * Carries one screenshot record as JSON-bound properties: the screenshot string, the action, a
 * step id and step number, and an execution time. Each field and its accessor pair carry the same
 * capitalised JSON name, so Jackson reads and writes them alike.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ScreenshotData {

	@JsonProperty("Screenshot")
	private String screenShot;

	@JsonProperty("Action")
	private String action;
	
	/**
	 * An Integer, so a step id missing from the JSON stays null, while the int step number below
	 * stays 0.
	 */
	@JsonProperty("StepId")
	private Integer stepId;
	
	@JsonProperty("StepNumber")
	private int stepNumber;
	
	@JsonProperty("ExecutionTime")
	private String executionTime;

	@JsonProperty("Screenshot")
	public String getScreenShot() {
		return screenShot;
	}

	@JsonProperty("Screenshot")
	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}

	@JsonProperty("Action")
	public String getAction() {
		return action;
	}

	@JsonProperty("Action")
	public void setAction(String action) {
		this.action = action;
	}

	@JsonProperty("StepId")
	public Integer getStepId() {
		return stepId;
	}

	@JsonProperty("StepId")
	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	@JsonProperty("StepNumber")
	public int getStepNumber() {
		return stepNumber;
	}

	@JsonProperty("StepNumber")
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	@JsonProperty("ExecutionTime")
	public String getExecutionTime() {
		return executionTime;
	}

	@JsonProperty("ExecutionTime")
	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}
}
