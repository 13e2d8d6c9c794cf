/*
 * Runs one agent in this JVM end to end: startAgent starts the harness's server, then the agent,
 * and keeps its setClientType registration. Each test then sends a command through harness.standIn
 * and reads the agent's output lines with harness.until up to a marker. All tests share that
 * agent, its base directory and its log, so each must leave the browser socket closed and the
 * agent connected, in whatever order JUnit runs them.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrifen.wrapper.desktopweb.SeleniumDesktopWebAPI;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One agent, started as the program starts it, against the server stand-in and the real Chromium.
 */
public class AgentIT {

	/**
	 * The runtime name has the form pid@host, so the part before '@' is this JVM's process id,
	 * e.g. 4242 from 4242@box; the agent must record that same id.
	 */
	private static final String PID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
	private static Harness harness;
	private static String registration;

	@BeforeClass
	public static void startAgent() throws Exception {
		harness = new Harness("/usr/bin/chromium");
		// A lock file left empty by a start that ended early names no running agent.
		Harness.write(new File(harness.base, "az-client.lock"), "");
		harness.startServer();
		harness.startAgent();
		// until blocks until an output line contains the marker and returns the lines read; the
		// last of them is taken as the registration message.
		List<String> lines = harness.until("\"action\":\"setClientType\"");
		registration = lines.get(lines.size() - 1);
	}

	@AfterClass
	public static void closeAgent() {
		QSAgent.isAgentClose = true;
	}

	/** Runs the script once per dataset id and returns what the browser socket sent. */
	private static List<JSONObject> run(String session, int executionType, JSONArray script, String dataset, int... ids)
			throws Exception {
		// Packs the script and dataset into a zip the harness serves, and gets back its download
		// URL.
		String url = harness.zip(session + ".zip", "script.json", script.toString(), "dataset.json", dataset);
		// One iteration is requested per dataset id in ids, on Chrome.
		harness.standIn.command(Harness.executeTestCase(harness.server(), session, "Chrome", executionType, url, "script.json", "dataset.json", ids));
		// Waiting for CLOSED lets the whole run finish before anything is checked; received keeps
		// only this session's messages.
		return Harness.received(harness.until("CLOSED"), session);
	}

	/** The data of the messages with this action; for TestCaseResult only the iterations' ends. */
	private static List<JSONObject> data(List<JSONObject> messages, String action) {
		List<JSONObject> data = new ArrayList<>();
		for (JSONObject message : messages) {
			JSONObject item = message.getJSONObject("data");
			// optBoolean is false when IsTestCaseStart is absent, so step results and iteration
			// ends are kept and only the start notices are dropped.
			if (message.getString("action").equals(action) && !item.optBoolean("IsTestCaseStart")) {
				data.add(item);
			}
		}
		return data;
	}

	private static String[] statuses(List<JSONObject> data) {
		String[] statuses = new String[data.size()];
		for (JSONObject item : data) {
			// Each status lands at its ScreenShotNo, so the numbers must run from 0 below the
			// count: results numbered 0, 1, 2 give a three-element array in step order, while a
			// number at or above the count throws ArrayIndexOutOfBoundsException and a gap leaves
			// null.
			statuses[item.getInt("ScreenShotNo")] = item.getString("TestCaseStatus");
		}
		return statuses;
	}

	/**
	 * One dataset, id 1, with no values, for scripts whose steps carry their own input.
	 */
	private static final String ONE_DATASET = "{\"testDataset\": [{\"testDatasetId\": 1, \"dataset\": {}}]}";

	@Test
	public void registersChromeWithItsVersionAndDriver() throws Exception {
		Process chromium = new ProcessBuilder("/usr/bin/chromium", "--version").start();
		// The first dotted number in the --version output, such as 1.2.3, must equal the version
		// the agent registered.
		Matcher version = Pattern.compile("\\d+(\\.\\d+)+").matcher(IOUtils.toString(chromium.getInputStream(), StandardCharsets.UTF_8));
		assertTrue(version.find());
		JSONObject chrome = Harness.message(registration).getJSONObject("data")
				.getJSONObject("Devices").getJSONObject("Chrome");
		assertEquals(version.group(), chrome.getString("browserVersion"));
		assertTrue(chrome.getBoolean("browserDriver"));
		// isCompatibile is spelled as the agent sends it; any other spelling makes the lookup
		// throw.
		assertTrue(chrome.getBoolean("isCompatibile"));
		// PID, not az-client.lock: closing a file read in this JVM would release the agent's lock on it.
		assertEquals(PID, Harness.read(new File(harness.base, "PID")));
		assertTrue(Harness.read(new File(harness.base, "Logs/DesktopWeb/DesktopWeb.log")).contains("Connecting to : ws://127.0.0.1:"));
	}

