/*
 * Carries one pass condition for a web test step as three JSON-mapped strings: the condition and
 * two comparator values.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class WebTestPassCondition {

	/**
	 * All three values are plain strings with no parsing or checking here, so null, empty or
	 * unexpected text passes unchanged to whatever evaluates it.
	 */
	@JsonProperty("condition")
	private String condition;
	@JsonProperty("comparator1")
	private String comparator1;
	@JsonProperty("comparator2")
	private String comparator2;

	/**
	 * 
	 * @return The condition
	 */
	@JsonProperty("condition")
	public String getCondition() {
		return condition;
	}

	/**
	 * 
	 * @param condition
	 *            The condition
	 */
	@JsonProperty("condition")
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * 
	 * @return The comparator1
	 */
	@JsonProperty("comparator1")
	public String getComparator1() {
		return comparator1;
	}

	/**
	 * 
	 * @param comparator1
	 *            The comparator1
	 */
	@JsonProperty("comparator1")
	public void setComparator1(String comparator1) {
		this.comparator1 = comparator1;
	}

	/**
	 * 
	 * @return The comparator2
	 */
	@JsonProperty("comparator2")
	public String getComparator2() {
		return comparator2;
	}

	/**
	 * 
	 * @param comparator2
	 *            The comparator2
	 */
	@JsonProperty("comparator2")
	public void setComparator2(String comparator2) {
		this.comparator2 = comparator2;
	}

}
