/*
 * Holds the process's configuration in one lazily created instance filled from two sources.
 * loadConfigProperties reads config.properties under Constant.BASE_DIRECTORY, decrypts it with
 * SecurityManager.decryptAES or falls back to the plain text, and copies named keys into fields.
 * loadServerProperties takes a JSON array of keyName/keyValue pairs and sets the connection limit,
 * logger level and version fields. Both fill and return the same instance that
 * getProjectProperties hands out, for example for the Basic credentials used by HttpUtils and
 * DownloadManager.
 */
package com.obrifen.utils;

import com.obrifen.constants.Constant;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectProperties {
	private String emailId;
	private String serverURL;
	private String username;
	private String password;
	private String name;
	/**
	 * Read and written by both getUploadLogsUrl/setUploadLogsUrl and
	 * getUploadLogsURL/setUploadLogsURL, so the two pairs share one value.
	 */
	private String uploadLogsUrl;
	private String settingApiUrl;
	/**
	 * Shared the same way by getUpdateURL/setUpdateURL and getUpdateUrl/setUpdateUrl.
	 */
	private String updateURL;
	/**
	 * Stays 0 until loadServerProperties sees an allowMaxConnection entry.
	 */
	private int maxAllowConnections;
	private String loggerLevel;
	private String agentLatesVersion;
	private String healthCheckUpUrl;
	private String agentId;
	private String recordScriptApi;
	/**
	 * Holds 1 or 0 rather than a boolean: setServerBuild maps true to 1 and false to 0, and
	 * isServerBuild returns the int.
	 */
	private int isServerBuild;

	private String browserAgentVersion;
	private String objectRecorderAgentVersion;
	private String objectRecorderVersion;
	private String commonDirVersion;
	private String browserDriverVersion;

	

	public String getUploadLogsUrl() {
		return uploadLogsUrl;
	}

	public void setUploadLogsUrl(String uploadLogsUrl) {
		this.uploadLogsUrl = uploadLogsUrl;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public String getHealthCheckUpUrl() {
		return healthCheckUpUrl;
	}

	public void setHealthCheckUpUrl(String healthCheckUpUrl) {
		this.healthCheckUpUrl = healthCheckUpUrl;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	/**
	 * The single instance, created on the first getInstance call; both loaders assign it back to
	 * that same object.
	 */
	private static ProjectProperties projectProperties;

	private ProjectProperties() {
	}

	/**
	 * Lazy creation guarded only by a null check, with no locking.
	 */
	private static ProjectProperties getInstance() {
		if (projectProperties == null) {
			projectProperties = new ProjectProperties();
		}
		return projectProperties;
	}

	public static ProjectProperties loadConfigProperties() throws Exception {
		projectProperties = ProjectProperties.getInstance();

		String path = Constant.BASE_DIRECTORY + "config.properties";
		String readFile = CommonUtils.readFile(new File(path));
		String decryptAES = null;

		// the config file may be stored encrypted or as plain text
		try {
			// If decryption throws, the raw text is parsed instead; any text decryption returns
			// without throwing is parsed as is.
			decryptAES = SecurityManager.decryptAES(readFile);
		} catch (Exception e) {
			decryptAES = readFile;
		}

		Properties mainProperties = new Properties();
		// Properties.load reads key=value or key:value lines and skips # and ! comments;
		// getProperty returns null for a missing key, and that null overwrites the field below.
		mainProperties.load(new StringReader(decryptAES));

		projectProperties.setEmailId(mainProperties.getProperty("EmailID"));
		projectProperties.setUsername(mainProperties.getProperty("Username"));
		projectProperties.setServerURL(mainProperties.getProperty("ServerURL"));
		projectProperties.setUploadLogsURL(mainProperties.getProperty("UploadLogsURL"));
		projectProperties.setHealthCheckUpUrl(mainProperties.getProperty("AgentHealthURL"));
		projectProperties.setAgentId(mainProperties.getProperty("AgentId"));
		projectProperties.setSettingApiUrl(mainProperties.getProperty("SettingApiURL"));
		projectProperties.setPassword(mainProperties.getProperty("Password"));
		projectProperties.setUpdateUrl(mainProperties.getProperty("UpdateURL"));
		projectProperties.setRecordScriptApiUrl(mainProperties.getProperty("RecordScriptApiURL"));
		// parseBoolean gives true only for "true" in any letter case; a missing key or a value
		// such as "1" or "yes" gives false, stored as 0.
		projectProperties.setServerBuild(Boolean.parseBoolean(mainProperties.getProperty("IsServerBuild")));

		return projectProperties;
	}

	public static ProjectProperties loadServerProperties(String receivedProperties) throws JSONException {
		projectProperties = ProjectProperties.getInstance();
		// Text that is not a JSON array makes this constructor throw JSONException.
		JSONArray properties = new JSONArray(receivedProperties);
		
		for (int index = 0; index < properties.length(); index++) {
			JSONObject property = properties.getJSONObject(index);
			// A missing keyName makes getString throw JSONException; key names not listed fall to
			// the default branch and are ignored.
			switch (property.getString("keyName")) {
			case "allowMaxConnection":
				// keyValue must be a decimal integer string: "10" sets 10, while "ten" throws
				// NumberFormatException, leaving earlier entries applied and later ones not.
				projectProperties.setMaxAllowConnections(Integer.parseInt(property.getString("keyValue")));
				break;
			case "loggerLevel":
				projectProperties.setLoggerLevel(property.getString("keyValue"));
				break;
			case "browserAgentVersion":
				projectProperties.setBrowserAgentVersion(property.getString("keyValue"));
				break;
			case "objectRecorderAgentVersion":
				projectProperties.setObjectRecorderAgentVersion(property.getString("keyValue"));
				break;
			case "objectRecorderVersion":
				projectProperties.setObjectRecorderVersion(property.getString("keyValue"));
				break;
			case "commonDirVersion":
				projectProperties.setCommonDirVersion(property.getString("keyValue"));
				break;
			case "browserDriverVersion":
				projectProperties.setBrowserDriverVersion(property.getString("keyValue"));
				break;
			default:
				break;
			}
		}
		// Fields not named in the array keep whatever an earlier load set.
		return projectProperties;
	}

	/**
	 * Returns the shared instance even before any load, when its fields are still null or 0.
	 */
	public static ProjectProperties getProjectProperties() {
		return getInstance();
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUploadLogsURL() {
		return uploadLogsUrl;
	}

	public void setUploadLogsURL(String uploadLogsURL) {
		this.uploadLogsUrl = uploadLogsURL;
	}

	public int getMaxAllowConnections() {
		return maxAllowConnections;
	}

	public void setMaxAllowConnections(int maxAllowConnections) {
		this.maxAllowConnections = maxAllowConnections;
	}

	public String getSettingApiUrl() {
		return settingApiUrl;
	}

	public void setSettingApiUrl(String settingApiUrl) {
		this.settingApiUrl = settingApiUrl;
	}

	public String getLoggerLevel() {
		return loggerLevel;
	}

	public void setLoggerLevel(String loggerLevel) {
		this.loggerLevel = loggerLevel;
	}

	public String getAgentLatesVersion() {
		return agentLatesVersion;
	}

	public void setAgentLatesVersion(String agentLatesVersion) {
		this.agentLatesVersion = agentLatesVersion;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdateUrl() {
		return updateURL;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateURL = updateUrl;
	}

	public String getRecordScriptApiUrl() {
		return recordScriptApi;
	}

	public void setRecordScriptApiUrl(String recordScriptApiUrl) {
		this.recordScriptApi = recordScriptApiUrl;
	}

	/**
	 * Returns 1 for a server build and 0 otherwise.
	 */
	public int isServerBuild() {
		return isServerBuild;
	}

	public void setServerBuild(boolean isServerBuild) {
		if (isServerBuild) {
			this.isServerBuild = 1;
		} else {
			this.isServerBuild = 0;
		}
	}

	public String getObjectRecorderVersion() {
		return objectRecorderVersion;
	}

	public void setObjectRecorderVersion(String objectRecorderVersion) {
		this.objectRecorderVersion = objectRecorderVersion;
	}

	public String getObjectRecorderAgentVersion() {
		return objectRecorderAgentVersion;
	}

	public void setObjectRecorderAgentVersion(String objectRecorderAgentVersion) {
		this.objectRecorderAgentVersion = objectRecorderAgentVersion;
	}

	public String getBrowserAgentVersion() {
		return browserAgentVersion;
	}

	public void setBrowserAgentVersion(String browserAgentVersion) {
		this.browserAgentVersion = browserAgentVersion;
	}

	public String getCommonDirVersion() {
		return commonDirVersion;
	}

	public void setCommonDirVersion(String commonDirVersion) {
		this.commonDirVersion = commonDirVersion;
	}

	public String getBrowserDriverVersion() {
		return browserDriverVersion;
	}

	public void setBrowserDriverVersion(String browserDriverVersion) {
		this.browserDriverVersion = browserDriverVersion;
	}
	
}
