/*
 * Pairs a test task string with a screenshot string, read and written as the JSON keys testTask
 * and screenShot through the annotated package-private fields.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestTask {
	@JsonProperty("testTask")
    String testTask;
	@JsonProperty("screenShot")
	String screenShot;
	
	public String getTestTask() {
		return testTask;
	}
	public void setTestTask(String testTask) {
		this.testTask = testTask;
	}
	public String getScreenShot() {
		return screenShot;
	}
	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}
    
    
}
