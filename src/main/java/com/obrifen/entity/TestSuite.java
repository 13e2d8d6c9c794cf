/*
 * Groups test cases under one suite id, bound to the JSON keys TestCases and TestSuiteId. The
 * field and accessors spell it testSuitId, but the JSON name carries the full TestSuiteId.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestSuite {

	@JsonProperty("TestCases")
	private List<TestCase> testCases;

	@JsonProperty("TestSuiteId")
	private String testSuitId;

	@JsonProperty("TestCases")
	public List<TestCase> getTestCases() {
		return testCases;
	}

	@JsonProperty("TestCases")
	public void setTestCases(List<TestCase> testCases) {
		this.testCases = testCases;
	}

	@JsonProperty("TestSuiteId")
	public String getTestSuitId() {
		return testSuitId;
	}

	@JsonProperty("TestSuiteId")
	public void setTestSuitId(String testSuitId) {
		this.testSuitId = testSuitId;
	}
}