	@Test
	public void runsTheExampleOncePerDatasetWithItsScreenshot() throws Exception {
		JSONArray script = new JSONArray(Harness.read(new File("stubs/example/script.json")));
		// Datasets 1 and 2 give two iterations of the example script.
		List<JSONObject> messages = run("example", 1, script, Harness.read(new File("stubs/example/dataset.json")), 1, 2);
		List<JSONObject> starts = new ArrayList<>();
		for (JSONObject message : messages) {
			if (message.getJSONObject("data").optBoolean("IsTestCaseStart")) {
				starts.add(message);
			}
		}
		assertEquals(2, starts.size());
		List<JSONObject> ends = data(messages, "TestCaseResult");
		assertEquals(2, ends.size());
		List<String> iterations = new ArrayList<>();
		for (JSONObject end : ends) {
			assertEquals("PASS", end.getString("TestCaseStatus"));
			iterations.add(end.getString("TestResultDetailId"));
		}
		// The ends may arrive in either order, so the detail ids are checked as a set.
		assertTrue(iterations.containsAll(Arrays.asList("r1", "r2")));
		List<JSONObject> steps = data(messages, "UploadTestCaseResult");
		assertEquals(6, steps.size());
		for (JSONObject step : steps) {
			assertEquals("PASS", step.getString("TestCaseStatus"));
			String screenshot = step.getJSONObject("Data").getString("Screenshot");
			// Only step 3 carries a screenshot; every other step sends an empty string.
			assertEquals(step.getInt("TestCaseStepId") == 3, !screenshot.isEmpty());
			if (!screenshot.isEmpty()) {
				// Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this checks that the
				// decoded screenshot is a PNG image.
				assertEquals("PNG", new String(Base64.getDecoder().decode(screenshot), 1, 3, StandardCharsets.US_ASCII));
			}
		}
		// The per-run directory named browser@session is gone once the run is over.
		assertFalse(new File(harness.base, "Chrome@example").exists());
	}

	@Test
	public void aFailingAssertionEndsTheIterationAsFailed() throws Exception {
		// The name is set to Ann, so step 3's expected Hello Bob fails, and step 4 must never run.
		JSONArray script = new JSONArray().put(Harness.step(1, "setText", "name", "Ann")).put(Harness.step(2, "click", "greet", null))
				.put(Harness.step(3, "assert_Verify_Text", "greeting", "Hello Bob")).put(Harness.step(4, "click", "greet", null));
		List<JSONObject> messages = run("failing", 1, script, ONE_DATASET, 1);
		JSONObject end = data(messages, "TestCaseResult").get(0);
		assertEquals("FAILED", end.getString("TestCaseStatus"));
		assertEquals(3, end.getInt("TestCaseStepId"));
		assertTrue(end.getString("Exception").startsWith("Assertion Failed for required Element text"));
		List<JSONObject> steps = data(messages, "UploadTestCaseResult");
		// Three statuses, not four: nothing is reported for the step after the failure.
		assertArrayEquals(new String[] { "PASS", "PASS", "FAILED" }, statuses(steps));
		for (JSONObject step : steps) {
			// Here the failing step 3 is the only step with a screenshot.
			assertEquals(step.getInt("TestCaseStepId") == 3, !step.getJSONObject("Data").getString("Screenshot").isEmpty());
		}
	}

