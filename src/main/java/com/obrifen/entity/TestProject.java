/*
 * Describes a project to test: its id, app version, package and launcher activity, where the build
 * comes from as a URL and a file name, the Device and Browser lists it targets, and an execution
 * type number. Every member is a field with a getter and setter bound to JSON names. No member
 * checks or derives anything, so whatever the JSON holds is returned unchanged.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TestProject {

	@JsonProperty("ProjectId")
	private String projectId;

	@JsonProperty("Version")
	private String appVersion;

	@JsonProperty("AppPackage")
	private String appPackage;

	@JsonProperty("LauncherActivity")
	private String launcherActivity;

	@JsonProperty("BuildPackageURL")
	private String buildPackageURL;
	
	@JsonProperty("BuildFileName")
	private String buildFileName;
	
	/**
	 * The lists are kept as the same references the setters or Jackson supply, and stay null when
	 * the JSON has no such key.
	 */
	@JsonProperty("Devices")
	private List<Device> devices;

	@JsonProperty("Browsers")
	private List<Browser> browsers;	
	
	/**
	 * A primitive int, so an ExecutionType absent from the JSON reads as 0.
	 */
	@JsonProperty("ExecutionType")
	private int executionType;
	


	@JsonProperty("ProjectId")
	public String getProjectId() {
		return projectId;
	}

	@JsonProperty("ProjectId")
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	@JsonProperty("AppVersion")
	public String getAppVersion() {
		return appVersion;
	}

	@JsonProperty("AppVersion")
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@JsonProperty("AppPackage")
	public String getAppPackage() {
		return appPackage;
	}

	@JsonProperty("AppPackage")
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	@JsonProperty("LauncherActivity")
	public String getLauncherActivity() {
		return launcherActivity;
	}

	@JsonProperty("LauncherActivity")
	public void setLauncherActivity(String launcherActivity) {
		this.launcherActivity = launcherActivity;
	}
	
	@JsonProperty("BuildPackageURL")
	public String getBuildPackageURL() {
		return buildPackageURL;
	}

	@JsonProperty("BuildPackageURL")
	public void setBuildPackageURL(String buildPackageURL) {
		this.buildPackageURL = buildPackageURL;
	}
	
	
	
	@JsonProperty("BuildFileName")
	public String getBuildFileName() {
		return buildFileName;
	}

	@JsonProperty("BuildFileName")
	public void setBuildFileName(String buildFileName) {
		this.buildFileName = buildFileName;
	}

	@JsonProperty("Devices")
	public List<Device> getDevices() {
		return devices;
	}

	@JsonProperty("Devices")
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
	
	@JsonProperty("Browsers")
	public List<Browser> getBrowsers() {
		return browsers;
	}

	@JsonProperty("Browsers")
	public void setBrowsers(List<Browser> browsers) {
		this.browsers = browsers;
	}
	
	@JsonProperty("ExecutionType")
	public int getExecutionType() {
		return executionType;
	}

	@JsonProperty("ExecutionType")
	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

}
