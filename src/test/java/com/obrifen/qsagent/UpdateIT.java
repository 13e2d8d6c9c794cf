/*
 * Raises browserDriverVersion in the served settings from 1.0 to 1.0.1 so that the agent offers an
 * update. The test answers Yes and checks the download request, then answers No to the follow-up
 * dialog. It then checks the downloaded file and the versions recorded in UpdateInfo.json.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class UpdateIT {

	@Test
	public void aNewerServerVersionIsDownloadedOnceTheUserAgrees() throws Exception {
		Harness harness = new Harness("NA");
		File settings = new File(harness.files, "settings.json");
		// The replacement must match the text of stubs/example/settings.json exactly; otherwise no
		// version changes, and the dialog wait fails after 600 tries of 200 ms.
		Harness.write(settings, Harness.read(settings)
				.replace("\"browserDriverVersion\", \"keyValue\": \"1.0\"", "\"browserDriverVersion\", \"keyValue\": \"1.0.1\""));
		Harness.write(new File(harness.files, "update.zip"), "the update");
		harness.startServer();
		harness.startAgent();
		assertEquals("QSAgent latest updates available. Do you want to download?", Dialogs.text("QSAgent Updates"));
		Dialogs.press("QSAgent Updates", "Yes");
		List<String> lines = harness.until("HTTP GET /download/update.zip");
		String request = lines.get(lines.size() - 1);
		// emailId holds an encoded @, and driverDir carries the raised version 1.0.1.
		assertTrue(request, request.endsWith("?cmd=UpdateAgentFiles&emailId=agent%40example.com&osType=3"
				+ "&agentType=QSABrowserAgent&driverDir=1.0.1"));
		assertTrue(Dialogs.text("QSAgent Updates").startsWith("QSAgent Update successfully."));
		Dialogs.press("QSAgent Updates", "No");
		// The update lands in the work directory, one level above the base directory.
		assertEquals("the update", Harness.read(new File(harness.work, "update.zip")));
		JSONObject info = new JSONObject(Harness.read(new File(harness.base, "UpdateInfo.json")));
		assertEquals("1.0.1", info.getString("browserDriverVersion"));
		// Only the driver version was raised, so the agent version stays 1.0.
		assertEquals("1.0", info.getString("browserAgentVersion"));
		assertTrue(info.getBoolean("updateZipAvalable"));
	}
}
