/*
 * Runs the built jar in its own JVM on a harness base directory, so target/qsagent-1.0.jar must be
 * built first. Within 30 seconds it must exit with 0 and print only its OS line. It must also
 * leave neither a Logs directory nor the lock file behind.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LinuxStartIT {

	@Test
	public void theRunnableJarOnlyAnnouncesItselfOnThisOs() throws Exception {
		Harness harness = new Harness("/usr/bin/chromium");
		File out = new File(harness.work, "agent.out");
		Process agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "target/qsagent-1.0.jar",
				harness.base.getPath()).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, agent.exitValue());
		assertEquals("In checkInstanceOf Linux\n", Harness.read(out));
		assertFalse(new File(harness.base, "Logs").exists());
		assertFalse(new File(harness.base, "az-client.lock").exists());
	}
}
