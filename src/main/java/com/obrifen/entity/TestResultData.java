/*
 * Carries one test result report as JSON-bound properties. It holds ids linking it to the case,
 * step, detail, result, plan, project, suite and build, plus the device, status, timing, failure
 * count, exception and stack trace text, screen name, screenshot number and a free-form data
 * value. No member derives or checks anything: each setter stores what it gets and each getter
 * returns it. FailureCount, Time and TotalExecutionTime are held as strings, so callers parse them
 * if they need numbers.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestResultData {

	/**
	 * The field name is capitalised, and the setter assigns it without this. because its
	 * parameter, exception, differs in case.
	 */
	@JsonProperty("Exception")
	private String Exception;

	@JsonProperty("DeviceId")
	private String deviceId;

	@JsonProperty("TestCaseStatus")
	private String testCaseStatus;

	@JsonProperty("TestCaseStep")
	private String testCaseStep;

	@JsonProperty("TestCaseId")
	private String testCaseId;

	/**
	 * Also capitalised. The JSON name IsTestCaseStart is set by the annotations rather than by the
	 * isIsTestCaseStart accessor name, and an absent key leaves it false.
	 */
	@JsonProperty("IsTestCaseStart")
	private boolean IsTestCaseStart;

	@JsonProperty("TestResultDetailId")
	private String testResultDetailId;

	@JsonProperty("Time")
	private String time;

	/**
	 * A string, not a number, so callers must parse it before any arithmetic.
	 */
	@JsonProperty("FailureCount")
	private String failureCount;

	/**
	 * An int here, unlike the Integer in TestCase, so a missing ExecutionOrderNo reads as 0 rather
	 * than null.
	 */
	@JsonProperty("ExecutionOrderNo")
	private int executionOrderNo;

	@JsonProperty("TestResultId")
	private String testResultId;

	@JsonProperty("StackTrace")
	private String stackTrace;

	@JsonProperty("TestPlanId")
	private String testPlanId;

	@JsonProperty("Description")
	private String description;

	@JsonProperty("ScreenName")
	private String screenName;

	/**
	 * An Integer, so a step id left out of the JSON stays null.
	 */
	@JsonProperty("TestCaseStepId")
	private Integer testCaseStepId;

	/**
	 * Primitive, so it is 0 when the JSON has no ScreenShotNo key.
	 */
	@JsonProperty("ScreenShotNo")
	private int screenShotNo;

	/**
	 * Typed as Object, so Jackson fills it with whatever JSON value arrives: a map for an object,
	 * a list for an array, or a string, number or boolean.
	 */
	@JsonProperty("Data")
	private Object data;

	@JsonProperty("TotalExecutionTime")
	private String totalExecutionTime;

	@JsonProperty("TestProjectId")
	private String testProjectId;

	@JsonProperty("TestSuiteId")
	private String testSuiteId;

	@JsonProperty("BuildId")
	private String buildId;

	@JsonProperty("BuildId")
	public String getBuildId() {
		return buildId;
	}

	@JsonProperty("BuildId")
	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	@JsonProperty("TestSuiteId")
	public String getTestSuiteId() {
		return testSuiteId;
	}

	@JsonProperty("TestSuiteId")
	public void setTestSuiteId(String testSuiteId) {
		this.testSuiteId = testSuiteId;
	}

	@JsonProperty("TestProjectId")
	public String getTestProjectId() {
		return testProjectId;
	}

	@JsonProperty("TestProjectId")
	public void setTestProjectId(String testProjectId) {
		this.testProjectId = testProjectId;
	}

	@JsonProperty("TestCaseStepId")
	public Integer getTestCaseStepId() {
		return testCaseStepId;
	}

	@JsonProperty("TestCaseStepId")
	public void setTestCaseStepId(Integer testCaseStepId) {
		this.testCaseStepId = testCaseStepId;
	}

	@JsonProperty("ScreenName")
	public String getScreenName() {
		return screenName;
	}

	@JsonProperty("ScreenName")
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("Exception")
	public String getException() {
		return Exception;
	}

	@JsonProperty("Exception")
	public void setException(String exception) {
		Exception = exception;
	}

	@JsonProperty("DeviceId")
	public String getDeviceId() {
		return deviceId;
	}

	@JsonProperty("DeviceId")
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@JsonProperty("TestCaseStatus")
	public String getTestCaseStatus() {
		return testCaseStatus;
	}

	@JsonProperty("TestCaseStatus")
	public void setTestCaseStatus(String testCaseStatus) {
		this.testCaseStatus = testCaseStatus;
	}

	@JsonProperty("TestCaseStep")
	public String getTestCaseStep() {
		return testCaseStep;
	}

	@JsonProperty("TestCaseStep")
	public void setTestCaseStep(String testCaseStep) {
		this.testCaseStep = testCaseStep;
	}

	@JsonProperty("TestCaseId")
	public String getTestCaseId() {
		return testCaseId;
	}

	@JsonProperty("TestCaseId")
	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	@JsonProperty("IsTestCaseStart")
	public boolean isIsTestCaseStart() {
		return IsTestCaseStart;
	}

	@JsonProperty("IsTestCaseStart")
	public void setIsTestCaseStart(boolean isTestCaseStart) {
		IsTestCaseStart = isTestCaseStart;
	}

	@JsonProperty("TestResultDetailId")
	public String getTestResultDetailId() {
		return testResultDetailId;
	}

	@JsonProperty("TestResultDetailId")
	public void setTestResultDetailId(String testResultDetailId) {
		this.testResultDetailId = testResultDetailId;
	}

	@JsonProperty("Time")
	public String getTime() {
		return time;
	}

	@JsonProperty("Time")
	public void setTime(String time) {
		this.time = time;
	}

	@JsonProperty("FailureCount")
	public String getFailureCount() {
		return failureCount;
	}

	@JsonProperty("FailureCount")
	public void setFailureCount(String failureCount) {
		this.failureCount = failureCount;
	}

	@JsonProperty("ExecutionOrderNo")
	public int getExecutionOrderNo() {
		return executionOrderNo;
	}

	@JsonProperty("ExecutionOrderNo")
	public void setExecutionOrderNo(int executionOrderNo) {
		this.executionOrderNo = executionOrderNo;
	}

	@JsonProperty("TestResultId")
	public String getTestResultId() {
		return testResultId;
	}

	@JsonProperty("TestResultId")
	public void setTestResultId(String testResultId) {
		this.testResultId = testResultId;
	}

	@JsonProperty("ScreenShotNo")
	public int getScreenShotNo() {
		return screenShotNo;
	}

	/**
	 * This setter has no annotation; the JSON name ScreenShotNo comes from the field and its
	 * getter.
	 */
	public void setScreenShotNo(int screenShotNo) {
		this.screenShotNo = screenShotNo;
	}

	@JsonProperty("StackTrace")
	public String getStackTrace() {
		return stackTrace;
	}

	@JsonProperty("StackTrace")
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	@JsonProperty("TestPlanId")
	public String getTestPlanId() {
		return testPlanId;
	}

	@JsonProperty("TestPlanId")
	public void setTestPlanId(String testPlanId) {
		this.testPlanId = testPlanId;
	}

	@JsonProperty("Data")
	public Object getData() {
		return data;
	}

	@JsonProperty("Data")
	public void setData(Object data) {
		this.data = data;
	}

	@JsonProperty("TotalExecutionTime")
	public String getTotalExecutionTime() {
		return totalExecutionTime;
	}

	@JsonProperty("TotalExecutionTime")
	public void setTotalExecutionTime(String totalExecutionTime) {
		this.totalExecutionTime = totalExecutionTime;
	}

}
