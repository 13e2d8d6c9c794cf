/*
 * Starts a fresh agent whose Chrome driver file holds plain text, and checks that Chrome registers
 * with version 0, is marked incompatible and raises the QSA Compatibility dialog.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class CompatibilityIT {

	@Test
	public void aBrowserWithoutAVersionIsRegisteredIncompatibleAndNamed() throws Exception {
		Harness harness = new Harness("/usr/bin/chromium");
		File driver = new File(harness.base, "drivers/chromedriver.exe");
		// Deleting first and then writing text leaves a file that exists but cannot run as a
		// driver.
		driver.delete();
		Harness.write(driver, "not a driver");
		harness.startServer();
		harness.startAgent();
		List<String> lines = harness.until("\"action\":\"setClientType\"");
		JSONObject chrome = Harness.message(lines.get(lines.size() - 1)).getJSONObject("data")
				.getJSONObject("Devices").getJSONObject("Chrome");
		assertEquals("0", chrome.getString("browserVersion"));
		assertFalse(chrome.getBoolean("isCompatibile"));
		assertEquals("Chrome not compatible. Please consider installing latest version of Chrome.",
				Dialogs.text("QSA Compatibility"));
		QSAgent.isAgentClose = true;
	}
}
