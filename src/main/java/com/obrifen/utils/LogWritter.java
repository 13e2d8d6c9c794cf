/*
 * Holds the process-wide logger: initialize builds it once from the Constant directory, name and
 * level, and getLogger returns it, null until initialize has run.
 */
package com.obrifen.utils;

import com.obrifen.constants.Constant;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class LogWritter {
	
	private static Logger logger;

	public static void initialize() throws IOException {
		File logDir = new File(Constant.BASE_DIRECTORY + File.separator + Constant.LOGS_DIR + File.separator + Constant.DESKTOP_WEB_LOGS_DIR);
		Log4jConfigurator log4jConfigurator = new Log4jConfigurator(logDir, Constant.DESKTOP_WEB_LOG, Constant.DEFAULT_LOG_LEVEL);
		logger = log4jConfigurator.getAppLogger();
	}

	public static Logger getLogger() {
		return logger;
	}
}
