package com.obrifen.qsagent;

import static org.junit.Assert.fail;

import com.obrifen.stubs.ServerStandIn;
import com.obrifen.stubs.WindowsHost;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A base directory laid out as stubs/start.sh does, on a free port, the server stand-in in this
 * JVM and the agent started through the Windows host stand-in.
 */
class Harness {

	final File work;
	final File base;
	final File files;
	final int port;
	/**
	 * Null until startServer runs.
	 */
	ServerStandIn standIn;
	/**
	 * Null until startAgent runs; childAgent does not set it.
	 */
	Thread agent;

	/**
	 * chromeBin replaces "ChromeBin=NA" in the templates; passing "NA" leaves the value as it was.
	 */
	Harness(String chromeBin) throws Exception {
		work = Files.createTempDirectory("qsa").toFile();
		base = new File(work, "base");
		files = new File(work, "server");
		new File(base, "drivers").mkdirs();
		new File(base, "resources").mkdirs();
		new File(files, "commands").mkdirs();
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Relative paths such as src/main/basedir and stubs resolve from the working directory, so
		// the tests must run from the project root.
		for (File file : new File("src/main/basedir").listFiles()) {
			String text = read(file)
					.replace("127.0.0.1:8787", "127.0.0.1:" + port).replace("ChromeBin=NA", "ChromeBin=" + chromeBin);
			write(new File(base, file.getName()), text);
		}
		// The agent finds the system chromedriver under the Windows file name it looks for.
		Files.createSymbolicLink(new File(base, "drivers/chromedriver.exe").toPath(), new File("/usr/bin/chromedriver").toPath());
		// COPY_ATTRIBUTES keeps file attributes such as the execute permission of the script.
		Files.copy(new File("stubs/run_object_recorder.bat").toPath(), new File(base, "resources/run_object_recorder.bat").toPath(),
				StandardCopyOption.COPY_ATTRIBUTES);
		// settings.json is served at SettingApiURL's path and page.html at /page/page.html, which
		// executeTestCase uses as AppPackage.
		for (String name : new String[] { "settings.json", "page.html" }) {
			Files.copy(new File("stubs/example", name).toPath(), new File(files, name).toPath());
		}
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The JSON of a RECEIVED line of the stand-in. */
	static JSONObject message(String line) {
		// The line must start with "RECEIVED "; that prefix is cut off and the rest parsed as
		// JSON.
		return new JSONObject(line.substring("RECEIVED ".length()));
	}

	/** ChildAgent in a JVM of its own, as the agent is started, its output in the file. */
	static Process childAgent(File output, String... args) throws Exception {
		// The child uses this JVM's java binary and the test class path that surefire sets, with
		// java.management/sun.management opened to unnamed modules.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "--add-opens",
				"java.management/sun.management=ALL-UNNAMED", "-cp", System.getProperty("surefire.test.class.path"),
				ChildAgent.class.getName()));
		command.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, and both go to the given file.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String server() {
		return "http://127.0.0.1:" + port;
	}

	void startServer() throws Exception {
		standIn = new ServerStandIn(base, files);
		standIn.start();
	}

	void startAgent() {
		// The agent runs on its own thread in this JVM, so Dialogs can find and answer its
		// windows.
		agent = new Thread(() -> WindowsHost.main(new String[] { base.getPath() }));
		agent.start();
	}

	/** The stand-in's lines up to and including the first that contains every part. */
	List<String> until(String... parts) throws Exception {
		List<String> lines = new ArrayList<>();
		// The wait gives up 150 seconds after the call.
		long end = System.currentTimeMillis() + 150000;
		while (System.currentTimeMillis() < end) {
			// Every line taken here is removed from the queue, matching or not, so a later call
			// only sees lines after this match.
			String line = standIn.events.poll(1, TimeUnit.SECONDS);
			if (line == null) {
				continue;
			}
			lines.add(line);
			boolean all = true;
			for (String part : parts) {
				// A line matches only when it contains every part; with no parts, the first line
				// matches.
				all &= line.contains(part);
			}
			if (all) {
				return lines;
			}
		}
		fail("No line with " + String.join(", ", parts) + " after " + lines);
		// Never reached, since fail throws; it only satisfies the compiler.
		return null;
	}

	/** A zip of name and content pairs in the stand-in's files, as /download/NAME serves it. */
	String zip(String name, String... entries) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, name)))) {
			// Entries alternate name and content; for example, zip("p.zip", "a.json", "[]") writes
			// one entry a.json and returns server() + "/download/p.zip". An odd count fails on the
			// missing content.
			for (int index = 0; index < entries.length; index += 2) {
				zip.putNextEntry(new ZipEntry(entries[index]));
				zip.write(entries[index + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return server() + "/download/" + name;
	}

	/** An ExecuteTestCase of one test case for one browser, one iteration per dataset id. */
	static String executeTestCase(String server, String session, String browserName, int executionType, String packageUrl,
			String scriptFile, String datasetFile, int... datasetIds) {
		JSONArray datasetMap = new JSONArray();
		// Each id gives one dataset map entry, its id as a string; for example, ids 1 and 2 give
		// entries with TestMediumResultId r1 and r2.
		for (int id : datasetIds) {
			datasetMap.put(new JSONObject().put("testDatasetId", String.valueOf(id)).put("TestMediumResultId", "r" + id));
		}
		JSONObject testCase = new JSONObject().put("TestCaseId", "tc").put("TestSuiteId", "ts").put("TestProjectId", "tp")
				.put("TestResultId", "tr").put("TestPlanId", "pl").put("BuildId", "b").put("ExecutionOrderNo", 1)
				.put("ScriptFileName", scriptFile).put("TestDatasetFileName", datasetFile).put("TestDatasetMap", datasetMap);
		JSONObject browser = new JSONObject().put("BrowserKey", "key").put("BrowserName", browserName).put("BrowserId", "browser-1")
				.put("TestSuites", new JSONArray().put(new JSONObject().put("TestSuiteId", "ts")
						.put("TestCases", new JSONArray().put(testCase))));
		JSONObject data = new JSONObject().put("ProjectId", "tp").put("AppPackage", server + "/page/page.html")
				.put("BuildPackageURL", packageUrl).put("ExecutionType", executionType)
				.put("Browsers", new JSONArray().put(browser));
		return new JSONObject().put("action", "ExecuteTestCase").put("agentType", "DesktopWeb").put("serialno", "agent")
				.put("session", session).put("destination", "console").put("data", data).toString();
	}

	/** The messages the stand-in received for the session, in order. */
	static List<JSONObject> received(List<String> lines, String session) {
		List<JSONObject> messages = new ArrayList<>();
		for (String line : lines) {
			// Matching "session":"X" as a substring relies on the agent writing compact JSON, with
			// no space after the colon.
			if (line.startsWith("RECEIVED ") && line.contains("\"session\":\"" + session + "\"")) {
				messages.add(message(line));
			}
		}
		return messages;
	}

	/** One script step: stepId, event, the id of its element and its input. */
	static JSONObject step(int stepId, String event, String elementId, String input) {
		// The step text is the event and the id; for example, step(3, "click", "btn", "x") gives
		// "click 3", with the element found by its iD.
		return new JSONObject().put("step", event + " " + stepId).put("stepId", stepId).put("event", event).put("input", input)
				.put("uiElement", new JSONObject().put("identifierStrategy", "iD").put("iD", elementId));
	}
}