	@Test
	public void ifElseEndIfRunsOnlyTheBranchThatHolds() throws Exception {
		// Trace: step 1 finds greet and stores true in found; step 2 runs because found is true;
		// the ELSE step 3, step 4 (which needs false) and the ENDIF step 5 are reported as
		// skipped; steps 6 and 7 run unconditionally and see Ann's greeting.
		JSONObject condition = Harness.step(1, "assert_Element_Present", "greet", "true")
				.put("decision", new JSONObject().put("decisionType", "IF").put("decisionVariable", "found"));
		JSONArray script = new JSONArray().put(condition)
				.put(Harness.step(2, "setText", "name", "Ann").put("executionCondition",
						new JSONObject().put("conditionKey", "found").put("conditionValue", true)))
				.put(Harness.step(3, "click", "greet", null).put("decision", new JSONObject().put("decisionType", "ELSE")))
				.put(Harness.step(4, "assert_Verify_Text", "greeting", "never").put("executionCondition",
						new JSONObject().put("conditionKey", "found").put("conditionValue", false)))
				.put(Harness.step(5, "click", "greet", null)
						.put("decision", new JSONObject().put("decisionType", "ENDIF").put("decisionVariable", "found")))
				.put(Harness.step(6, "click", "greet", null)).put(Harness.step(7, "assert_Verify_Text", "greeting", "Hello Ann"));
		List<JSONObject> messages = run("decision", 1, script, ONE_DATASET, 1);
		String skipped = "CONDITIONAL_STATEMENT_NOT_EXECUTED";
		assertArrayEquals(new String[] { "PASS", "PASS", skipped, skipped, skipped, "PASS", "PASS" },
				statuses(data(messages, "UploadTestCaseResult")));
		assertEquals("PASS", data(messages, "TestCaseResult").get(0).getString("TestCaseStatus"));
	}

	@Test
	public void anExitIterationEventEndsTheIterationAsFailed() throws Exception {
		// An exit_iteration step ends the iteration at once: only its own result is sent, step 2
		// is never reported, and the iteration counts as FAILED.
		JSONObject exit = Harness.step(1, "exit_iteration", "greet", null)
				.put("decision", new JSONObject().put("decisionType", "IF").put("decisionVariable", "leave"));
		List<JSONObject> messages = run("exit", 1, new JSONArray().put(exit).put(Harness.step(2, "click", "greet", null)),
				ONE_DATASET, 1);
		assertEquals(1, data(messages, "UploadTestCaseResult").size());
		assertEquals("FAILED", data(messages, "TestCaseResult").get(0).getString("TestCaseStatus"));
	}

	@Test
	public void assertVariableTextFailsOnceTheStoredTextChanges() throws Exception {
		// Step 3 stores the greeting shown for Ann, and step 4 takes its text from dataset key 4.
		// So r1 enters Ann again and step 6 still matches, while r2 enters Bob, the greeting
		// changes and step 6 fails.
		JSONArray script = new JSONArray().put(Harness.step(1, "setText", "name", "Ann")).put(Harness.step(2, "click", "greet", null))
				.put(Harness.step(3, "store_Variable_Value", "greeting", "Hello")).put(Harness.step(4, "setText", "name", null))
				.put(Harness.step(5, "click", "greet", null)).put(Harness.step(6, "assert_Variable_Text", "greeting", "Hello"));
		String datasets = "{\"testDataset\": [{\"testDatasetId\": 1, \"dataset\": {\"4\": \"Ann\"}},"
				+ " {\"testDatasetId\": 2, \"dataset\": {\"4\": \"Bob\"}}]}";
		List<JSONObject> ends = data(run("variable", 1, script, datasets, 1, 2), "TestCaseResult");
		assertEquals(2, ends.size());
		for (JSONObject end : ends) {
			boolean changed = end.getString("TestResultDetailId").equals("r2");
			assertEquals(changed ? "FAILED" : "PASS", end.getString("TestCaseStatus"));
			if (changed) {
				assertEquals(6, end.getInt("TestCaseStepId"));
			}
		}
	}

	@Test
	public void anUnsupportedIdentifierStrategyFindsNoElement() throws Exception {
		// With strategy name, step 2's IF finds nothing, stores false in found and still passes;
		// step 3 and the ENDIF step 4 are skipped, and step 5 clicks through its id, leaving Ann's
		// greeting for step 6.
		JSONObject condition = Harness.step(2, "assert_Element_Present", "greet", "true")
				.put("decision", new JSONObject().put("decisionType", "IF").put("decisionVariable", "found"));
		condition.getJSONObject("uiElement").put("identifierStrategy", "name");
		JSONObject click = Harness.step(5, "click", "greet", null);
		click.getJSONObject("uiElement").put("identifierStrategy", "name");
		JSONArray script = new JSONArray().put(Harness.step(1, "setText", "name", "Ann")).put(condition)
				.put(Harness.step(3, "setText", "name", "Bob").put("executionCondition",
						new JSONObject().put("conditionKey", "found").put("conditionValue", true)))
				.put(Harness.step(4, "click", "greet", null)
						.put("decision", new JSONObject().put("decisionType", "ENDIF").put("decisionVariable", "found")))
				.put(click).put(Harness.step(6, "assert_Verify_Text", "greeting", "Hello Ann"));
		List<JSONObject> messages = run("strategy", 1, script, ONE_DATASET, 1);
		String skipped = "CONDITIONAL_STATEMENT_NOT_EXECUTED";
		// The click falls back to the element's id once the strategy has failed.
		assertArrayEquals(new String[] { "PASS", "PASS", skipped, skipped, "PASS", "PASS" },
				statuses(data(messages, "UploadTestCaseResult")));
	}

