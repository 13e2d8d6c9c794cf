/*
 * Checks the agent and its components for newer versions, asks the user through Swing dialogs
 * whether to download them, downloads them and records that an update is waiting. loadUpdaterInfo
 * and writeUpdaterInfo read and write UpdateInfo.json under Constant.BASE_DIRECTORY, which holds
 * the installed component versions. checkVersion compares those versions with the ones in
 * ProjectProperties, builds a request URL naming each outdated component and passes it to
 * downloadUpdate, which saves the new versions only after a successful download. checkAgentVersion
 * compares one agent version and marks a pending update in update.properties instead. Answering
 * Yes to the restart dialog ends the JVM.
 */
package com.obrifen.utils;

import com.obrifen.constants.Constant;
import com.obrifen.entity.UpdaterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.http.client.utils.URIBuilder;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class UpdateQSAgent {
	/**
	 * Supplied by the caller, used by every method here and passed on to each DownloadManager.
	 */
	private Logger logger;

	/**
	 * Construct UpdateQSAgent object with logging.
	 */
	public UpdateQSAgent(Logger logger) {
		this.logger = logger;
	}

	/**
	 * This method will load updater info from the UpdateInfo.json file,
	 * decrypting it when it is encrypted.
	 * 
	 * @return UpdaterInfo
	 * @throws Exception
	 */

	public UpdaterInfo loadUpdaterInfo() throws Exception {
		String path = Constant.BASE_DIRECTORY + "UpdateInfo.json";
		String json = CommonUtils.readFile(new File(path));
		String decryptedJSON = null;
		// If decryptAES throws for any reason, the unchanged file text is parsed instead, so both
		// an encrypted file and plain JSON are accepted.
		try {
			decryptedJSON = SecurityManager.decryptAES(json);
		} catch (Exception e) {
			decryptedJSON = json;
		}
		// Unknown JSON properties are ignored, so fields in the file that UpdaterInfo lacks do not
		// make parsing fail.
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		UpdaterInfo updateInfo = mapper.readValue(decryptedJSON, UpdaterInfo.class);
		return updateInfo;
	}

	/**
	 * This method will write data to the UpdateInfo.json file.
	 * 
	 * @return boolean
	 * @throws Exception
	 */
	public boolean writeUpdaterInfo(UpdaterInfo info) throws Exception {
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		String stringForFile = mapper.writeValueAsString(info);
		File updateFile = new File(Constant.BASE_DIRECTORY + "UpdateInfo.json");

		// The false flag truncates the file, so the new JSON replaces the old content completely.
		// The output is never encrypted, so the next load relies on the fallback in
		// loadUpdaterInfo. getBytes uses the platform default charset.
		try (FileOutputStream fileOutputStream = new FileOutputStream(updateFile, false)) {
			fileOutputStream.write(stringForFile.getBytes());
		}
		// Always true; any failure reaches the caller as an exception instead.
		return true;
	}

	/**
	 * Versions are compared case-insensitively and any difference counts as an update.
	 * loadUpdaterInfo runs outside the try, so its exceptions reach the caller, while exceptions
	 * from the dialogs or the download are only logged.
	 */
	public void checkAgentVersion(String latestVersion) throws Exception {
		logger.debug("Agent current version : " + Constant.AGENT_VERSION + " Latest version : " + latestVersion);
		ProjectProperties projectProperties = ProjectProperties.getProjectProperties();

		//updaterInfoJson file
		UpdaterInfo updaterInfoJson = loadUpdaterInfo();
		try {
			if (latestVersion.equalsIgnoreCase(Constant.AGENT_VERSION)) {
				//nothing to do here
			} else {
				//confirmation dialog to update QSAgent
				int updateAgentResponse = JOptionPane.showConfirmDialog(null,
						"QSAgent latest updates available. Do you want to download?", "QSAgent Updates",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// The dialog returns one of three values: Yes, No, or closed without choosing.
				// Only Yes starts a download.
				if (updateAgentResponse == JOptionPane.NO_OPTION) {
					logger.debug("No button clicked of Update Dialog");
				} else if (updateAgentResponse == JOptionPane.YES_OPTION) {
					logger.debug("Yes button clicked of Update Dialog");
					
					// ---- Download Updates----//
					//-----Create Update.properties file if not present-----//
					File updateFile = new File(Constant.BASE_DIRECTORY + "update.properties");
					if (!updateFile.exists()) {
						updateFile.createNewFile();
					}
					// Takes the grandparent directory of update.properties; for example,
					// /opt/app/conf/update.properties gives /opt/app. getAbsoluteFile lets this
					// work when BASE_DIRECTORY is relative.
					String parentDir = new File(updateFile.getAbsoluteFile().getParent()).getParent();

					DownloadManager downloadManager = new DownloadManager(logger);
					String fileName = downloadManager.fileDownload(projectProperties.getUpdateUrl(), parentDir);
					// A null file name from fileDownload is taken as a failed download, which
					// leads to the warning dialog.
					if (fileName != null) {
						// Overwrites update.properties with the single line
						// IsUpdateAvailable=true.
						try (FileOutputStream fileOutputStream = new FileOutputStream(updateFile)) {
							String updateProperties = "IsUpdateAvailable=" + "true";
							fileOutputStream.write(updateProperties.getBytes());
						}

						int restartAgentResponse = JOptionPane.showConfirmDialog(null,
								"QSAgent Update successfully. Exit QSAgent and Restart it to reflect with new changes.",
								"QSAgent Updates", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (restartAgentResponse == JOptionPane.NO_OPTION) {
							logger.debug("No button clicked of close agent.");
						} else if (restartAgentResponse == JOptionPane.YES_OPTION) {
							logger.debug("Yes button clicked of restart agent dialog.");
							// Ends the JVM at once with status 0. The user has to start the agent
							// again.
							Runtime.getRuntime().exit(0);
						} else if (restartAgentResponse == JOptionPane.CLOSED_OPTION) {
							logger.debug("Close agent restart dialog.");
						}
					} else {
						JOptionPane.showMessageDialog(null, "Updates not download. Please download it later.",
								"QSA Updates", JOptionPane.WARNING_MESSAGE);
					}
				} else if (updateAgentResponse == JOptionPane.CLOSED_OPTION) {
					logger.debug("Closed Update Dialog");
				}
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * The info file is read twice to get two separate objects. updaterInfo stays unchanged for the
	 * comparisons and the agentType parameter, and editUpdaterInfo collects the new versions to be
	 * saved after a successful download.
	 */
	public void checkVersion(String osType) throws Exception {
		ProjectProperties projectProperties = ProjectProperties.getProjectProperties();

		//updaterInfoJson file
		UpdaterInfo updaterInfo = loadUpdaterInfo();
		UpdaterInfo editUpdaterInfo = loadUpdaterInfo();

		// Each key becomes a query parameter name and each value is the version requested for that
		// component.
		HashMap<String, String> updateReq = new HashMap<String, String>();

		if (updaterInfo.isBrowserAgentUpdated(projectProperties.getBrowserAgentVersion())) {
			logger.info("new version available for BrowserAgent: " + projectProperties.getBrowserAgentVersion());
			updateReq.put("browserAgent", projectProperties.getBrowserAgentVersion());
			editUpdaterInfo.setBrowserAgentVersion(projectProperties.getBrowserAgentVersion());
		}
		if (updaterInfo.isObjectRecorderAgentUpdated(projectProperties.getObjectRecorderAgentVersion())) {
			logger.info(
					"new version available for ObjectRecorderAgent: " + projectProperties.getObjectRecorderAgentVersion());
			updateReq.put("recorderAgent", projectProperties.getObjectRecorderAgentVersion());
			editUpdaterInfo.setObjectRecorderAgentVersion(projectProperties.getObjectRecorderAgentVersion());
		}
		if (updaterInfo.isObjectRecorderUpdated(projectProperties.getObjectRecorderVersion())) {
			logger.info("new version available for ObjectRecorder: " + projectProperties.getObjectRecorderVersion());
			updateReq.put("objectRecorder", projectProperties.getObjectRecorderVersion());
			editUpdaterInfo.setObjectRecorderVersion(projectProperties.getObjectRecorderVersion());
		}
		if (updaterInfo.isCommonDirUpdated(projectProperties.getCommonDirVersion())) {
			logger.info("new version available for CommonDir: " + projectProperties.getCommonDirVersion());
			updateReq.put("commonDir", projectProperties.getCommonDirVersion());
			editUpdaterInfo.setCommonDirVersion(projectProperties.getCommonDirVersion());
		}
		if (updaterInfo.isDriverUpdated(projectProperties.getBrowserDriverVersion())) {
			logger.info("new version available for Driver: " + projectProperties.getBrowserDriverVersion());
			updateReq.put("driverDir", projectProperties.getBrowserDriverVersion());
			editUpdaterInfo.setBrowserDriverVersion(projectProperties.getBrowserDriverVersion());
		}

		// The dialog appears only when at least one component is out of date.
		if (updateReq.size() > 0) {

			//confirmation dialog to update QSAgent
			int updateAgentResponse = JOptionPane.showConfirmDialog(null,
					"QSAgent latest updates available. Do you want to download?", "QSAgent Updates",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (updateAgentResponse == JOptionPane.NO_OPTION) {
				logger.debug("No button clicked of Update Dialog");
				// nothing to do
			} else if (updateAgentResponse == JOptionPane.YES_OPTION) {
				logger.debug("Yes button clicked of Update Dialog");

				// For example, with only the browser agent outdated this gives the update URL plus
				// cmd=UpdateAgentFiles, emailId, osType, agentType and browserAgent=<new version>.
				// URIBuilder encodes the values, and the component parameters follow HashMap
				// iteration order, which is not fixed.
				URIBuilder uriBuilder = new URIBuilder(projectProperties.getUpdateURL());
				uriBuilder.addParameter("cmd", "UpdateAgentFiles");
				uriBuilder.addParameter("emailId", projectProperties.getEmailId());
				uriBuilder.addParameter("osType", osType);
				uriBuilder.addParameter("agentType", updaterInfo.getAgentType());
				for (Map.Entry<String, String> entry : updateReq.entrySet()) {
					uriBuilder.addParameter(entry.getKey(), entry.getValue());
				}
				String updateRequestURL = uriBuilder.toString();

				downloadUpdate(projectProperties, updateRequestURL, editUpdaterInfo);
			}
		}
	}

	/**
	 * Downloads from the given URL. Only on success does it persist editUpdaterInfo with the
	 * update flag set and offer to exit. After a failed download the file is left untouched, so
	 * the next checkVersion finds the same components outdated.
	 */
	public void downloadUpdate(ProjectProperties projectProperties, String updateRequestURL,
			UpdaterInfo editUpdaterInfo) throws Exception {
		logger.debug("updateRequestURL :" + updateRequestURL);

		//-----update Property downloader-----//
		String path = Constant.BASE_DIRECTORY + "UpdateInfo.json";
		File updateFile = new File(path);
		// The download target is the grandparent directory of UpdateInfo.json, computed the same
		// way as in checkAgentVersion.
		String parentDir = new File(updateFile.getAbsoluteFile().getParent()).getParent();

		DownloadManager downloadManager = new DownloadManager(logger);
		String fileName = downloadManager.fileDownload(updateRequestURL, parentDir);
		if (fileName != null) {
			// Set before writing, so the saved file both raises the update flag and records the
			// new versions in one write.
			editUpdaterInfo.setUpdateZipAvalable(true);
			writeUpdaterInfo(editUpdaterInfo);

			int restartAgentResponse = JOptionPane.showConfirmDialog(null,
					"QSAgent Update successfully. Exit QSAgent and Restart it to reflect with new changes.",
					"QSAgent Updates", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (restartAgentResponse == JOptionPane.NO_OPTION) {
				logger.debug("No button clicked of close agent.");
			} else if (restartAgentResponse == JOptionPane.YES_OPTION) {
				logger.debug("Yes button clicked of restart agent dialog.");
				Runtime.getRuntime().exit(0);
			} else if (restartAgentResponse == JOptionPane.CLOSED_OPTION) {
				logger.debug("Close agent restart dialog.");
			}
		} else {
			// Shown when fileDownload returns null. Nothing is written and no exception is raised.
			JOptionPane.showMessageDialog(null, "Updates not download. Please download it later.", "QSA Updates",
					JOptionPane.WARNING_MESSAGE);

		}
	}
}
