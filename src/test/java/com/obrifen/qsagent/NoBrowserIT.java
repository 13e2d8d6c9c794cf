package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NoBrowserIT {

	@Test
	public void withoutBrowsersTheAgentSaysSoAndDoesNotConnect() throws Exception {
		// "NA" leaves ChromeBin unset, so the agent finds no browser.
		Harness harness = new Harness("NA");
		harness.startServer();
		harness.startAgent();
		assertEquals("Browsers path or drives not found on default path or in browser_config.properties",
				Dialogs.text("QSAgent Error"));
		Dialogs.press("QSAgent Error", "OK");
		harness.agent.join(10000);
		assertFalse(harness.agent.isAlive());
		// The agent must end within 10 s of OK and must never have opened the WebSocket.
		assertFalse(harness.standIn.events.toString().contains("CONNECTED"));
	}
}