	@Test
	public void aStepThatCannotBeMappedStopsItsBrowser() throws Exception {
		JSONObject unmapped = Harness.step(2, "click", "greet", null);
		// Without uiElement, step 2 cannot be mapped, and the run must end with dmError.
		unmapped.remove("uiElement");
		List<JSONObject> messages = run("unmapped", 1, new JSONArray().put(Harness.step(1, "click", "greet", null)).put(unmapped),
				ONE_DATASET, 1);
		assertEquals("dmError", messages.get(messages.size() - 1).getString("action"));
		// No chromedriver process may remain below this JVM, so the browser was stopped despite
		// the error.
		assertEquals(0, ProcessHandle.current().descendants()
				.filter(process -> process.info().command().orElse("").contains("chromedriver")).count());
	}

	@Test
	public void executionTypeTwoRunsTheBrowserInTurn() throws Exception {
		JSONArray script = new JSONArray().put(Harness.step(1, "click", "greet", null))
				.put(Harness.step(2, "assert_Verify_Text", "greeting", "Hello"));
		List<JSONObject> messages = run("sequential", 2, script, ONE_DATASET, 1);
		assertEquals("PASS", data(messages, "TestCaseResult").get(0).getString("TestCaseStatus"));
		assertTrue(Harness.read(new File(harness.base, "Logs/DesktopWeb/DesktopWeb.log")).contains("Sequential execution request."));
	}

	/**
	 * Sends a command and returns the data of the next dmError message, which holds the error code
	 * and, when known, the key set.
	 */
	private static JSONObject dmError(String command) throws Exception {
		harness.standIn.command(command);
		List<String> lines = harness.until("\"action\":\"dmError\"");
		return Harness.message(lines.get(lines.size() - 1)).getJSONObject("data");
	}

	@Test
	public void errorsReachTheServerAsDmError() throws Exception {
		String url = harness.zip("errors.zip", "script.json", "[]", "dataset.json", ONE_DATASET);
		// Codes traced here: a Firefox request gives 10, an unserved zip URL gives 1, a file that
		// is not a zip gives 2, and a script name absent from a valid zip gives 5, with the test
		// case id in keySet.
		assertEquals(10, dmError(Harness.executeTestCase(harness.server(), "firefox", "Firefox", 1, url, "script.json", "dataset.json", 1))
				.getInt("errorCode"));
		String absent = harness.server() + "/download/absent.zip";
		assertEquals(1, dmError(Harness.executeTestCase(harness.server(), "absent", "Chrome", 1, absent, "script.json", "dataset.json", 1))
				.getInt("errorCode"));
		Harness.write(new File(harness.files, "broken.zip"), "not a zip");
		String broken = harness.server() + "/download/broken.zip";
		assertEquals(2, dmError(Harness.executeTestCase(harness.server(), "broken", "Chrome", 1, broken, "script.json", "dataset.json", 1))
				.getInt("errorCode"));
		JSONObject inRun = dmError(Harness.executeTestCase(harness.server(), "missing", "Chrome", 1, url, "missing.json", "dataset.json", 1));
		assertEquals(5, inRun.getInt("errorCode"));
		assertEquals("tc", inRun.getJSONObject("keySet").getString("testCaseId"));
		// The missing-script case opened a browser socket; waiting for it to close keeps its lines
		// out of later tests.
		harness.until("CLOSED");
	}

