/*
 * Describes one test case to run and links it to its suite, project, result, plan and build by
 * string ids, together with its script and dataset file names and a list of TestDatasetMap
 * entries. Instances sort by execution order number through compareTo, but count as equal, and
 * hash, by test case id alone. A sorted list and a hash-based collection can therefore judge the
 * same objects differently. The other members are JSON-bound fields with matching accessors.
 */
package com.obrifen.entity;

import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestCase implements Comparable<TestCase> {

    @JsonProperty("TestCaseId")
    private String testCaseId;

    @JsonProperty("TestSuiteId")
    private String testSuiteId;

    @JsonProperty("TestProjectId")
    private String testProjectId;

    @JsonProperty("TestResultId")
    private String testResultId;

    @JsonProperty("TestPlanId")
    private String testPlanId;

    @JsonProperty("BuildId")
    private String buildId;

    @JsonProperty("ExecutionOrderNo")
    private Integer executionOrderNo;

    @JsonProperty("ScriptFileName")
    private String scriptFileName;

    @JsonProperty("TestDatasetFileName")
    private String dataSetFileName;

    /**
     * The setter stores the list it gets and the getter hands back that same reference, so changes
     * made through either are seen by both.
     */
    @JsonProperty("TestDatasetMap") //TestDatasetId or TestMediumResultId
    private List<TestDatasetMap> testDatasetMap;

    @JsonProperty("TestDatasetFileName")
    public String getDataSetFileName() {
        return dataSetFileName;
    }

    @JsonProperty("TestDatasetFileName")
    public void setDataSetFileName(String dataSetFileName) {
        this.dataSetFileName = dataSetFileName;
    }


    @JsonProperty("TestResultDetailId")
    private String testResultDetailId;

    @JsonProperty("TestResultId")
    public String getTestResultId() {
        return testResultId;
    }

    @JsonProperty("TestResultId")
    public void setTestResultId(String testResultId) {
        this.testResultId = testResultId;
    }

    @JsonProperty("TestPlanId")
    public String getTestPlanId() {
        return testPlanId;
    }

    @JsonProperty("TestPlanId")
    public void setTestPlanId(String testPlanId) {
        this.testPlanId = testPlanId;
    }

    @JsonProperty("BuildId")
    public String getBuildId() {
        return buildId;
    }

    @JsonProperty("BuildId")
    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    @JsonProperty("TestCaseId")
    public String getTestCaseId() {
        return testCaseId;
    }

    @JsonProperty("TestCaseId")
    public void setTestCaseId(String testCaseId) {
        this.testCaseId = testCaseId;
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

    @JsonProperty("ExecutionOrderNo")
    public Integer getExecutionOrderNo() {
        return executionOrderNo;
    }

    @JsonProperty("ExecutionOrderNo")
    public void setExecutionOrderNo(Integer executionOrderNo) {
        this.executionOrderNo = executionOrderNo;
    }

    @JsonProperty("ScriptFileName")
    public String getScriptFileName() {
        return scriptFileName;
    }

    @JsonProperty("ScriptFileName")
    public void setScriptFileName(String scriptFileName) {
        this.scriptFileName = scriptFileName;
    }

    @JsonProperty("TestDatasetMap")
    public List<TestDatasetMap> getTestDatasetMap() {
        return testDatasetMap;
    }

    @JsonProperty("TestDatasetMap")
    public void setTestDatasetMap(List<TestDatasetMap> testDatasetMap) {
        this.testDatasetMap = testDatasetMap;
    }

    public String getTestResultDetailId() {
        return testResultDetailId;
    }

    public void setTestResultDetailId(String testResultDetailId) {
        this.testResultDetailId = testResultDetailId;
    }

    /**
     * Orders by execution order number, so with orders 2 and 5 the result is negative and 2 sorts
     * first. A null order on either side throws NullPointerException on unboxing, and two
     * different cases with the same order compare as 0.
     */
    @Override
    public int compareTo(TestCase testCase) {
        return this.getExecutionOrderNo().compareTo(testCase.getExecutionOrderNo());
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result = false;
        // Requires the exact same class, so a subclass instance is never equal. Otherwise only the
        // test case ids are compared, and two null ids count as equal.
        if (object == null || object.getClass() != this.getClass()) {
            result = false;
        } else
        {
            TestCase testCase = (TestCase) object;
            if(Objects.equals(this.testCaseId, testCase.getTestCaseId()))
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // A null id hashes as 0, as equals accepts null ids; e.g. id "A" hashes to
        // 7*3 + "A".hashCode() = 21 + 65 = 86.
        int hash = 3;
        hash = 7 * hash + Objects.hashCode(this.testCaseId);
        return hash;
    }
}
