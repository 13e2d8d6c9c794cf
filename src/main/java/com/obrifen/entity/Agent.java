/*
 * Describes one agent for JSON mapping. Jackson @JsonProperty annotations on each field, getter
 * and setter tie it to fixed JSON names, so renaming a Java member leaves the JSON unchanged. It
 * carries the agent type, a devices map, OS name and version, an email id, flags for mobile web,
 * mobile native and desktop web, internal and external IP addresses, and an integer server-build
 * value.
 */
package com.obrifen.entity;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class Agent{
	@JsonProperty("agentType")
	private String agentType;
	/**
	 * The JSON key is capitalised as Devices, unlike the other keys. The map starts empty rather
	 * than null, so callers can add entries before any setter runs.
	 */
	@JsonProperty("Devices")
	Map<String, Object> devices = new HashMap<String, Object>();
	 @JsonProperty("serialNo")
	 private String serialNo;
	 @JsonProperty("osName")
	 private String osName;
	 @JsonProperty("osVersion")
	 private String osVersion;
	 @JsonProperty("emailId")
	 private String emailId;
	 /**
	  * The three capability flags are primitives, so each reads as false when it is never set or
	  * when JSON leaves its key out.
	  */
	 @JsonProperty("mobileWeb")
	 private boolean mobileWeb;
	 @JsonProperty("mobileNative")
	 private boolean mobileNative;
	 @JsonProperty("desktopWeb")
	 private boolean desktopWeb;
	 @JsonProperty("internalIp")
	 private String internalIp;
	 @JsonProperty("externalIp")
	 private String externalIp;
	 /**
	  * Held as an int rather than a boolean. The annotations on the getter and setter bind both to
	  * the isServerBuild key, whatever the method names are.
	  */
	 @JsonProperty("isServerBuild")
	 private int isServerBuild;

	 @JsonProperty("agentType")
	public String getAgentType() {
		return agentType;
	}
	 @JsonProperty("agentType")
	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}
	 @JsonProperty("Devices")
	 public Map<String, Object> getDevices() {
		return devices;
	}
	 
	 /**
	  * Stores the caller's map itself, not a copy, so later changes made through the caller's
	  * reference show here.
	  */
	 @JsonProperty("Devices")
	 public void setDevices(Map<String, Object> devices) {
		this.devices = devices;
	}
	 @JsonProperty("serialNo")
	 public String getSerialNo() {
		return serialNo;
	}
	 @JsonProperty("serialNo")
	 public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	 @JsonProperty("osName")
	 public String getOsName() {
		return osName;
	}
	 @JsonProperty("osName")
	 public void setOsName(String osName) {
		this.osName = osName;
	}
	 @JsonProperty("osVersion")
	 public String getOsVersion() {
		return osVersion;
	}
	 @JsonProperty("osVersion")
	 public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	 @JsonProperty("emailId")
	public String getEmailId() {
		return emailId;
	}
	 @JsonProperty("emailId")
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	 @JsonProperty("mobileWeb")
	public boolean isMobileWeb() {
		return mobileWeb;
	}
	 @JsonProperty("mobileWeb")
	public void setMobileWeb(boolean mobileWeb) {
		this.mobileWeb = mobileWeb;
	}
	 @JsonProperty("mobileNative")
	public boolean isMobileNative() {
		return mobileNative;
	}
	 @JsonProperty("mobileNative")
	public void setMobileNative(boolean mobileNative) {
		this.mobileNative = mobileNative;
	}
	 @JsonProperty("desktopWeb")
	public boolean isDesktopWeb() {
		return desktopWeb;
	}
	 @JsonProperty("desktopWeb")
	public void setDesktopWeb(boolean desktopWeb) {
		this.desktopWeb = desktopWeb;
	}
	 
	 @JsonProperty("internalIp")
	public String getInternalIp() {
		return internalIp;
	}
	 
	 @JsonProperty("internalIp")
	public void setInternalIp(String internalIp) {
		this.internalIp = internalIp;
	}
	 @JsonProperty("externalIp")
	public String getExternalIp() {
		return externalIp;
	}
	 @JsonProperty("externalIp")
	public void setExternalIp(String externalIp) {
		this.externalIp = externalIp;
	}
	 @JsonProperty("isServerBuild")
	public int isServerBuild() {
		return isServerBuild;
	}
	 @JsonProperty("isServerBuild")
	public void setServerBuild(int isServerBuild) {
		this.isServerBuild = isServerBuild;
	}
}