	@Test
	public void startsTheObjectRecorderWithItsParameters() throws Exception {
		// The command carries project 7 and an app URL, but no build id, credentials or paths.
		harness.standIn.command(new JSONObject().put("action", "StartDesktopWebObjectRecording").put("agentType", "DesktopWeb")
				.put("data", new JSONObject().put("projectId", 7).put("buildApp", new JSONObject().put("appPackage", "http://app")))
				.toString());
		File log = new File(harness.base, "Logs/DesktopWeb/DesktopWeb.log");
		String baseDir = "BaseDir$" + harness.base.getPath() + "/";
		// The parameters may be logged after the command returns, so this polls the log for up to
		// 100 tries of 200 ms, 20 s in all, until the BaseDir line appears.
		for (int attempt = 0; attempt < 100 && !Harness.read(log).contains(baseDir); attempt++) {
			Thread.sleep(200);
		}
		for (String parameter : new String[] { "Username$agent", "Password$secret", "LoadUrl$http://app",
				"RecordScriptApi$" + harness.server() + "/record", "ProjectId$7", "BuildId$0", baseDir }) {
			// Each parameter is logged as " : Name$value" on its own line; BuildId is 0 when the
			// command sends none.
			assertTrue(parameter, Harness.read(log).contains(" : " + parameter + "\n"));
		}
	}

	@Test
	public void aSecondLaunchIsRefused() throws Exception {
		File out = new File(harness.work, "second.out");
		// A second agent in its own JVM on the same base directory, told to print and accept the
		// QSA Error dialog.
		Process child = Harness.childAgent(out, "answer", "QSA Error", harness.base.getPath());
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		String output = Harness.read(out);
		// The refused launch must exit with status 0, show the already-running message and leave
		// the first agent's PID file as it is.
		assertEquals(output, 0, child.exitValue());
		assertTrue(output, output.contains("DIALOG QSAgent is already running. close it from system tray."));
		assertFalse(output, output.contains("In Exception"));
		assertEquals(PID, Harness.read(new File(harness.base, "PID")));
	}

	@Test
	public void reconnectsOnceTheServerIsBack() throws Exception {
		harness.standIn.stop();
		Thread.sleep(3000);
		harness.startServer();
		// A new setClientType registration shows the agent reconnected without being told to.
		harness.until("\"action\":\"setClientType\"");
	}

	@Test
	public void aDroppedBrowserSocketResumesItsRun() throws Exception {
		// Step 2's 4 s wait leaves time to drop the browser sockets after step 1's result and
		// before the run ends.
		JSONArray script = new JSONArray().put(Harness.step(1, "click", "greet", null)).put(Harness.step(2, "sleepWait", "greet", "4000"))
				.put(Harness.step(3, "assert_Verify_Text", "greeting", "Hello")).put(Harness.step(4, "assert_Verify_Text", "greeting", "Hello"))
				.put(Harness.step(5, "assert_Verify_Text", "greeting", "Hello"));
		String url = harness.zip("resume.zip", "script.json", script.toString(), "dataset.json", ONE_DATASET);
		harness.standIn.command(Harness.executeTestCase(harness.server(), "resume", "Chrome", 1, url, "script.json", "dataset.json", 1));
		harness.until("\"action\":\"UploadTestCaseResult\"", "\"session\":\"resume\"");
		harness.standIn.dropBrowsers();
		// 1006 is the WebSocket code for a connection closed without a close frame.
		harness.until("CLOSED 1006");
		// What was sent before the agent noticed the drop is lost; the results after it come on the new socket.
		List<JSONObject> resumed = Harness.received(harness.until("CLOSED"), "resume");
		assertFalse(resumed.isEmpty());
	}

	@Test
	public void isSortedListFollowsTheFirstChange() throws Exception {
		SeleniumDesktopWebAPI wrapper = new SeleniumDesktopWebAPI("Chrome");
		try {
			// null and empty lists are not sorted, while one element or equal elements are; the
			// first pair that differs fixes the direction, so a c b rises then falls and c a b
			// falls then rises, and both are false.
			assertFalse(wrapper.isSortedList(null));
			assertFalse(wrapper.isSortedList(new ArrayList<String>()));
			assertTrue(wrapper.isSortedList(new ArrayList<>(Arrays.asList("b"))));
			assertTrue(wrapper.isSortedList(new ArrayList<>(Arrays.asList("b", "b"))));
			assertTrue(wrapper.isSortedList(new ArrayList<>(Arrays.asList("a", "a", "b", "c"))));
			assertTrue(wrapper.isSortedList(new ArrayList<>(Arrays.asList("c", "c", "b", "a"))));
			assertFalse(wrapper.isSortedList(new ArrayList<>(Arrays.asList("a", "c", "b"))));
			assertFalse(wrapper.isSortedList(new ArrayList<>(Arrays.asList("c", "a", "b"))));
		} finally {
			// Stops the driver even when an assertion fails, so no browser outlives the test.
			wrapper.StopDriver();
		}
	}
}
