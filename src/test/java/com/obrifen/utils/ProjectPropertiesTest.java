/*
 * loadServerProperties reads a JSON array of keyName and keyValue objects. Each known key must
 * fill its getter, and an unknown key must be skipped without an error. allowMaxConnection must
 * parse as an int, and a value such as "many" throws NumberFormatException.
 */
package com.obrifen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProjectPropertiesTest {

	private static String setting(String name, String value) {
		// Nothing is escaped, so names and values must not hold quotes or backslashes.
		return "{\"keyName\": \"" + name + "\", \"keyValue\": \"" + value + "\"}";
	}

	@Test
	public void serverSettingsFillTheirFieldsAndUnknownKeysAreSkipped() throws Exception {
		ProjectProperties properties = ProjectProperties.loadServerProperties("[" + setting("allowMaxConnection", "4") + ","
				+ setting("loggerLevel", "INFO") + "," + setting("browserAgentVersion", "2.0") + ","
				+ setting("objectRecorderAgentVersion", "2.1") + "," + setting("objectRecorderVersion", "2.2") + ","
				+ setting("commonDirVersion", "2.3") + "," + setting("browserDriverVersion", "2.4") + ","
				+ setting("somethingElse", "x") + "]");
		// The string "4" is read as the int 4.
		assertEquals(4, properties.getMaxAllowConnections());
		assertEquals("INFO", properties.getLoggerLevel());
		assertEquals("2.0", properties.getBrowserAgentVersion());
		assertEquals("2.1", properties.getObjectRecorderAgentVersion());
		assertEquals("2.2", properties.getObjectRecorderVersion());
		assertEquals("2.3", properties.getCommonDirVersion());
		assertEquals("2.4", properties.getBrowserDriverVersion());
	}

	@Test(expected = NumberFormatException.class)
	public void aMaxConnectionThatIsNoNumberIsRefused() throws Exception {
		// The test passes only if this call throws NumberFormatException.
		ProjectProperties.loadServerProperties("[" + setting("allowMaxConnection", "many") + "]");
	}
}
