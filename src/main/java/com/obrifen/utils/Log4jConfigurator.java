/*
 * Builds a log4j logger that writes both to a file named after the logger inside a given directory
 * and to the console. The constructor creates the directory and an empty log file and keeps the
 * file's absolute path; getAppLogger attaches the two appenders and sets the level from its name.
 */
package com.obrifen.utils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Log4jConfigurator {

    /** Name of logger. */
    private String loggerName;
    /** Log file path. */
    private String logFilePath;
    /**
     * Level name as text, turned into a Level by getLoggerLevel.
     */
    private String loggerLevel;

    public Log4jConfigurator(final File logDir, final String loggerName, final String loggerLevel) throws IOException {
        this.loggerName = loggerName;
        this.loggerLevel = loggerLevel;
        File logFile = null;
        // Create a log directory if it is not exist.
        if (logDir.exists() == false) {
            // mkdirs also creates missing parents; its result is not checked, so a failure
            // surfaces as an IOException from createNewFile.
            logDir.mkdirs();
            logFile = new File(logDir, loggerName + ".log");
            if (logFile.exists() == false) {
            	logFile.createNewFile();
			}
        } else {
			 logFile = new File(logDir, loggerName + ".log");
			 if (logFile.exists() == false) {
				 logFile.createNewFile();
			}
		}
        logFilePath = logFile.getAbsolutePath();
    }

	public Logger getAppLogger() throws IOException {
        Logger rootLogger = Logger.getLogger(loggerName);
        Layout pattern = new PatternLayout("%d %c [%5p] %C.%M() : %m%n");

        Appender newAppender = new FileAppender(pattern, logFilePath, true);
        // With additivity off, messages are not passed on to the appenders of parent loggers.
        rootLogger.setAdditivity(false);
        rootLogger.setLevel(getLoggerLevel(loggerLevel));
        // Each call adds two more appenders to the same named logger, so calling it twice writes
        // every line twice.
        rootLogger.addAppender(newAppender);
        rootLogger.addAppender(new ConsoleAppender(new PatternLayout("%d %c [%5p] %C.%M() : %m%n")));
        return rootLogger;
    }
    
    public Level getLoggerLevel(String loggerLevel){
		// Names match exactly and by case: "debug" or "Info" fall to the default DEBUG, and a null
		// name makes the switch throw NullPointerException.
		switch (loggerLevel) {
		case "ALL":
			return Level.ALL;
		case "DEBUG":
			return Level.DEBUG;
		case "ERROR":
			return Level.ERROR;
		case "FATAL":
			return Level.FATAL;
		case "INFO":
			return Level.INFO;
		case "TRACE":
			return Level.TRACE;
		case "WARN":
			return Level.WARN;
		default:
			return Level.DEBUG;
		}
    }
}
