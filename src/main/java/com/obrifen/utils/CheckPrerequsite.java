/*
 * Finds which supported browsers are installed on Windows and which of them have a usable driver.
 * The result is a map from browser name to a driver-ready flag. initialize() rebuilds that map and
 * reloads the browser config from BASE_DIRECTORY. It then probes fixed install paths and the
 * configured binary path for each browser. If the drivers directory exists, it marks each found
 * browser ready and points the driver system properties at the bundled executables. The map and
 * properties are static and shared, so initialize() must run before setDriverPath or the dialog
 * helpers. A dialog path lets the user pick a driver executable, rewrites that entry in the config
 * file and reloads it.
 */
package com.obrifen.utils;

import com.obrifen.constants.Constant;

import java.awt.Desktop;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Class use to check prerequisite of QSAgent
 *
 */
public class CheckPrerequsite {

	/**
	 * Log Writer instance
	 */
	private static Logger logger = LogWritter.getLogger();
	/**
	 * Properties instance to load browser configuration properties from base
	 * directory of project.
	 */
	private static Properties browserProperties;
	/**
	 * Indicates that item is not specified for particular property
	 */
	private final static String NOT_SPECIFIED = "NA";

	/**
	 * Keys are the browsers found on this machine. A value is false until a driver is set for that
	 * browser, then true.
	 */
	private static HashMap<String, Boolean> browserMaps;

	/**
	 * Initialize browser driver configuration as well as check for browser
	 * availability and respective driver availability
	 * @return List of Available browsers on current System
	 * @throws Exception
	 */
	public static HashMap<String, Boolean> initialize() throws Exception {
		logger.debug("Initialize() START");
		// A fresh map on each call keeps results from a previous run out; the caller gets this
		// same instance back.
		browserMaps = new HashMap<>();
		// load properties related to agent
		loadBrowserConfig();
		/// Get available supported browser binaries on current machine
		getAailableBrowserBins();
		// Get browser driver availability also based on
		// browser_config.properties
		getBrowserDrivers();
		logger.debug("Initialize() END");
		return browserMaps;
	}

	/**
	 * Load browser configuration properties
	 * @throws Exception
	 */
	private static void loadBrowserConfig() throws Exception {
		// BASE_DIRECTORY already ends in a separator when set by QSAgent.main, so the file name is
		// appended directly.
		File broserConfig = new File(Constant.BASE_DIRECTORY + Constant.BROWSER_CONFIG_FILE);
		String configuration = CommonUtils.readFile(broserConfig);
		logger.debug("Configuration File");
		browserProperties = new Properties();
		// A new Properties object replaces the old one, so a reload drops keys that were removed
		// from the file.
		browserProperties.load(new StringReader(configuration));
		logger.debug("Browser configuration loading END");
	}

	/**
	 * Check File is exists or not
	 * @param filePath
	 * @return true or false
	 */
	private static boolean checkFileExists(String filePath) {
		File f = new File(filePath);
		// Directories are rejected, so a configured path that points at a folder does not count as
		// a binary or driver.
		if (f.exists() && !f.isDirectory()) {
			logger.debug("File exist : " + filePath);
			return true;
		} else {
			logger.debug("File not exist : " + filePath);
			return false;
		}
	}
	
	private static boolean checkDirExists(String filePath){
		File f = new File(filePath);
		if (f.exists() && f.isDirectory()) {
			logger.debug("Requested directory exist.");
			// The directory is listed only so its contents appear in the debug log.
			File[] listFiles = f.listFiles();
			for (File file : listFiles) {
				logger.debug("File name : "+ file.getAbsolutePath());
			}
			return true;
		} else {
			logger.debug("Requested directory not exist.");
			return false;
		}
	}

	/**
	 * Set Up All browser info
	 */
	private static void getAailableBrowserBins() {
		// Browsers are probed only on Windows. On Linux only the architecture is logged, so the
		// map stays empty there and on any other OS.
		if (SystemUtils.IS_OS_WINDOWS) {
			logger.debug("Operating system : Windows");
			// OS_ARCH values such as "amd64" contain "64" and count as 64-bit; "x86" does not.
			if (SystemUtils.OS_ARCH.contains("64"))
				logger.debug("Operating system architecture : 64Bit");
			else
				logger.debug("Operating system architecture : 32Bit");
			for (String browserName : Constant.BROWSER_LIST) {
				checkBrowserAvailability(browserName);
			}
		} else if (SystemUtils.IS_OS_LINUX) {
			logger.debug("Operating system : Linux");
			if (SystemUtils.OS_ARCH.contains("64"))
				logger.debug("Operating system architecture : 64Bit");
			else
				logger.debug("Operating system architecture : 32Bit");
		}

		logger.debug("Available Browsers : " + browserMaps.toString());

	}

