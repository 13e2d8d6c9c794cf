/*
 * Checks that DesktopWebActionProcessor reports a refused ExecuteTestCase back to the server
 * through its listener. The listener collects each websocket message in a list. Each test first
 * calls base() to point the agent at a fresh temporary base directory with logging set up. It then
 * runs the processor once and expects exactly one message, whose data carries errorCode 5.
 */
package com.obrifen.qsagent;

import static org.junit.Assert.assertEquals;

import com.obrifen.constants.Constant;
import com.obrifen.entity.Action;
import com.obrifen.entity.ActiveSession;
import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.utils.LogWritter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Test;

public class DesktopWebActionProcessorTest {

	/**
	 * Each websocket message the processor sends, in order; JUnit makes a new instance per test,
	 * so every test starts with an empty list.
	 */
	private final List<String> sent = new ArrayList<>();

	private final DesktopWebActionProcessor processor = new DesktopWebActionProcessor(new ISendMessageToServerListener() {
		@Override
		public void onSendWebsocketMessage(String message) {
			sent.add(message);
		}

		// Screenshot messages are dropped, so only websocket messages are counted.
		@Override
		public void onSendScreenshotMessage(String message) {
		}
	});

	private File base() throws Exception {
		File base = Files.createTempDirectory("base").toFile();
		// Replaces the static base directory, with a trailing separator, before logging is
		// initialised; the value stays set for any test that runs later in this JVM.
		Constant.BASE_DIRECTORY = base.getPath() + File.separator;
		LogWritter.initialize();
		return base;
	}

	@Test
	public void aScriptOutsideTheSessionDirectoryIsRefused() throws Exception {
		File base = base();
		File session = new File(base, "Chrome@session");
		session.mkdir();
		// The script exists, so a refusal comes from where it lies and not from a missing file.
		Harness.write(new File(base, "outside.json"), "[]");
		Harness.write(new File(session, "dataset.json"), "{\"testDataset\": [{\"testDatasetId\": 1, \"dataset\": {}}]}");
		// The script name "../outside.json" resolves from Chrome@session to the base directory,
		// one level above the session directory.
		Action action = new ObjectMapper().readValue(Harness.executeTestCase("http://127.0.0.1:1", "session", "Chrome", 1,
				"http://127.0.0.1:1/download/package.zip", "../outside.json", "dataset.json", 1), Action.class);
		BrowserTestcaseInfo info = new BrowserTestcaseInfo();
		info.setSessionDirPath(session.getPath());
		info.setBrowserName("Chrome");
		info.setBrowserUniquekey("key");
		info.setAction(action);
		// The action's script file is outside the session directory, so the single message sent
		// must be that refusal.
		processor.executeDesktopWebTestCaseDecisionNew(info, new ActiveSession());
		assertEquals(1, sent.size());
		JSONObject error = new JSONObject(sent.get(0)).getJSONObject("data");
		assertEquals(5, error.getInt("errorCode"));
		// The exception text names the script path exactly as the action gave it.
		assertEquals("File is outside the session directory: ../outside.json", error.getString("exception"));
	}

	@Test
	public void dataThatIsNoProjectIsReportedWithNoKeys() throws Exception {
		Action action = new Action();
		// The data is a plain string rather than a project's JSON.
		action.setData("no project");
		BrowserTestcaseInfo info = new BrowserTestcaseInfo();
		info.setSessionDirPath(base().getPath());
		info.setAction(action);
		processor.executeDesktopWebTestCaseDecisionNew(info, new ActiveSession());
		assertEquals(1, sent.size());
		JSONObject error = new JSONObject(sent.get(0)).getJSONObject("data");
		assertEquals(5, error.getInt("errorCode"));
		// With no project to read, the error still carries a keySet, and it is empty.
		assertEquals(0, error.getJSONObject("keySet").length());
	}
}
