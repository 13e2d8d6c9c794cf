/*
 * Starts the agent. The base directory comes from the first argument or from the working
 * directory. On Windows, and only when InstanceManager.checkInstance() returns true, it sets up
 * logging, loads the local project config, pulls settings from the server, checks for an agent
 * update and detects browsers. If at least one browser is found, it adds a tray icon and starts
 * the AgentHandler web socket; if none are found, it shows an error dialog. The helpers share the
 * static qsaLogger, so logging must be initialized before any helper runs. The local properties
 * must load before the server call, because the server URL and credentials are read from them. The
 * tray Exit item sets isAgentClose and ends the JVM.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.utils.CheckPrerequsite;
import com.obrifen.utils.InstanceManager;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;
import com.obrifen.utils.ServerUtils;
import com.obrifen.utils.UpdateQSAgent;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

public class QSAgent {

	/**
	 * Set only on the Windows startup path; every helper below logs through it without a null
	 * check.
	 */
	private static Logger qsaLogger;
	/**
	 * Becomes true only when the tray Exit item is clicked, just before the JVM exits.
	 */
	public static boolean isAgentClose;

	/**
	 * main method to execute from runnable JAR
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String baseDir = args[0];
				// Adds a trailing separator only when neither kind is present, so later code can
				// append file names directly. For example, "C:\agent" becomes "C:\agent\" and
				// "C:/agent/" stays as it is.
				baseDir += (!baseDir.endsWith(File.separator) && !baseDir.endsWith("/")) ? File.separator : "";
				Constant.BASE_DIRECTORY = baseDir;
			} else {
				// user.dir is the JVM's working directory, so a launch without arguments resolves
				// files relative to where the process was started.
				Constant.BASE_DIRECTORY = System.getProperty("user.dir") + File.separator;
			}
			if (SystemUtils.IS_OS_WINDOWS) {
				// If checkInstance() returns false, main returns without creating the logger or
				// doing any other work.
				if (InstanceManager.checkInstance()) {
					// The logger is created only on this branch, so qsaLogger stays null on other
					// paths and the catch below then prints the error instead.
					LogWritter.initialize();
					qsaLogger = LogWritter.getLogger();
					qsaLogger.debug("PATH : [" + System.getProperty("QsaApp.root") + "]");
					// check out configuration properties for specified Path
					initializeProjectConfig();
					// Unlike initializeProjectConfig, this step and checkUpdate catch their own
					// exceptions, so a server or update failure is logged and startup continues.
					loadConfigFromServer();
					// agent update
					checkUpdate(Constant.OS_WINDOWS);
					// agent prerequisites
					HashMap<String, Boolean> initBrowsers = CheckPrerequsite.initialize();
					qsaLogger.debug("Browsers and Drivers availability : " + initBrowsers.toString());
					// The map has one key per browser binary found, and each value says whether
					// its driver is ready. An empty map means no supported browser was detected,
					// whatever the driver state.
					if (!initBrowsers.isEmpty()) {
						systemTraySetUp();
						AgentHandler agentHandler = new AgentHandler(initBrowsers);
						agentHandler.startAgentWebSocket(false);
					} else
						JOptionPane.showMessageDialog(null, Constant.ERROR_MESSAGE, Constant.ERROR_MESSAGE_TITLE,
								JOptionPane.ERROR_MESSAGE);
				}
			} else {
				if (InstanceManager.checkInstance()) {
					System.out.println("In checkInstanceOf Linux");
					// for Linux not supported right now
				}
			}

		} catch (Exception e) {
			// qsaLogger is still null when the exception comes from checkInstance() or from
			// LogWritter.initialize() itself, so the stack trace goes to stderr instead.
			if (qsaLogger != null) {
				qsaLogger.error("Exception in Main()", e);
			} else {
				e.printStackTrace();
			}
		}

	}

	/**
	 * method to load project Configuration properties
	 * 
	 * @throws Exception
	 */
	private static void initializeProjectConfig() throws Exception {
		// Exceptions propagate to main's catch and stop startup, because nothing after this step
		// can run without the local configuration.
		ProjectProperties.loadConfigProperties();
	}

	private static void loadConfigFromServer() {
		try {
			ServerUtils serverUtils = new ServerUtils(qsaLogger);
			// The URL, username and password come from the properties loaded by
			// initializeProjectConfig, so this must run after that call.
			String serverSettings = serverUtils.executeRequest(ProjectProperties.getProjectProperties().getSettingApiUrl(),
					ProjectProperties.getProjectProperties().getUsername(),
					ProjectProperties.getProjectProperties().getPassword());
			ProjectProperties.loadServerProperties(serverSettings);
		} catch (Exception e) {
			qsaLogger.error("Exception in loadConfigFromServer", e);
		}
	}

	/**
	 * Method checks the version for agent update
	 */
	private static void checkUpdate(String osType) {
		try {
			UpdateQSAgent updateQSAgent = new UpdateQSAgent(qsaLogger);
			updateQSAgent.checkVersion(osType);
		} catch (Exception e) {
			qsaLogger.error("Exception in checkUpdate", e);
		}
	}

	/**
	 * System Tray added here
	 */
	private static void systemTraySetUp() {
		try {
			// The listener is created before the support check but is only attached when a tray
			// exists.
			TrayEventListener eventListener = new TrayEventListener();
			if (SystemTray.isSupported()) {
				// get the SystemTray instance
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				// The image is loaded through the context class loader, so it is looked up on the
				// classpath, for example inside the runnable JAR.
				SystemTray systemTray = SystemTray.getSystemTray();
				// load an image
				TrayIcon trayIcon = new TrayIcon(
						new ImageIcon(classLoader.getResource("resources/qsa_logo.png"), "omt").getImage(),
						"QSAgent");
				trayIcon.setImageAutoSize(true);
				PopupMenu trayIconPopUp = new PopupMenu();
				// create a popup menu
				MenuItem exitMenu = new MenuItem("Exit");
				// This command string must match the "exit" case in
				// TrayEventListener.actionPerformed.
				exitMenu.setActionCommand("exit");
				exitMenu.addActionListener(eventListener);
				trayIconPopUp.add(exitMenu);
				trayIcon.setPopupMenu(trayIconPopUp);
				/** Add the tray icon to the system tray. */
				try {
					// A separate catch here makes a failure to add the icon log its own message
					// rather than the generic setup one.
					systemTray.add(trayIcon);
				} catch (Exception e) {
					qsaLogger.error("Exception in systemTray creation ", e);
				}
			} else {
				qsaLogger.debug("SystemTray is not supported.");
			}
		} catch (Exception e) {
			qsaLogger.error("Exception in systemTraySetUp()", e);
		}

	}

	private static class TrayEventListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();

			switch (actionCommand) {
			case "exit":
				// The flag is set before exit, so anything reading it during JVM shutdown sees
				// true.
				isAgentClose = true;
				qsaLogger.error("Application closed by exit clicked");
				// Runtime.exit runs the shutdown hooks and does not return normally, so the
				// following break is never reached on this path.
				Runtime.getRuntime().exit(0);
				break;
			default:
				break;
			}
		}
	}
}
