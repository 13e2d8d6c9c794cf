/*
 * Enumerates agent failure kinds, each pairing a numeric code from 1 to 10 with a message key
 * string. The two getters only read values that are fixed in the constant list.
 */
package com.obrifen.constants;

public enum QSAErrors {
	/**
	 * Codes run consecutively and nothing checks them for clashes, so a new constant must pick an
	 * unused code by hand.
	 */
	DOWNLOAD_FAILED(1, "msg_dm_error_downloadfailed"),
	UNZIP_FAILED(2, "msg_dm_error_testbuild_unzipfailes"),
	APP_INSTALLATION_FAILED(3, "msg_dm_error_appinstallation_failed"),
	WEBDRIVER_INITIALIZATION_FAILED(4, "msg_dm_error_webdriver_initializationfailed"),
	ACTION_MAPPING_FAILED(5, "msg_dm_error_receivedactionmapping_failed"),
	RECORD_ACTION_FAILED(6, "msg_dm_error_recordaction_failed"),
	PROPERTIES_FILE_NOT_DETECT(7, "msd_dm_error_propertiesfile_notfound"),
	TESTCASE_SCRIPT_NOT_FOUND(8, "msg_dm_error_testcasescript_notfound"),
	BROWSER_NOT_AVAILABLE(9, "msg_dmerror_browser_notfound"),
	BROWSER_DRIVER_NOT_AVAILABLE(10, "msg_dmerror_browserdriver_notfound")
	; 
	private final int errorCode;
	private final String errorKey;
	
	private QSAErrors(int errorCode, String errorKey){
		this.errorCode = errorCode;
		this.errorKey = errorKey;
	}
		
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorKey() {
		return errorKey;
	}
}
