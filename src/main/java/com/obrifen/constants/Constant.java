/*
 * Gathers the agent's fixed values in one place: action names and JSON field keys for messages,
 * property keys and default install paths for finding browsers and their drivers, file and folder
 * names, HTML error texts for the user, and codes for execution type, test results, decisions and
 * OS type. Every member is static, so callers read values through the class without creating an
 * instance. Loading the class fills BROWSER_LIST in the static block and builds
 * CHROME_WINDOW_APP_DATA_PATH from the environment. BASE_DIRECTORY and COMMON_SEQUENTIAL_OBJ are
 * the only non-final fields, so they act as state shared by every caller in the process.
 */
package com.obrifen.constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Constant {

	public static final String AGENT_VERSION = "1.0";
	public static final String AGENT_NAME = "QSABrowserAgent";

	// --action names
	public static final String ACTION_SET_BROWSER_TYPE = "SetBrowserType";
	public static final String ACTION_EXECUTE_TESTCASE = "ExecuteTestCase";
	public static final String ACTION_RECORD_DESKTOP_WEB_TESTCASE = "StartDesktopWebObjectRecording";
	public static final String RESPONSE_EXECUTE_TESTCASE = "UploadTestCaseResult";
	public static final String TEST_CASE_RESULT = "TestCaseResult";
	public static final String ACTION_DM_ERROR = "dmError";
	public static final String ACTION_PING = "ping";

	// communication constants.
	public static final String TEST_CASE_ID = "testCaseId";
	/**
	 * Message keys for ids; TEST_BUILD_PACKAGE_URL is the only key in this group whose text does
	 * not end in Id.
	 */
	public static final String TEST_SUITE_ID = "testSuiteId";
	public static final String TEST_PROJECT_ID = "testProjectId";
	public static final String TEST_RESULT_ID = "testResultId";
	public static final String TEST_RESULT_DETAIL_ID = "testResultDetailId";
	public static final String TEST_PLAN_ID = "testPlanId";
	public static final String TEST_BUILD_ID = "testBuildId";
	public static final String TEST_BUILD_PACKAGE_URL = "buildPackageURL";
	/**
	 * Not final and empty at load, so it holds a usable directory only after some caller assigns
	 * it, and every reader in the process then sees that same value.
	 */
	public static String BASE_DIRECTORY = "";
	// browser binaries key
	public static final String IE_BIN = "IEBin";
	public static final String FIREFOX_BIN = "FirefoxBin";
	public static final String CHROME_BIN = "ChromeBin";
	public static final String OPERA_BIN = "OperaBin";
	public static final String SAFARI_BIN = "SafariBin";
	// browser drivers path key
	public static final String IE_DRIVER = "IEDriver";
	public static final String CHROME_DRIVER = "ChromeDriver";
	public static final String OPERA_DRIVER = "OperaDriver";

	/**
	 * System property names under which driver executable paths are set;
	 * CHROME_OPERA_DRIVER_SYSPROP_KEY is named for both the Chrome and Opera drivers yet holds a
	 * single key.
	 */
	public static final String IE_DRIVER_SYSPROP_KEY = "webdriver.ie.driver";
	public static final String CHROME_OPERA_DRIVER_SYSPROP_KEY = "webdriver.chrome.driver";
	
	
	/**
	 * ERROR_MESSAGE names this same file in its text, so renaming the file means updating that
	 * message too.
	 */
	public static final String BROWSER_CONFIG_FILE = "browser_config.properties";
	/**
	 * Browser names, and also the exact entries the static block adds to BROWSER_LIST; IE's value
	 * is spelled out in full rather than abbreviated.
	 */
	public static final String FIREFOX = "Firefox";
	public static final String CHROME = "Chrome";
	public static final String IE = "InternetExplorer";
	public static final String OPERA = "Opera";
	public static final String SAFARI = "Safari";
	/**
	 * DESKTOP_WEB_LOGS_DIR, DESKTOP_WEB_LOG and AGENT_TYPE_DESKTOP_WEB below share one value, so
	 * code comparing any of them against another will find them equal.
	 */
	public static final String LOGS_DIR = "Logs";
	public static final String DESKTOP_WEB_LOGS_DIR = "DesktopWeb";
	public static final String DESKTOP_WEB_LOG = "DesktopWeb";
	
	public static final String DEFAULT_LOG_LEVEL="DEBUG";
	
	
	// Windows browser paths
	public static final String CHROME_WINDOW_PATH = "C:\\Program Files\\Google\\Chrome\\Application\\chrome.exe";
	public static final String CHROME_WINDOW_PATH_X86 = "C:\\Program Files (x86)\\Google\\Chrome\\Application\\chrome.exe";
	/**
	 * Built once at class load from the localappdata environment variable; if that variable is
	 * unset, getenv returns null and the concatenated path begins with the text null.
	 */
	public static final String CHROME_WINDOW_APP_DATA_PATH = System.getenv("localappdata") + File.separator + "Google\\Chrome" + "\\Application\\chrome.exe";
	
	// Linux browser paths
	public static final String CHROME_LINUX_PATH = "";
	public static final String CHROME_LINUX_PATH_X86 = "";
	
	// Windows browser paths
	public static final String FIREFOX_WINDOW_PATH = "C:\\Program Files\\Mozilla Firefox\\firefox.exe";
	public static final String FIREFOX_WINDOW_PATH_X86 = "C:\\Program Files (x86)\\Mozilla Firefox\\firefox.exe";
	
	// Linux browser paths
	public static final String FIREFOX_LINUX_PATH = "";
	public static final String FIREFOX_LINUX_PATH_X86 = "";
	
	// Windows browser paths
	public static final String IE_WINDOW_PATH = "C:\\Program Files\\Internet Explorer\\iexplore.exe";
	public static final String IE_WINDOW_PATH_X86 = "C:\\Program Files\\Internet Explorer\\iexplore.exe";
	
	// Linux browser paths
	public static final String IE_LINUX_PATH = "";
	public static final String IE_LINUX_PATH_X86 = "";
	
	// Windows browser paths
	public static final String OPERA_WINDOW_PATH = "C:\\Program Files\\Opera\\launcher.exe";
	public static final String OPERA_WINDOW_PATH_X86 = "C:\\Program Files (x86)\\Opera\\launcher.exe";
	
	// Linux browser paths
	public static final String OPERA_LINUX_PATH = "";
	public static final String OPERA_LINUX_PATH_X86 = "";
	
	// Windows browser paths
	public static final String SAFARI_WINDOW_PATH = "C:\\Program Files\\Safari\\Safari.exe";
	public static final String SAFARI_WINDOW_PATH_X86 = "C:\\Program Files (x86)\\Safari\\Safari.exe";
	
	// Linux browser paths
	public static final String SAFARI_LINUX_PATH = "";
	public static final String SAFARI_LINUX_PATH_X86 = "";
	
	public static final String ERROR_MESSAGE = "Browsers path or drives not found on default path or in browser_config.properties";
	public static final String ERROR_MESSAGE_TITLE = "QSAgent Error";

	// Desktop Web Record constants 
	public static final String AGENT_TYPE_DESKTOP_WEB = "DesktopWeb";
	/**
	 * Keys for the recording setup; each ends in a dollar sign that is part of the key, so lookups
	 * must include it.
	 */
	public static final String USERNAME = "Username$";
	public static final String PASSWORD = "Password$";
	public static final String LOADURL = "LoadUrl$";
	public static final String RECORD_SCRIPT_API = "RecordScriptApi$";
	public static final String SEND_ELEMENT_API = "SendElementApi$";
	public static final String PROJECT_ID = "ProjectId$";
	public static final String BUILD_ID = "BuildId$";
	public static final String BASE_DIR = "BaseDir$";
	public static final String OBJECT_RECORDER_JAR = "QSAObjectRecorder-0.0.1.jar";
	
	/**
	 * Starts with a lowercase word and ends with "from ", so it reads as a fragment meant to
	 * follow a driver name and precede a download location; it contains a br tag.
	 */
	public static final String DRIVER_NOT_FOUND = "driver not found. <br>Please click on YES to set the path of driver or download it from ";
	/**
	 * Int codes 1 to 3 saying which driver path a set-path action targets; they must stay distinct
	 * for callers to tell them apart.
	 */
	public static final int ACTION_SET_CHROME_DRIVER = 1;
	public static final int ACTION_SET_IE_DRIVER = 2;
	public static final int ACTION_SET_OPERA_DRIVER = 3;
	/**
	 * Compatibility texts use b and br tags, and all but SAFARI_ERROR end in a line break, so
	 * several can be joined into one HTML message.
	 */
	public static final String IE_ERROR = "<b>Internet Explorer</b> not compatible. Protected Mode settings are not the same for all zones.<br>Open IE->Internet Options->Security Tab->Set Enable protected mode for all four zones.<br><br>";
	public static final String FIREFOX_ERROR = "<b>Mozilla Firefox</b> not compatible. Firefox version 33 and older are supported.<br><br>";
	public static final String CHROME_ERROR = "<b>Chrome</b> not compatible. Please consider installing latest version of Chrome.<br>";
	public static final String OPERA_ERROR = "<b>Opera</b> not compatible. Opera version 27 and above are supported.<br><br>";
	public static final String SAFARI_ERROR = "<b>Safari</b> not compatible. Safari version 5.1+ required. Please install selenium safari extention in browser.";
	
	/**
	 * None of these names contains a path separator, so each names a file or folder relative to
	 * whatever directory it is joined with.
	 */
	public static final String LOCK_FILE = "az-client.lock";
	public static final String PID_FILE = "PID";
	public static final String RESOURCE_DIR = "resources";
	public static final String BROWSER_DRIVERS = "drivers";
	public static final String CHROME_DRIVER_EXE = "chromedriver.exe";
	/**
	 * IE has separate driver file names for 32-bit and 64-bit builds, while CHROME and OPERA have
	 * one each.
	 */
	public static final String IE_DRIVER_X86_EXE = "IEDriverServer32.exe";
	public static final String IE_DRIVER_EXE = "IEDriverServer64.exe";
	public static final String OPERA_DRIVER_EXE = "operadriver.exe";
	/**
	 * Final only fixes the reference: the ArrayList itself stays mutable, so any change a caller
	 * makes is seen by every other reader.
	 */
	public static final List<String> BROWSER_LIST = new ArrayList<String>();

	// Parallel and Sequential Execution Types
	public static final int EXECUTION_TYPE_PARALLEL = 1;
	/**
	 * Int codes for how test cases run, 1 parallel and 2 sequential; an int field left at its
	 * default 0 matches neither.
	 */
	public static final int EXECUTION_TYPE_SEQUENTIAL = 2;
	
	//Testcase data
	public static final String TEST_DATASET = "testDataset";
	public static final String TEST_DATASET_ID = "testDatasetId";
	public static final String DATASET = "dataset";

	//Testcase
	public static final String TEST_CASE_FAILED="FAILED";
	/**
	 * Result and decision markers are fixed uppercase strings, so any comparison against them must
	 * match case exactly.
	 */
	public static final String TEST_CASE_PASS="PASS";
	public static final String DECISION_TYPE_IF="IF";
	public static final String DECISION_TYPE_ENDIF="ENDIF";
	public static final String DECISION_TYPE_ELSE="ELSE";
	public static final String STATEMENT_NOT_EXECUTED="CONDITIONAL_STATEMENT_NOT_EXECUTED";

	/**
	 * Formats as four-digit year, month, day, 24-hour hours, minutes, seconds and three-digit
	 * milliseconds, separated by dashes, a space, colons and a dot.
	 */
	public static final SimpleDateFormat CUSTOM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Compile-time constant fixed at false, so any branch on it takes the same path on every run.
	 */
	public static final boolean MSG_PASSING_ENCRYPTION = false;
	
	//OS Type
	public static final String OS_WINDOWS="3";
	public static final String OS_LINUX="4";
	public static final String OS_MAC="5";
	
	static{
		// Runs once at class load, after the constants above are set, so the list order is CHROME,
		// FIREFOX, IE, SAFARI, OPERA.
		BROWSER_LIST.add(CHROME);
		BROWSER_LIST.add(FIREFOX);
		BROWSER_LIST.add(IE);
		BROWSER_LIST.add(SAFARI);
		BROWSER_LIST.add(OPERA);

	}
	/**
	 * A bare Object whose only use is its identity, for example as a synchronized monitor; because
	 * it is not final, reassigning it would hand later callers a different object from earlier
	 * ones.
	 */
	public static Object COMMON_SEQUENTIAL_OBJ = new Object();
	
}
