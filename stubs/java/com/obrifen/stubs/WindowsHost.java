package com.obrifen.stubs;

import com.obrifen.qsagent.QSAgent;

import org.apache.commons.lang3.SystemUtils;

/**
 * Stand-in for the Windows host that QSAgent.main asks for. It shows a Windows os.name to
 * commons-lang3 SystemUtils alone, while it initialises, puts the real value back at once (the
 * JDK's own networking breaks on Linux under a Windows name) and then starts the agent.
 * Usage: WindowsHost BASE_DIR
 */
public class WindowsHost {

	public static void main(String[] args) {
		String osName = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try {
			System.out.println("Windows host stand-in: " + SystemUtils.OS_NAME);
		} finally {
			System.setProperty("os.name", osName);
		}
		QSAgent.main(args);
	}
}
