/*
 * Holds one dataset reference for a test case: a dataset id, a medium result id, or both, as
 * strings. The JSON names differ in case, testDatasetId starting lowercase and TestMediumResultId
 * uppercase, so input must use exactly those keys.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestDatasetMap {

    @JsonProperty("testDatasetId")
    private String testDatasetId;

    @JsonProperty("TestMediumResultId")
    private String testMediumResultId;

    @JsonProperty("testDatasetId")
    public String getTestDatasetId() {
        return testDatasetId;
    }

    @JsonProperty("testDatasetId")
    public void setTestDatasetId(String testDatasetId) {
        this.testDatasetId = testDatasetId;
    }

    @JsonProperty("TestMediumResultId")
    public String getTestMediumResultId() {
        return testMediumResultId;
    }

    @JsonProperty("TestMediumResultId")
    public void setTestMediumResultId(String testMediumResultId) {
        this.testMediumResultId = testMediumResultId;
    }
}
