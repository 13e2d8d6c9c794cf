package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class LinuxStartIT {

	@Test
	public void theRunnableJarOnlyAnnouncesItselfOnThisOs() throws Exception {
		Harness harness = new Harness("/usr/bin/chromium");
		Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "target/qsagent-1.0.jar",
				harness.base.getPath()).redirectErrorStream(true).start();
		String output = IOUtils.toString(agent.getInputStream(), StandardCharsets.UTF_8);
		agent.waitFor(30, TimeUnit.SECONDS);
		assertEquals(0, agent.exitValue());
		assertEquals("In checkInstanceOf Linux\n", output);
		assertFalse(new File(harness.base, "Logs").exists());
		assertFalse(new File(harness.base, "az-client.lock").exists());
	}
}
