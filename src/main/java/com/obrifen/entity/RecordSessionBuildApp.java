/*
 * Holds an app build's details as read from JSON: its version, build URL, package, launcher
 * activity and app name. Each value is a String bound by @JsonProperty to a key identical to its
 * field name, so JSON input must use those exact names.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class RecordSessionBuildApp {

	@JsonProperty("version")
	 private String version;
	 /**
	  * Stored exactly as given; nothing here checks that it is non-null or a well-formed URL.
	  */
	 @JsonProperty("appBuildURL")
	 private String appBuildURL;
	 @JsonProperty("appPackage")
	 private String appPackage;
	 @JsonProperty("launcherActivity")
	 private String launcherActivity;
	 @JsonProperty("appName")
	 private String appName;
	 @JsonProperty("version")
	public String getVersion() {
		return version;
	}
	 @JsonProperty("version")
	public void setVersion(String version) {
		this.version = version;
	}
	 @JsonProperty("appBuildURL")
	public String getAppBuildURL() {
		return appBuildURL;
	}
	 @JsonProperty("appBuildURL")
	public void setAppBuildURL(String appBuildURL) {
		this.appBuildURL = appBuildURL;
	}
	 @JsonProperty("appPackage")
	public String getAppPackage() {
		return appPackage;
	}
	 @JsonProperty("appPackage")
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	 @JsonProperty("launcherActivity")
	public String getLauncherActivity() {
		return launcherActivity;
	}
	 /**
	  * The parameter name is spelled differently from the field, but the setter writes
	  * launcherActivity, the same field that the getter and the JSON key use.
	  */
	 @JsonProperty("launcherActivity")
	public void setLauncherActivity(String launcharActivity) {
		this.launcherActivity = launcharActivity;
	}
	 @JsonProperty("appName")
	public String getAppName() {
		return appName;
	}
	 @JsonProperty("appName")
	public void setAppName(String appName) {
		this.appName = appName;
	}
}
