/*
 * Maps one device entry from JSON: a name, version, serial number, id and a list of test suites,
 * all bound through capitalised @JsonProperty keys. It has the same shape as Browser, but carries
 * SerialNo where Browser has BrowserKey.
 */
package com.obrifen.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Device {

	@JsonProperty("DeviceName")
	private String DeviceName;
	@JsonProperty("DeviceVersion")
	private String DeviceVersion;
	@JsonProperty("SerialNo")
	private String SerialNo;
	/**
	 * Starts null. setTestSuites stores the caller's list itself, so later changes to that list
	 * show here.
	 */
	@JsonProperty("TestSuites")
	private List<TestSuite> TestSuites;
	@JsonProperty("DeviceId")
	private String DeviceId;

	@JsonProperty("DeviceName")
	public String getDeviceName() {
		return DeviceName;
	}
	@JsonProperty("DeviceName")
	public void setDeviceName(String deviceName) {
		// The setters assign the capitalised fields directly. Those field names match the JSON
		// keys, so the field names and the annotations agree.
		DeviceName = deviceName;
	}
	@JsonProperty("DeviceVersion")
	public String getDeviceVersion() {
		return DeviceVersion;
	}
	@JsonProperty("DeviceVersion")
	public void setDeviceVersion(String deviceVersion) {
		DeviceVersion = deviceVersion;
	}
	@JsonProperty("SerialNo")
	public String getSerialNo() {
		return SerialNo;
	}
	@JsonProperty("SerialNo")
	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}
	@JsonProperty("TestSuites")
	public List<TestSuite> getTestSuites() {
		return TestSuites;
	}
	@JsonProperty("TestSuites")
	public void setTestSuites(List<TestSuite> testSuits) {
		this.TestSuites = testSuits;
	}
	@JsonProperty("DeviceId")
	public String getDeviceId() {
		return DeviceId;
	}
	@JsonProperty("DeviceId")
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
}
