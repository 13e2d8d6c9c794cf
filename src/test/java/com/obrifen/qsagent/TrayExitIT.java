/*
 * Starts ChildAgent in its own JVM with "tray" and waits until the agent registers with
 * setClientType, at which point its lock file exists. It then writes a newline to the child's
 * standard input. The child must exit with 0 within 60 seconds, remove the lock file and log the
 * exit click.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TrayExitIT {

	@Test
	public void theTrayExitEndsTheAgentAndFreesTheLock() throws Exception {
		Harness harness = new Harness("/usr/bin/chromium");
		harness.startServer();
		Process agent = Harness.childAgent(new File(harness.work, "agent.out"), "tray", harness.base.getPath());
		harness.until("\"action\":\"setClientType\"");
		assertTrue(new File(harness.base, "az-client.lock").exists());
		OutputStream input = agent.getOutputStream();
		input.write('\n');
		// Without the flush, the newline could stay buffered in this JVM and never reach the
		// child.
		input.flush();
		assertTrue(agent.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, agent.exitValue());
		assertFalse(new File(harness.base, "az-client.lock").exists());
		assertTrue(Harness.read(new File(harness.base, "Logs/DesktopWeb/DesktopWeb.log")).contains("Application closed by exit clicked"));
	}
}
