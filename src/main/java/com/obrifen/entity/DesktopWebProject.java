/*
 * Binds a JSON object with projectId and buildApp keys. It pairs an int project id, which stays 0
 * when the key is absent, with a nested RecordSessionBuildApp that Jackson builds from the
 * buildApp object.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class DesktopWebProject {

	@JsonProperty("projectId")
	private int projectId;
	@JsonProperty("buildApp")
	private RecordSessionBuildApp buildApp;
	
	@JsonProperty("projectId")
	public int getProjectId() {
		return projectId;
	}
	@JsonProperty("projectId")
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	@JsonProperty("buildApp")
	public RecordSessionBuildApp getBuildApp() {
		return buildApp;
	}
	@JsonProperty("buildApp")
	public void setBuildApp(RecordSessionBuildApp buildApp) {
		this.buildApp = buildApp;
	}	
}