	/**
	 * Check browser availability for Windows OS
	 * Store false for each browser found; driver availability is set later.
	 * @param browserName
	 */
	private static void checkBrowserAvailability(String browserName) {
		// On 64-bit systems the x86 install folders are also tried, because 32-bit browsers
		// install there.
		boolean isSystem64bit = SystemUtils.OS_ARCH.contains("64");
		// Within each case the checks run in order and the first hit stops the chain. Every hit
		// stores false, meaning found but no driver yet.
		switch (browserName) {
		case Constant.CHROME:
			if (checkFileExists(Constant.CHROME_WINDOW_PATH)) {
				browserMaps.put(browserName, false);
			} else if (isSystem64bit && checkFileExists(Constant.CHROME_WINDOW_PATH_X86)) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(Constant.CHROME_WINDOW_APP_DATA_PATH)) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(String.valueOf(browserProperties.get(Constant.CHROME_BIN)))) {
				browserMaps.put(browserName, false);
			}
			break;
		case Constant.FIREFOX:
			if (checkFileExists(Constant.FIREFOX_WINDOW_PATH)) {
				browserMaps.put(browserName, false);
			} else if (isSystem64bit && checkFileExists(Constant.FIREFOX_WINDOW_PATH_X86)) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(String.valueOf(browserProperties.get(Constant.FIREFOX_BIN)))) {
				browserMaps.put(browserName, false);
			}
			break;
		case Constant.IE:
			if (checkFileExists(Constant.IE_WINDOW_PATH)) {
				browserMaps.put(browserName, false);
			} else if (isSystem64bit && checkFileExists("C:\\Program Files (x86)\\Internet Explorer\\iexplore.exe")) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(String.valueOf(browserProperties.get(Constant.IE_BIN)))) {
				browserMaps.put(browserName, false);
			}
			break;
		case Constant.OPERA:
			if (checkFileExists(Constant.OPERA_WINDOW_PATH)) {
				browserMaps.put(browserName, false);
			} else if (isSystem64bit && checkFileExists(Constant.OPERA_WINDOW_PATH_X86)) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(String.valueOf(browserProperties.get(Constant.OPERA_BIN)))) {
				browserMaps.put(browserName, false);
			}
			break;
		case Constant.SAFARI:
			if (checkFileExists(Constant.SAFARI_WINDOW_PATH)) {
				browserMaps.put(browserName, false);
			} else if (isSystem64bit && checkFileExists(Constant.SAFARI_WINDOW_PATH_X86)) {
				browserMaps.put(browserName, false);
			} else if (checkFileExists(String.valueOf(browserProperties.get(Constant.SAFARI_BIN)))) {
				browserMaps.put(browserName, false);
			}
			break;
		// Names in BROWSER_LIST that match no case are ignored and never enter the map.
		default:
			break;
		}
	}

	/**
	 * Set driver paths for found browsers from the bundled drivers directory
	 */
	private static void getBrowserDrivers() {
		// With BASE_DIRECTORY already ending in a separator, this path has two separators in a
		// row, and File normalizes them away. If the directory is missing, every found browser
		// keeps the value false.
		if(checkDirExists(Constant.BASE_DIRECTORY+File.separator+Constant.BROWSER_DRIVERS)){
			// setDriverPath only puts keys that are already present, so changing values while
			// iterating this key set causes no ConcurrentModificationException.
			Set<String> browsers = browserMaps.keySet();
			for (String browser : browsers) {
				logger.debug("Checking driver availability for : "+browser);
				// The browser is marked ready without checking that its bundled executable exists
				// in the directory.
				setDriverPath(browser);
			} 				
		}
	}

	/**
	 * Get available browser drivers based on properties settings.
	 * Browsers include here are
	 * <li>Chrome</li>
	 * <li>InternetExplorer</li>
	 * <li>Firefox</li>
	 * <li>Opera</li>
	 * <li>Safari</li>
	 * @throws Exception
	 */
	private static void getAvailableBrowserDrivers() throws Exception {
		// Reads each driver path from the config. A driver value of "NA", or a path with no file,
		// prompts the user; only a path that exists marks the browser ready.
		Set<String> browsers = browserMaps.keySet();
		for (String browser : browsers) {
			logger.debug("Checking driver availability for : "+browser);
			if (browser.equalsIgnoreCase(Constant.CHROME)) {
				if (String.valueOf(browserProperties.get(Constant.CHROME_DRIVER)).equalsIgnoreCase(NOT_SPECIFIED)) {
					logger.error("Chrome driver not available");
					showMessage(Constant.CHROME + " " + Constant.DRIVER_NOT_FOUND, Constant.CHROME);
					// showMessage may rewrite the config and reload browserProperties, so this
					// second lookup reads the path the user just picked.
					if(checkFileExists(String.valueOf(browserProperties.get(Constant.CHROME_DRIVER)))){
						browserMaps.put(browser,true);
						// set driver path
						setDriverPath(Constant.CHROME);
					}
				} else {
					if (checkFileExists(String.valueOf(browserProperties.get(Constant.CHROME_DRIVER)))) {
						browserMaps.put(browser,true);
						// set driver path
						setDriverPath(Constant.CHROME);
					} else {
						logger.error("Chrome driver not found on specified path");
						showMessage(Constant.CHROME + " " + Constant.DRIVER_NOT_FOUND, Constant.CHROME);
						if(checkFileExists(String.valueOf(browserProperties.get(Constant.CHROME_DRIVER)))){
							browserMaps.put(browser,true);
							// set driver path
							setDriverPath(Constant.CHROME);
						}
					}
				}
			} else if (browser.equalsIgnoreCase(Constant.IE)) {
				if (String.valueOf(browserProperties.get(Constant.IE_DRIVER)).equalsIgnoreCase(NOT_SPECIFIED)) {
					logger.error("IE driver not available");
					showMessage(Constant.IE + " " + Constant.DRIVER_NOT_FOUND, Constant.IE);
					if(checkFileExists(String.valueOf(browserProperties.get(Constant.IE_DRIVER)))){
						browserMaps.put(browser,true);
						// IE points its system property at the configured path itself, not at the
						// bundled driver that setDriverPath uses.
						System.setProperty(Constant.IE_DRIVER_SYSPROP_KEY, String.valueOf(browserProperties.get(Constant.IE_DRIVER)));
					}
				} else {
					if (checkFileExists(String.valueOf(browserProperties.get(Constant.IE_DRIVER)))) {
						browserMaps.put(browser,true);
						System.setProperty(Constant.IE_DRIVER_SYSPROP_KEY, String.valueOf(browserProperties.get(Constant.IE_DRIVER)));
					} else {
						logger.error("IE driver not found on specified path");
						showMessage(Constant.IE + " " + Constant.DRIVER_NOT_FOUND, Constant.IE);
						if(checkFileExists(String.valueOf(browserProperties.get(Constant.IE_DRIVER)))){
							browserMaps.put(browser,true);
							System.setProperty(Constant.IE_DRIVER_SYSPROP_KEY, String.valueOf(browserProperties.get(Constant.IE_DRIVER)));							
						}
					}
				}
			} else if (browser.equalsIgnoreCase(Constant.FIREFOX)) {
				// Firefox and Safari are marked ready without any driver check.
				browserMaps.put(browser,true);
			} else if (browser.equalsIgnoreCase(Constant.OPERA)) {
				if (String.valueOf(browserProperties.get(Constant.OPERA_DRIVER)).equalsIgnoreCase(NOT_SPECIFIED)) {
					logger.error("Opera driver not available");
					showMessage(Constant.OPERA + " " + Constant.DRIVER_NOT_FOUND, Constant.OPERA);
					if(checkFileExists(String.valueOf(browserProperties.get(Constant.CHROME_DRIVER)))){
						browserMaps.put(browser,true);
						// set driver path
						setDriverPath(Constant.OPERA);
					}
				} else {
					if (checkFileExists(String.valueOf(browserProperties.get(Constant.OPERA_DRIVER)))) {
						browserMaps.put(browser,true);
						// set driver path
						setDriverPath(Constant.OPERA);
					} else {
						logger.error("Opera driver not found on specified path");
						showMessage(Constant.OPERA + " " + Constant.DRIVER_NOT_FOUND, Constant.OPERA);
						if(checkFileExists(String.valueOf(browserProperties.get(Constant.OPERA_DRIVER)))){
							browserMaps.put(browser,true);
							// set driver path
							setDriverPath(Constant.OPERA);
						}
					}
				}
			} else if (browser.equalsIgnoreCase(Constant.SAFARI)) {
				browserMaps.put(browser,true);
			}
		}
		logger.debug("Available Browsers Drivers : " + browserMaps.toString());
	}

	/**
	 * Set path of browser driver path to System property
	 * @param browserName
	 */
	public static void setDriverPath(String browserName) {
		// Chrome and Opera write the same system property key, so when both are found, whichever
		// is set last holds. HashMap iteration order decides which that is.
		switch (browserName) {
		case Constant.CHROME:
			System.setProperty(Constant.CHROME_OPERA_DRIVER_SYSPROP_KEY,
					Constant.BASE_DIRECTORY + File.separator + Constant.BROWSER_DRIVERS + File.separator + Constant.CHROME_DRIVER_EXE);
			browserMaps.put(Constant.CHROME, true);
			break;
		case Constant.OPERA:
			System.setProperty(Constant.CHROME_OPERA_DRIVER_SYSPROP_KEY,
					Constant.BASE_DIRECTORY + File.separator + Constant.BROWSER_DRIVERS + File.separator + Constant.OPERA_DRIVER_EXE);
			browserMaps.put(Constant.OPERA, true);
			break;
		case Constant.IE:
			// 64-bit systems get IE_DRIVER_EXE and others get IE_DRIVER_X86_EXE, both from the
			// bundled drivers directory.
			if (SystemUtils.OS_ARCH.contains("64"))
				System.setProperty(Constant.IE_DRIVER_SYSPROP_KEY,
						Constant.BASE_DIRECTORY + File.separator + Constant.BROWSER_DRIVERS + File.separator + Constant.IE_DRIVER_EXE);
			else
				System.setProperty(Constant.IE_DRIVER_SYSPROP_KEY,
						Constant.BASE_DIRECTORY + File.separator + Constant.BROWSER_DRIVERS + File.separator + Constant.IE_DRIVER_X86_EXE);
			browserMaps.put(Constant.IE, true);
			break;
		// Firefox and Safari set no system property; they are only flagged as ready. A name with
		// no matching case changes nothing.
		case Constant.FIREFOX:
			browserMaps.put(Constant.FIREFOX, true);
			break;
		case Constant.SAFARI:
			browserMaps.put(Constant.SAFARI, true);
			break;
		}
	}

	/**
	 * Method show dialog with the HTML message with YES and CANCEL option. Based
	 * selected action, to open file chooser and select driver executable later 
	 * store the path of driver in properties file
	 * 
	 * @param message
	 * @throws Exception
	 */
	private static void showMessage(String message, String browserName) throws Exception {
		// The label is never shown; it only supplies the default font and background, so the HTML
		// pane looks like normal dialog text.
		JLabel label = new JLabel();
		Font font = label.getFont();
		// create some css from the label's font
		StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
		style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
		style.append("font-size:" + font.getSize() + "pt;");
		// html content
		JEditorPane ep = new JEditorPane("text/html",
				"<html><body style=\"" + style + "\">" + message
						+ "<a href=\"http://www.seleniumhq.org/download/\">here</a>." + "</body></html>");
		// handle link events
		ep.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click (ACTIVATED) opens the page; the hover events ENTERED and EXITED are
				// ignored.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					// Where Desktop is not supported, clicking the link does nothing and shows no
					// error.
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException | URISyntaxException e1) {
							JOptionPane.showMessageDialog(null, "Driver download page could not load.", "QSA Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		ep.setEditable(false);
		ep.setBackground(label.getBackground());
		// Closing the dialog returns CLOSED_OPTION, which is treated the same as No, so no file
		// chooser opens.
		int actionSelection = JOptionPane.showConfirmDialog(null, ep, "QSA Error", JOptionPane.YES_NO_OPTION);
		logger.debug((actionSelection == JOptionPane.YES_OPTION)? "YES button clicked for "+browserName +"path set" : "Cancel clicked");
		if (actionSelection == JOptionPane.YES_OPTION) {
			displayFileChooser(browserName);
		}
	}

	/**
	 * Update properties of driver configuration based on file path selected.
	 * @param browserName
	 * @throws Exception
	 */
	private static void displayFileChooser(String browserName) throws Exception {
		// The current file text is read first, so only the matching driver line is changed and the
		// other lines are written back.
		File browserConfig = new File(Constant.BASE_DIRECTORY + Constant.BROWSER_CONFIG_FILE);
		String browserConfigBuffer = CommonUtils.readFile(browserConfig);
		//Create a file chooser
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select driver for " + browserName);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Driver executable.(*.exe)", "exe");
		chooser.setFileFilter(filter);
		String newValues = null;
		int returnVal = chooser.showOpenDialog(null);
		// On cancel, the file is not touched and the properties are not reloaded.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			switch (browserName) {
			case Constant.IE:
				logger.debug(browserName + "driver file : " + chooser.getSelectedFile().getAbsolutePath());
				newValues = addValues(browserConfigBuffer, Constant.IE_DRIVER, chooser.getSelectedFile().getAbsolutePath());
				break;
			case Constant.CHROME:
				logger.debug(browserName + "driver file : " + chooser.getSelectedFile().getAbsolutePath());
				newValues = addValues(browserConfigBuffer, Constant.CHROME_DRIVER, chooser.getSelectedFile().getAbsolutePath());
				break;
			case Constant.OPERA:
				logger.debug(browserName + "driver file : " + chooser.getSelectedFile().getAbsolutePath());
				newValues = addValues(browserConfigBuffer, Constant.OPERA_DRIVER, chooser.getSelectedFile().getAbsolutePath());
				break;
			}
			// The file is replaced by deleting it, recreating it and writing the new text.
			// getBytes() uses the platform default charset.
			browserConfig.delete();
			browserConfig.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(browserConfig);
			fileOutputStream.write(newValues.getBytes());
			fileOutputStream.close();
			logger.debug("browser_config.properties Updated successfully");
			// The reload makes the new driver path visible to later browserProperties lookups,
			// including the recheck in getAvailableBrowserDrivers.
			loadBrowserConfig();
		}
	}

	/**
	 * Update string buffer value of browser configuration
	 * @param srcString
	 * @param lineIdentity
	 * @param value
	 * @return
	 */
	private static String addValues(String srcString, String lineIdentity, String value) {
		// The split is on single CR or LF characters, so CRLF text leaves empty pieces between
		// lines. For example, "a=1\r\nb=2" gives ["a=1", "", "b=2"]; removeEmptyLines drops the
		// blank ones later.
		String[] lines = srcString.split("[\\n\\r]");
		StringBuffer tempBuffer = new StringBuffer();
		for (String line : lines) {
			// A line matches when it starts with lineIdentity, so a longer key that shares that
			// prefix matches too.
			if (line.startsWith(lineIdentity)) {
				int indexOfEqual = line.indexOf("=");
				// The old value is the text after the first '='. With no '=', indexOf returns -1
				// and the whole line is taken.
				String oldValue = line.substring(indexOfEqual + 1);
				logger.debug("Old value to be replaced : " + oldValue);
				// Backslashes become forward slashes, because a backslash is an escape character
				// in a properties file. For example, "C:\d\x.exe" is stored as "C:/d/x.exe".
				line = line.replace(oldValue, value.replaceAll("\\\\", "/"));
				tempBuffer.append(line);
				tempBuffer.append(System.getProperty("line.separator"));
			} else {
				tempBuffer.append(line);
				tempBuffer.append(System.getProperty("line.separator"));
			}
		}
		String finalStr = removeEmptyLines(tempBuffer.toString());
		return finalStr;
	}

	/**
	 * Method will remove all empty line from given String buffer 
	 * @param stringFile
	 * @return
	 */
	private static String removeEmptyLines(String stringFile) {
		// Splitting on LF leaves a CR at the end of each line on Windows, and trim() removes it.
		// Lines are also stored trimmed, so leading indentation is lost and whitespace-only lines
		// are dropped.
		String[] lines = stringFile.split("\\n");
		StringBuffer tempBuffer = new StringBuffer();
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				tempBuffer.append(line.trim());
				tempBuffer.append(System.getProperty("line.separator"));
			}
		}
		return tempBuffer.toString();
	}

}
