/*
 * Holds the versions an agent reports for its parts (browser agent, object recorder agent, object
 * recorder, common directory and browser driver), along with its agent type and a flag saying an
 * update zip is available. Each is...Updated method takes the server's version of one part. It
 * returns true only when that version is strictly higher than the local one and the local one is
 * not "-1". All of them go through convertAndCompare, which splits dotted versions and compares
 * them part by part, with versionPart turning each part into a number.
 */
package com.obrifen.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class UpdaterInfo {

	@JsonProperty("agentType")
	private String agentType;

	@JsonProperty("browserAgentVersion")
	private String browserAgentVersion;

	@JsonProperty("objectRecorderAgentVersion")
	private String objectRecorderAgentVersion;

	@JsonProperty("objectRecorderVersion")
	private String objectRecorderVersion;

	@JsonProperty("commonDirVersion")
	private String commonDirVersion;

	@JsonProperty("browserDriverVersion")
	private String browserDriverVersion;

	@JsonProperty("updateZipAvalable")
	private boolean updateZipAvalable;

	@JsonProperty("agentType")
	public String getAgentType() {
		return agentType;
	}

	@JsonProperty("agentType")
	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	@JsonProperty("browserAgentVersion")
	public String getBrowserAgentVersion() {
		return browserAgentVersion;
	}

	@JsonProperty("browserAgentVersion")
	public void setBrowserAgentVersion(String browserAgentVersion) {
		this.browserAgentVersion = browserAgentVersion;
	}

	@JsonProperty("objectRecorderAgentVersion")
	public String getObjectRecorderAgentVersion() {
		return objectRecorderAgentVersion;
	}

	@JsonProperty("objectRecorderAgentVersion")
	public void setObjectRecorderAgentVersion(String objectRecorderAgentVersion) {
		this.objectRecorderAgentVersion = objectRecorderAgentVersion;
	}

	@JsonProperty("objectRecorderVersion")
	public String getObjectRecorderVersion() {
		return objectRecorderVersion;
	}

	@JsonProperty("objectRecorderVersion")
	public void setObjectRecorderVersion(String objectRecorderVersion) {
		this.objectRecorderVersion = objectRecorderVersion;
	}

	@JsonProperty("commonDirVersion")
	public String getCommonDirVersion() {
		return commonDirVersion;
	}

	@JsonProperty("commonDirVersion")
	public void setCommonDirVersion(String commonDirVersion) {
		this.commonDirVersion = commonDirVersion;
	}

	@JsonProperty("browserDriverVersion")
	public String getBrowserDriverVersion() {
		return browserDriverVersion;
	}

	@JsonProperty("browserDriverVersion")
	public void setBrowserDriverVersion(String browserDriverVersion) {
		this.browserDriverVersion = browserDriverVersion;
	}

	@JsonProperty("updateZipAvalable")
	public boolean isUpdateZipAvalable() {
		return updateZipAvalable;
	}

	@JsonProperty("updateZipAvalable")
	public void setUpdateZipAvalable(boolean updateZipAvalable) {
		this.updateZipAvalable = updateZipAvalable;
	}

	public boolean isObjectRecorderUpdated(String serverObjectRecorderVersion) {
		// Parsing runs before the "-1" check, so a non-numeric version throws even when the local
		// value is "-1".
		if (!(convertAndCompare(serverObjectRecorderVersion, objectRecorderVersion, "<=")) && !("-1".equalsIgnoreCase(objectRecorderVersion))) {
			// Example: server "2.10" against local "2.9" compares 2 with 2, then 10 with 9, so
			// "<=" is false and its negation true. With the local version not "-1", the part is
			// reported as updated.
			return true;
		} else {
			return false;
		}
	}

	public boolean isObjectRecorderAgentUpdated(String serverRecorderAgentVersion) {
		// Same rule for the object recorder agent. A null local version splits to no parts and
		// counts as 0, so any server version above 0 returns true.
		if (!(convertAndCompare(serverRecorderAgentVersion, objectRecorderAgentVersion, "<=")) && !("-1".equalsIgnoreCase(objectRecorderAgentVersion))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBrowserAgentUpdated(String serverBrowserAgentVersion) {
		if (!(convertAndCompare(serverBrowserAgentVersion, browserAgentVersion, "<=")) && !("-1".equalsIgnoreCase(browserAgentVersion))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCommonDirUpdated(String serverCommonDirVersion) {
		if (!(convertAndCompare(serverCommonDirVersion, commonDirVersion, "<=")) && !("-1".equalsIgnoreCase(commonDirVersion))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDriverUpdated(String serverDriverDirVersion) {
		if (!(convertAndCompare(serverDriverDirVersion, browserDriverVersion, "<=")) && !("-1".equalsIgnoreCase(browserDriverVersion))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Versions are compared part by part as whole numbers, so "1.10" counts higher than "1.9" and
	 * "1.2.1" higher than "1.2"; a missing part, or a missing version, counts as 0.
	 */
	private boolean convertAndCompare(String val1, String val2, String operator) {
		// A null version becomes no parts, and an empty or blank string splits into one empty
		// part; both then read as 0 through versionPart.
		String[] parts1 = (val1 == null) ? new String[0] : val1.trim().split("\\.");
		String[] parts2 = (val2 == null) ? new String[0] : val2.trim().split("\\.");
		int comparison = 0;
		// Stops at the first differing part. For "1.2" against "1.2.1", parts 1 and 2 tie, then 0
		// meets 1 and the comparison becomes negative.
		for (int index = 0; comparison == 0 && index < Math.max(parts1.length, parts2.length); index++) {
			comparison = Long.compare(versionPart(parts1, index), versionPart(parts2, index));
		}

		// Only "<=" is passed in by the methods above. Any unknown operator returns false, and a
		// null operator throws NullPointerException from the string switch.
		switch (operator) {
		case ">": {
			return (comparison > 0);
		}
		case "<": {
			return (comparison < 0);
		}
		case "!=": {
			return (comparison != 0);
		}
		case "==": {
			return (comparison == 0);
		}
		case "<=": {
			return (comparison <= 0);
		}
		default:
			return false;

		}
	}

	private static long versionPart(String[] parts, int index) {
		// Long.parseLong throws NumberFormatException on a part such as "2-beta". A part like "-1"
		// parses to a negative number, so "-1" sorts below every non-negative version.
		return (index < parts.length && !parts[index].trim().isEmpty()) ? Long.parseLong(parts[index].trim()) : 0;
	}
}
