/*
 * Describes one browser: its name and version, OS name and version, whether a driver is present, a
 * compatibility flag and instance counts. @JsonProperty binds each value to a JSON key, and each
 * getter and setter carries the same key as its field.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class BrowserInfo {

	 @JsonProperty("browserName")
	 private String browserName;
	 @JsonProperty("browserVersion")
	 private String browserVersion;
	 /**
	  * A boxed Boolean, so it can be null when never set, unlike the primitive isCompatible, which
	  * defaults to false.
	  */
	 @JsonProperty("browserDriver")
	 private Boolean browserDriver;
	 @JsonProperty("oSName")
	 private String oSName;
	 @JsonProperty("oSVersion")
	 private String oSVersion;
	 /**
	  * The JSON key is spelled isCompatibile, which differs from the field name; the getter and
	  * setter carry the same key, so JSON must use that exact spelling.
	  */
	 @JsonProperty("isCompatibile")
	 private boolean isCompatible;
	 /**
	  * maxInstance and availableInstance are plain ints that default to 0, and nothing here keeps
	  * availableInstance at or below maxInstance.
	  */
	 @JsonProperty("maxInstance")
	 private int maxInstance;
	 @JsonProperty("availableInstance")
	 private int availableInstance;
	 @JsonProperty("browserName")
	 public String getBrowserName() {
		return browserName;
	}
	 @JsonProperty("browserName")
	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}
	 @JsonProperty("browserVersion")
	public String getBrowserVersion() {
		return browserVersion;
	}
	 @JsonProperty("browserVersion")
	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}
	 @JsonProperty("browserDriver")
	 public Boolean getBrowserDriver() {
		return browserDriver;
	}
	 @JsonProperty("browserDriver")
	public void setBrowserDriver(Boolean browserDriver) {
		this.browserDriver = browserDriver;
	}
	public String getoSName() {
		return oSName;
	}
	 @JsonProperty("oSName")
	public void setoSName(String osName) {
		this.oSName = osName;
	}
	 @JsonProperty("oSVersion")
	public String getoSVersion() {
		return oSVersion;
	}
	 @JsonProperty("oSVersion")
	public void setoSVersion(String oSVersion) {
		this.oSVersion = oSVersion;
	}
	 @JsonProperty("isCompatibile")
	public boolean getIsCompatible() {
		return isCompatible;
	}
	 @JsonProperty("isCompatibile")
	public void setIsCompatible(boolean isCompatible) {
		this.isCompatible = isCompatible;
	}
	 @JsonProperty("maxInstance")
	 public int getMaxInstance() {
		return maxInstance;
	}
	 @JsonProperty("maxInstance")
	public void setMaxInstance(int maxInstance) {
		this.maxInstance = maxInstance;
	}
	 @JsonProperty("availableInstance")	 
	public int getAvailableInstance() {
		return availableInstance;
	}
	 @JsonProperty("availableInstance")	 
	public void setAvailableInstance(int availableInstance) {
		this.availableInstance = availableInstance;
	}
	
}
