/*
 * Maps one browser entry of a JSON payload onto Java fields: a key, name, version, id and a list
 * of test suites. The @JsonProperty names start with capitals, such as BrowserKey and TestSuites,
 * and JSON input must use exactly those names.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Browser {
	
	@JsonProperty("BrowserKey")
	 private String BrowserKey;
	 @JsonProperty("BrowserName")
	 private String BrowserName;
	 @JsonProperty("BrowserVersion")
	 private String BrowserVersion;
	 @JsonProperty("BrowserId")
	 private String BrowserId;
	 /**
	  * Has no initial value, so it stays null when the payload lacks the key, and callers
	  * iterating it must handle that case.
	  */
	 @JsonProperty("TestSuites")
	 private List<TestSuite> TestSuites;

	 @JsonProperty("BrowserName")
	 public String getBrowserName() {
		return BrowserName;
	}
	 @JsonProperty("BrowserKey")
	public String getBrowserKey() {
		return BrowserKey;
	}
	 @JsonProperty("BrowserKey")
	public void setBrowserKey(String bKey) {
		this.BrowserKey = bKey;
	}
	 @JsonProperty("BrowserName")
	 public void setBrowserName(String browserName) {
		this.BrowserName = browserName;
	}
	 @JsonProperty("BrowserVersion")
	 public String getBrowserVersion() {
		return BrowserVersion;
	}
	 @JsonProperty("BrowserVersion")
	 public void setBrowserVersion(String browserVersion) {
		this.BrowserVersion = browserVersion;
	}
	 @JsonProperty("TestSuites")
	 public List<TestSuite> getTestSuites() {
		return TestSuites;
	}
	 /**
	  * Keeps the list that is passed in rather than a copy, so later changes the caller makes to
	  * that list show here.
	  */
	 @JsonProperty("TestSuites")
	 public void setTestSuites(List<TestSuite> testSuits) {
		this.TestSuites = testSuits;
	}
	 @JsonProperty("BrowserId")
	 public String getBrowserId() {
		return BrowserId;
	}
	 @JsonProperty("BrowserId")	 
	public void setBrowserId(String browserId) {
		BrowserId = browserId;
	}
}
