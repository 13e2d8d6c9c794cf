package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The "decision" of a script step: its type (IF, ELSE or ENDIF) and the variable that holds the
 * IF step's assertion result.
 */
public class WebDecision {

	/**
	 * Named on both field and getter; with no setters, Jackson fills the private fields directly.
	 */
	@JsonProperty("decisionType")
	private String decisionType;

	@JsonProperty("decisionVariable")
	private String decisionVariable;

	@JsonProperty("decisionType")
	public String getDecisionType() {
		return decisionType;
	}

	@JsonProperty("decisionVariable")
	public String getDecisionVariable() {
		return decisionVariable;
	}
}
