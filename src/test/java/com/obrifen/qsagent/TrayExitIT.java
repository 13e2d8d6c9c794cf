package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TrayExitIT {

	@Test
	public void theTrayExitEndsTheAgentAndFreesTheLock() throws Exception {
		Harness harness = new Harness("/usr/bin/chromium");
		harness.startServer();
		Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-opens",
				"java.management/sun.management=ALL-UNNAMED", "-cp", System.getProperty("surefire.test.class.path"),
				ChildAgent.class.getName(), "tray", harness.base.getPath()).redirectErrorStream(true)
						.redirectOutput(new File(harness.work, "agent.out")).start();
		harness.until("\"action\":\"setClientType\"");
		assertTrue(new File(harness.base, "az-client.lock").exists());
		OutputStream input = agent.getOutputStream();
		input.write('\n');
		input.flush();
		assertTrue(agent.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, agent.exitValue());
		assertFalse(new File(harness.base, "az-client.lock").exists());
		assertTrue(new String(Files.readAllBytes(new File(harness.base, "Logs/DesktopWeb/DesktopWeb.log").toPath()),
				StandardCharsets.UTF_8).contains("Application closed by exit clicked"));
	}
}
