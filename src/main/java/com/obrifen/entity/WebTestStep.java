/*
 * Describes one step of a web test as a JSON-mapped bean: the page, the targeted UI element, the
 * event and input, a timeout, options, a pass condition, a screenshot flag, and nested decision
 * and execution-condition objects. It nests WebUiElement and WebTestPassCondition from this
 * package, so one JSON step deserializes into a small tree of beans. The accessors only read or
 * assign fields.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebTestStep {

	@JsonProperty("step")
	private String step;
	/**
	 * An Integer wrapper, so a step without an id keeps null, and unboxing that into an int would
	 * throw NullPointerException.
	 */
	@JsonProperty("stepId")
	private Integer stepId;
	@JsonProperty("pageName")
	private String pageName;
	@JsonProperty("pageURL")
	private String pageURL;
	/**
	 * The JSON key "uiElement" differs from the field and accessor names. Both accessors repeat
	 * the key, which keeps the pair bound to it.
	 */
	@JsonProperty("uiElement")
	private WebUiElement webuiElement;
	@JsonProperty("event")
	private String event;
	@JsonProperty("input")
	private String input;
	/**
	 * The timeout is held as a string exactly as received, with no unit or numeric range applied
	 * here, so any conversion falls to the code that reads it.
	 */
	@JsonProperty("stepTimeout")
	private String stepTimeout;
	/**
	 * Starts null and stays null when the key is absent, so callers must check before iterating.
	 * The setter stores the caller's list itself, so later changes to that list show through.
	 */
	@JsonProperty("option")
	private List<String> option = null;
	@JsonProperty("passCondition")
	private WebTestPassCondition passCondition;
	/**
	 * A primitive boolean, so a step that omits the key leaves it false.
	 */
	@JsonProperty("screenshotRequired")
	private boolean screenshotRequired;
	/**
	 * These two fields are bound to the keys "decision" and "executionCondition", which differ
	 * from their field names. Their accessors at the end of the class carry no annotation of their
	 * own.
	 */
	@JsonProperty("decision")
	private WebDecision webDecision;
	@JsonProperty("executionCondition")
	private WebExecutionCondition webExecutionCondition;
	

	/**
	 * 
	 * @return The step
	 */
	@JsonProperty("step")
	public String getStep() {
		return step;
	}

	/**
	 * 
	 * @param step
	 *            The step
	 */
	@JsonProperty("step")
	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * 
	 * @return The stepId
	 */
	@JsonProperty("stepId")
	public Integer getStepId() {
		return stepId;
	}

	/**
	 * 
	 * @param stepId
	 *            The stepId
	 */
	@JsonProperty("stepId")
	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	/**
	 * 
	 * @return The pageName
	 */
	@JsonProperty("pageName")
	public String getPageName() {
		return pageName;
	}

	/**
	 * 
	 * @param pageName
	 *            The pageName
	 */
	@JsonProperty("pageName")
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * 
	 * @return The pageURL
	 */
	@JsonProperty("pageURL")
	public String getPageURL() {
		return pageURL;
	}

	/**
	 * 
	 * @param pageURL
	 *            The pageURL
	 */
	@JsonProperty("pageURL")
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	/**
	 * 
	 * @return The webuiElement
	 */
	@JsonProperty("uiElement")
	public WebUiElement getWebuiElement() {
		return webuiElement;
	}

	/**
	 * 
	 * @param webuiElement
	 *            The webuiElement
	 */
	@JsonProperty("uiElement")
	public void setWebuiElement(WebUiElement webuiElement) {
		this.webuiElement = webuiElement;
	}

	/**
	 * 
	 * @return The event
	 */
	@JsonProperty("event")
	public String getEvent() {
		return event;
	}

	/**
	 * 
	 * @param event
	 *            The event
	 */
	@JsonProperty("event")
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * 
	 * @return The input
	 */
	@JsonProperty("input")
	public String getInput() {
		return input;
	}

	/**
	 * 
	 * @param input
	 *            The
	 *            input
	 */
	@JsonProperty("input")
	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * 
	 * @return The stepTimeout
	 */
	@JsonProperty("stepTimeout")
	public String getStepTimeout() {
		return stepTimeout;
	}

	/**
	 * 
	 * @param stepTimeout
	 *            The stepTimeout
	 */
	@JsonProperty("stepTimeout")
	public void setStepTimeout(String stepTimeout) {
		this.stepTimeout = stepTimeout;
	}

	/**
	 * 
	 * @return The option
	 */
	@JsonProperty("option")
	public List<String> getOption() {
		return option;
	}

	/**
	 * 
	 * @param option
	 *            The
	 *            option
	 */
	@JsonProperty("option")
	public void setOption(List<String> option) {
		this.option = option;
	}

	/**
	 * 
	 * @return The passCondition
	 */
	@JsonProperty("passCondition")
	public WebTestPassCondition getPassCondition() {
		return passCondition;
	}

	/**
	 * 
	 * @param passCondition
	 *            The passCondition
	 */
	@JsonProperty("passCondition")
	public void setPassCondition(WebTestPassCondition passCondition) {
		this.passCondition = passCondition;
	}

	/**
	 * 
	 * @return The screenshotRequired
	 */
	@JsonProperty("screenshotRequired")
	public boolean isScreenshotRequired() {
		return screenshotRequired;
	}

	/**
	 * 
	 * @param screenshotRequired
	 *            The
	 *            screenshotRequired
	 */
	@JsonProperty("screenshotRequired")
	public void setScreenshotRequired(boolean screenshotRequired) {
		this.screenshotRequired = screenshotRequired;
	}

	/**
	 * The decision and execution condition are stored and returned as the same objects, with no
	 * copying or defaulting, and either one may be null.
	 */
	public WebDecision getWebDecision() {
		return webDecision;
	}

	public void setWebDecision(WebDecision webDecision) {
		this.webDecision = webDecision;
	}

	public WebExecutionCondition getWebExecutionCondition() {
		return webExecutionCondition;
	}

	public void setWebExecutionCondition(WebExecutionCondition webExecutionCondition) {
		this.webExecutionCondition = webExecutionCondition;
	}

}
