/*
 * Runs the desktop web test cases for one browser session and reports progress to a server as JSON
 * text through the send listener. The entry method executeDesktopWebTestCaseDecisionNew turns the
 * action data into a TestProject, reads each test case's script and dataset files from the session
 * directory, and runs the script steps once per dataset map entry through a SeleniumDesktopWebAPI
 * wrapper. IF, ELSE and ENDIF steps are steered by a per-iteration map of assertion results that
 * assertAndUpdateDecisionMap fills. Each iteration sends a start message, one message per step
 * with an optional screenshot, and an end message. The end message's duration depends on the
 * testCaseStartTime field set by the start message, so start must be sent first.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.constants.QSAErrors;
import com.obrifen.entity.Action;
import com.obrifen.entity.ActiveSession;
import com.obrifen.entity.Browser;
import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.entity.ExceptionInfo;
import com.obrifen.entity.QSAErrorMessage;
import com.obrifen.entity.ScreenshotData;
import com.obrifen.entity.TestCase;
import com.obrifen.entity.TestDatasetMap;
import com.obrifen.entity.TestProject;
import com.obrifen.entity.TestResultData;
import com.obrifen.entity.TestSuite;
import com.obrifen.entity.WebTestStep;
import com.obrifen.exceptions.QSAException;
import com.obrifen.utils.CommonUtils;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;
import com.obrifen.wrapper.desktopweb.SeleniumDesktopWebAPI;
import com.obrifen.wrapper.desktopweb.WDWebActionsConstants;
import com.obrifen.wrapper.desktopweb.WDWebParams;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopWebActionProcessor {

	/**
	 * Receives every serialized message; only onSendWebsocketMessage is called from this class.
	 */
	private ISendMessageToServerListener sendMsgToServer;
	/**
	 * Milliseconds since epoch, set when an iteration start is uploaded and read when its end is
	 * uploaded, so iterations interleaved on one instance would overwrite each other's start.
	 */
	private long testCaseStartTime;
	private Logger logger = LogWritter.getLogger();

	/**
	 * Creates the processor that sends its results through the given listener
	 */
	public DesktopWebActionProcessor(ISendMessageToServerListener sendMessageToServerListener) {
		this.sendMsgToServer = sendMessageToServerListener;
	}

	/**
	 * To get keys information to identify cause of error
	 * 
	 * @param testCase
	 * @param testProject
	 * @return
	 */
	private HashMap<String, String> getKeySet(TestCase testCase, TestProject testProject) {

		// Test case ids take precedence; project ids are used only when no test case has been
		// reached yet, and an empty map is returned when both are null.
		HashMap<String, String> keySet = new HashMap<String, String>();
		if (testCase != null) {
			keySet.put(Constant.TEST_CASE_ID, testCase.getTestCaseId());
			keySet.put(Constant.TEST_RESULT_ID, testCase.getTestResultId());
			keySet.put(Constant.TEST_PROJECT_ID, testCase.getTestProjectId());
			keySet.put(Constant.TEST_PLAN_ID, testCase.getTestPlanId());
			keySet.put(Constant.TEST_SUITE_ID, testCase.getTestSuiteId());
			keySet.put(Constant.TEST_RESULT_DETAIL_ID, testCase.getTestResultDetailId());
			keySet.put(Constant.TEST_BUILD_ID, testCase.getBuildId());
		} else if (testProject != null) {
			keySet.put(Constant.TEST_BUILD_PACKAGE_URL, testProject.getBuildPackageURL());
			keySet.put(Constant.TEST_PROJECT_ID, testProject.getProjectId());
		}
		return keySet;
	}

	/**
	 * Sends error details to the server
	 * 
	 * @param qsaErrors
	 * @param throwable
	 * @param keySet
	 * @param activeSession
	 */
	private void uploadErrorInformation(QSAErrors qsaErrors, Throwable throwable, HashMap<String, String> keySet,
			ActiveSession activeSession) {

		// Any failure while building or sending, including a null activeSession, is only logged,
		// so reporting an error never throws back into the caller's catch block.
		try {
			Action action = new Action();
			action.setAction(Constant.ACTION_DM_ERROR);
			action.setAgentType(Constant.AGENT_NAME);
			action.setDestination(activeSession.getDestination());
			action.setSerialno(activeSession.getSerialNo());
			action.setSession(activeSession.getSessionID());

			QSAErrorMessage errorMessage = new QSAErrorMessage();
			errorMessage.setErrorCode(qsaErrors.getErrorCode());
			errorMessage.setErrorKey(qsaErrors.getErrorKey());

			// The exception text is included only when present, while the stack trace is always
			// attached.
			if (throwable.getMessage() != null) {
				errorMessage.setException(throwable.getMessage());
			}
			errorMessage.setStackTrace(CommonUtils.getStackTrace(throwable));
			errorMessage.setKeySet(keySet);

			action.setData(errorMessage);

			ObjectMapper mapper = new ObjectMapper()
					.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			logger.debug(mapper.writeValueAsString(action));
			sendMsgToServer.onSendWebsocketMessage(mapper.writeValueAsString(action));
		} catch (Exception e) {
			logger.error("Exception in uploadErrorInformation()", e);
		}
	}

	/**
	 * Create a Map from a JSONObject
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public Map<String, String> toMap(JSONObject object) throws JSONException {
		// The keys are the dataset's own keys; the run loop later looks up step inputs by the step
		// id as a string.
		Map<String, String> map = new HashMap<String, String>();

		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
		return map;
	}

	/**
	 * uplaod test case iteration start and end time and result data to server
	 * 
	 * @param testCase
	 * @param exceptionInfo
	 * @param testCaseStatus
	 * @param isStart
	 * @param activeSession
	 */
	private void uplaodTestIterationTimeAndResult(TestCase testCase, ExceptionInfo exceptionInfo, String testCaseStatus,
			boolean isStart, ActiveSession activeSession) {

		try {
			ProjectProperties projectProperties = ProjectProperties.getProjectProperties();
			String timeStamp = Constant.CUSTOM_DATE_FORMAT.format(new Date());

			Action action = new Action();
			action.setAction(Constant.TEST_CASE_RESULT);
			action.setAgentType(Constant.AGENT_NAME);
			action.setDestination(activeSession.getDestination());
			// Unlike the other messages, the serial number here is the configured username rather
			// than the session serial number.
			action.setSerialno(projectProperties.getUsername());
			action.setSession(activeSession.getSessionID());

			TestResultData testResultData = new TestResultData();
			testResultData.setIsTestCaseStart(isStart);

			// A start message records the clock for the later end message; an end message derives
			// the elapsed time from it.
			if (isStart) {
				testCaseStartTime = System.currentTimeMillis();
				testResultData.setTime(timeStamp);
			} else {
				long executionTime = System.currentTimeMillis() - testCaseStartTime;
				// Whole minutes and leftover seconds, joined with a dot: 125000 ms gives 2 minutes
				// and 5 seconds, sent as "2.5 Min"; the seconds are not padded to two digits.
				long minutes = (executionTime / 1000) / 60;
				long seconds = (executionTime / 1000) % 60;
				testResultData.setTotalExecutionTime(minutes + "." + seconds + " Min");
				testResultData.setTime(timeStamp);
			}

			// exceptionInfo must not be null; the start message passes an empty ExceptionInfo so
			// these fields stay at their defaults.
			testResultData.setException(exceptionInfo.getException());
			testResultData.setStackTrace(exceptionInfo.getStackTrace());
			testResultData.setTestCaseStep(exceptionInfo.getStepName());

			testResultData.setTestCaseStepId(exceptionInfo.getStepId());
			testResultData.setTestCaseId(testCase.getTestCaseId());
			testResultData.setTestSuiteId(testCase.getTestSuiteId());

			testResultData.setTestProjectId(testCase.getTestProjectId());
			testResultData.setDeviceId(activeSession.getSerialNo());
			testResultData.setExecutionOrderNo(testCase.getExecutionOrderNo());
			testResultData.setTestCaseStatus(testCaseStatus);

			testResultData.setBuildId(testCase.getBuildId());
			testResultData.setTestPlanId(testCase.getTestPlanId());
			testResultData.setTestResultId(testCase.getTestResultId());
			testResultData.setTestResultDetailId(testCase.getTestResultDetailId());

			action.setData(testResultData);
			ObjectMapper mapper = new ObjectMapper()
					.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			String mappedAction = mapper.writeValueAsString(action);
			logger.debug("Info : " + mappedAction);

			sendMsgToServer.onSendWebsocketMessage(mappedAction);
		} catch (Exception e) {
			logger.error("Exeception in uplaodTestCaseTimeAndResult() :", e);
		}
	}

	/**
	 * Uploads a test step result with its screenshot to the server
	 * 
	 * @param testCase
	 * @param screenshotNo
	 * @param stepName
	 * @param stepId
	 * @param testStepStartTime
	 * @param base64
	 * @param activeSession
	 * @param testCaseStatus
	 */
	private void uploadTestCaseIterationStepAndScreenshot(TestCase testCase, int screenshotNo, String stepName,
			int stepId, long testStepStartTime, String base64, ActiveSession activeSession, String testCaseStatus) {
		try {
			// Measured from the caller's step start to now, so it includes the screenshot capture
			// that the caller performs before this upload.
			long executionTime = System.currentTimeMillis() - testStepStartTime;

			Action action = new Action();
			action.setAction(Constant.RESPONSE_EXECUTE_TESTCASE);
			action.setAgentType(Constant.AGENT_NAME);
			action.setDestination(activeSession.getDestination());
			action.setSerialno(activeSession.getSerialNo());
			action.setSession(activeSession.getSessionID());

			TestResultData resultData = new TestResultData();
			// The caller passes the step's position in the script list as the screenshot number.
			resultData.setScreenShotNo(screenshotNo);
			resultData.setScreenName(CommonUtils.removeSpace(stepName));
			resultData.setTestCaseId(testCase.getTestCaseId());
			resultData.setDescription("");
			resultData.setDeviceId(activeSession.getSerialNo());
			resultData.setTestProjectId(testCase.getTestProjectId());
			resultData.setTestSuiteId(testCase.getTestSuiteId());
			resultData.setTestCaseStepId(stepId);
			resultData.setBuildId(testCase.getBuildId());
			resultData.setTestPlanId(testCase.getTestPlanId());
			resultData.setTestResultId(testCase.getTestResultId());
			resultData.setTestResultDetailId(testCase.getTestResultDetailId());
			resultData.setTestCaseStatus(testCaseStatus);

			ScreenshotData screenshotData = new ScreenshotData();
			screenshotData.setAction(stepName);
			screenshotData.setExecutionTime(String.valueOf(executionTime));
			screenshotData.setScreenShot(base64);
			screenshotData.setStepId(stepId);
			screenshotData.setStepNumber(screenshotNo);

			resultData.setData(screenshotData);
			action.setData(resultData);
			ObjectMapper mapper = new ObjectMapper()
					.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			logger.debug("Step name : " + stepName + "\tStepId : " + stepId);
			String mappedAction = mapper.writeValueAsString(action);

			sendMsgToServer.onSendWebsocketMessage(mappedAction);
		} catch (Exception e) {
			logger.error("Exeception in uploadTestCaseStepAndScreenshot() :", e);
		}
	}

	/**
	 * Finds the dataset with the given id, or null when it is absent
	 * 
	 * @param datasets
	 * @param testDatasetId
	 * @return
	 */
	private JSONObject getDatasetById(JSONArray datasets, int testDatasetId) throws Exception {

		// Linear scan in array order, so with duplicate ids the first entry wins; getInt throws
		// when an entry lacks the id, which ends the whole run through the caller's catch.
		for (int index = 0; index < datasets.length(); index++) {
			JSONObject testDataset = datasets.getJSONObject(index);
			if (testDataset.getInt(Constant.TEST_DATASET_ID) == testDatasetId) {
				// Returns the nested dataset object of the entry, not the entry itself.
				return testDataset.getJSONObject(Constant.DATASET);
			}
		}
		return null;
	}
	
	/**
	 * Runs every test case of the one browser whose name and key both match, once per dataset map
	 * entry, and then deletes the session directory. Errors are logged, sent as dmError and end the
	 * whole run, so later test cases are skipped.
	 */
	public void executeDesktopWebTestCaseDecisionNew(BrowserTestcaseInfo browserTestcaseInfo, ActiveSession activeSession) {

		// Declared outside the try so both catch blocks can stop the driver of the iteration that
		// failed.
		SeleniumDesktopWebAPI wrapper = null;

		TestProject testProject = null;
		// Tracks the test case in progress so error reports carry its ids; while still null,
		// getKeySet falls back to the project ids.
		TestCase testCase = null;
		HashMap<String, String> keySet;
		try {

			ObjectMapper mapper = new ObjectMapper()
					.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			File sessionDirectory = new File(browserTestcaseInfo.getSessionDirPath());

			// The generic action data is written back to JSON and read again as a TestProject,
			// converting it into the typed entity.
			String testProjectData = mapper.writeValueAsString(browserTestcaseInfo.getAction().getData());

			testProject = mapper.readValue(testProjectData, TestProject.class);

			String appPackage = testProject.getAppPackage();

			List<Browser> browsers = testProject.getBrowsers();

			for (Browser browser : browsers) {
				if (browser.getBrowserName().equalsIgnoreCase(browserTestcaseInfo.getBrowserName()) &&
					browser.getBrowserKey().equalsIgnoreCase(browserTestcaseInfo.getBrowserUniquekey())) {

					// The browser id becomes the session serial number, which later messages send
					// as the device id.
					activeSession.setSerialNo(browser.getBrowserId());

					List<TestSuite> testSuits = browser.getTestSuites();
	
					for (TestSuite testSuite : testSuits) {
						List<TestCase> testCases = testSuite.getTestCases();
						for (TestCase tCase : testCases) {
							testCase = tCase;
	
							String testStatus = Constant.TEST_CASE_PASS;
	
							// Resolved through the canonical-path check below, so a script name
							// that leads outside the session directory throws and ends the run.
							File scriptFile = resolveInSessionDirectory(sessionDirectory, tCase.getScriptFileName());
							String testScriptData = CommonUtils.readFile(scriptFile);
	
							String decryptTestScriptData = null;
							// When decryption throws, the raw file content is parsed as the
							// script, so both encrypted and plain scripts are accepted.
							try {
								decryptTestScriptData = com.obrifen.utils.SecurityManager.decryptAES(testScriptData);
							} catch (Exception e) {
								decryptTestScriptData = testScriptData;
							}
	
							// Parsed once per test case and reused for every dataset iteration.
							List<WebTestStep> webStep = mapper.readValue(decryptTestScriptData, mapper.getTypeFactory()
									.constructCollectionType(List.class, WebTestStep.class));
	
							File dataFile = resolveInSessionDirectory(sessionDirectory, tCase.getDataSetFileName());
	
							String testScriptInputData = CommonUtils.readFile(dataFile);
	
							JSONObject datasetJSON = new JSONObject(testScriptInputData);
							JSONArray dataJsonArray = datasetJSON.getJSONArray(Constant.TEST_DATASET);
	
							List<TestDatasetMap> testDatasetMap = tCase.getTestDatasetMap();
	
							// An empty dataset map list gives zero iterations, so the test case
							// sends no messages at all.
							int iterationCount = testDatasetMap.size();
	
							for (int datasetMapIndex = 0; datasetMapIndex < iterationCount; datasetMapIndex++) {
	
								boolean isBreakIteration = false;
	
								TestDatasetMap datasetMap = testDatasetMap.get(datasetMapIndex);
								// The shared test case object is updated so every message of this
								// iteration carries this entry's result detail id.
								testCase.setTestResultDetailId(datasetMap.getTestMediumResultId());
	
								// A non-numeric id throws NumberFormatException, which ends the
								// whole run as an action mapping failure.
								int testDatasetId = Integer.parseInt(datasetMap.getTestDatasetId());
								JSONObject dataset = getDatasetById(dataJsonArray, testDatasetId);
	
								if (dataset == null) {
									logger.debug("Requested dataset not found in file [DatasetId : " + testDatasetId + "]");
									// A missing dataset skips this iteration without any start or
									// end message.
									continue;
								}
	
								Map<String, String> dataSheet = toMap(dataset);
	
								ExceptionInfo exceptionInfo = new ExceptionInfo();
	
								// Each iteration gets a new wrapper and browser, stopped again
								// when the iteration ends.
								wrapper = new SeleniumDesktopWebAPI(browser.getBrowserName());
	
								WDWebParams wparam = new WDWebParams();
								wparam.setAction(WDWebActionsConstants.LOAD_URL);
								wparam.setValue(appPackage);
								// The app package value is loaded as the starting URL before any
								// script step runs.
								exceptionInfo = wrapper.testStepExecuter(wparam);
	
								// uplaod test case start time and result data to server
								uplaodTestIterationTimeAndResult(tCase, new ExceptionInfo(), "", true, activeSession);
	
								// The start message has already been sent even if the URL load
								// failed, so the failed end message below still has a start time
								// to measure from.
								if (!exceptionInfo.isExceptionInfoAvailable()) {
	
									// Fresh for each iteration; keys are decision variable names
									// and values are the assertion results stored by IF steps.
									HashMap<String, Boolean> conditionVarMap = new HashMap<String, Boolean>();
	
									// execute test steps
									for (WebTestStep webTestStep : webStep) {
	
										long testStepStartTime = System.currentTimeMillis();
	
										boolean allowToExecute = false;
										boolean isConditionStep = false;
	
										// A step with an execution condition runs only when the
										// stored result for its key equals the required value; an
										// unset key yields null, so such a step is skipped unless
										// the required value is also null.
										if (webTestStep.getWebExecutionCondition() != null) {
	
											String executionConKey = webTestStep.getWebExecutionCondition().getConditionKey();
											Boolean executionConVal = webTestStep.getWebExecutionCondition().getConditionValue();
	
											Boolean resultCondition = conditionVarMap.get(executionConKey);
	
											logger.debug("Result condition received from MAP : " + resultCondition);
	
											String decisionType;
	
											if (resultCondition == executionConVal) {
	
												// With the condition met, IF is evaluated as a
												// condition step, ENDIF clears its variable and is
												// skipped, ELSE is skipped, and a step without a
												// decision or decision type runs normally; any other
												// decision type leaves the step skipped.
												if (webTestStep.getWebDecision() != null) {
													if (webTestStep.getWebDecision().getDecisionType() != null) {
														decisionType = webTestStep.getWebDecision().getDecisionType();
														logger.debug("Decision type received from script : " + decisionType);
	
														if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_IF)) {
															logger.debug("Decision type is : IF");
															allowToExecute = true;
															isConditionStep = true;
														} else if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_ENDIF)) {
															logger.debug("Decision type is : ENDIF");
															String conditionKey = webTestStep.getWebDecision().getDecisionVariable();
															conditionVarMap.remove(conditionKey);
															allowToExecute = false;
														} else if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_ELSE)) {
															logger.debug("Decision type is : ELSE");
															allowToExecute = false;
														}
													} else {
														allowToExecute = true;
													}
												} else {
													allowToExecute = true;
												}
											} else {
												allowToExecute = false;
											}
										} else {
											// Unconditioned steps use the same IF, ELSE and ENDIF
											// handling, but here a decision with no type leaves
											// the step skipped, while a step without any decision
											// always runs.
											if (webTestStep.getWebDecision() != null) {
												logger.debug("Result condition matched with actual result value");
												if (webTestStep.getWebDecision().getDecisionType() != null) {
													String decisionType = webTestStep.getWebDecision().getDecisionType();
													logger.debug("Decision type received from script : " + decisionType);
	
													if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_IF)) {
														logger.debug("Decision type is : IF");
														allowToExecute = true;
														isConditionStep = true;
													} else if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_ENDIF)) {
														logger.debug("Decision type is : ENDIF");
														String conditionKey = webTestStep.getWebDecision().getDecisionVariable();
														conditionVarMap.remove(conditionKey);
														allowToExecute = false;
													} else if (decisionType.equalsIgnoreCase(Constant.DECISION_TYPE_ELSE)) {
														logger.debug("Decision type is : ELSE");
														allowToExecute = false;
													}
												}
											} else {
												allowToExecute = true;
											}
										}
	
										// Example: an IF step asserting a title stores true under
										// "x"; a later step requiring x true runs, one requiring x
										// false is reported as not executed, and an ENDIF on "x"
										// removes the key.
										if (allowToExecute) {
	
											wparam = getWDWebParams(webTestStep);
	
											// A dataset value keyed by the step id overrides the
											// step's own input: with {"12":"abc"}, step 12
											// receives "abc".
											String inputValue = dataSheet.get(String.valueOf(webTestStep.getStepId()));
											wparam.setValue(inputValue == null ? webTestStep.getInput() : inputValue);
	
											// A condition step only evaluates its assertion into
											// the map. Exit events record nothing and break the
											// iteration.
											if (isConditionStep) {
	
												if (webTestStep.getEvent().equalsIgnoreCase(WDWebActionsConstants.EXIT_ITERATION)) {
	
													logger.debug("EXIT_ITERATION event received.");
													// Both exit events only end the current iteration;
													// the next dataset entry and the next test case
													// still run.
													isBreakIteration = true;
	
												} else if (webTestStep.getEvent().equalsIgnoreCase(WDWebActionsConstants.EXIT_TESTCASE)) {
	
													logger.debug("EXIT_TESTCASE event received.");
													isBreakIteration = true;
	
												} else {
													assertAndUpdateDecisionMap(wrapper, webTestStep, wparam, conditionVarMap);
												}
	
											} else {
												exceptionInfo = wrapper.testStepExecuter(wparam);
											}
	
											// For condition steps exceptionInfo still holds the
											// last executed step's result, which had no exception
											// or the loop would have stopped, so the status comes
											// out as pass.
											testStatus = (exceptionInfo.isExceptionInfoAvailable()) ? Constant.TEST_CASE_FAILED
													: Constant.TEST_CASE_PASS;
										} else {
											// Skipped steps are still reported, with a not
											// executed status.
											testStatus = Constant.STATEMENT_NOT_EXECUTED;
										}
	
										// upload step and screenshot to server
										String base64Image = getScreenshot(wrapper, webTestStep, exceptionInfo);
										uploadTestCaseIterationStepAndScreenshot(tCase, webStep.indexOf(webTestStep),
												webTestStep.getStep(), webTestStep.getStepId(), testStepStartTime,
												base64Image, activeSession, testStatus);
	
										// The failing step's id and name go into exceptionInfo for
										// the end message, and the remaining steps are neither run
										// nor reported.
										if (exceptionInfo.isExceptionInfoAvailable()) {
											// if exception in the step
											testStatus = Constant.TEST_CASE_FAILED;
											exceptionInfo.setStepId(webTestStep.getStepId());
											exceptionInfo.setStepName(webTestStep.getStep());
											break;
										} else if (isBreakIteration) {
	
											// An exit is marked as an exception so the iteration
											// is reported failed, even though no exception text is
											// set.
											exceptionInfo.setExceptionInfoAvailable(true);
											testStatus = Constant.TEST_CASE_FAILED;
	
											logger.debug("Current iteration is break.");
											break;
										}
									}
	
									// The final status is recomputed here, so a trailing not
									// executed step does not become the iteration's result.
									if (!exceptionInfo.isExceptionInfoAvailable()) {
										testStatus = Constant.TEST_CASE_PASS;
									}
	
									uplaodTestIterationTimeAndResult(tCase, exceptionInfo, testStatus, false, activeSession);
									wrapper.StopDriver();
								} else {
									wrapper.StopDriver();
									uplaodTestIterationTimeAndResult(tCase, exceptionInfo, Constant.TEST_CASE_FAILED, false,
											activeSession);
								}
							}
						}
					}
					// Only the first browser matching both name and key is run.
					break;
				}
			}
			
			// Reached only when no exception occurred; after a failure the session directory is
			// left in place.
			CommonUtils.deleteDirectory(sessionDirectory);
		} catch (QSAException qsaException) {

			if (wrapper != null) {
				wrapper.StopDriver();
			}

			// A QSAException carries its own error code, while any other exception is reported as
			// ACTION_MAPPING_FAILED.
			logger.error("Exeception in executeTestCase() : ", qsaException.getException());

			keySet = getKeySet(testCase, testProject);
			uploadErrorInformation(qsaException.getQsaErrors(), qsaException, keySet, activeSession);

		} catch (Exception exception) {

			if (wrapper != null) {
				wrapper.StopDriver();
			}

			logger.error("Exeception in executeTestCase() :", exception);

			keySet = getKeySet(testCase, testProject);
			uploadErrorInformation(QSAErrors.ACTION_MAPPING_FAILED, exception, keySet, activeSession);
		}
	}

	private File resolveInSessionDirectory(File sessionDirectory, String fileName) throws IOException {
		// Both paths are canonicalized so ".." parts and links are resolved before the check;
		// Path.startsWith compares whole name elements, so "/s/ab" does not count as inside
		// "/s/a", and "../x.json" throws IOException.
		File base = sessionDirectory.getCanonicalFile();
		File file = new File(sessionDirectory + File.separator + fileName).getCanonicalFile();
		if (!file.toPath().startsWith(base.toPath())) {
			throw new IOException("File is outside the session directory: " + fileName);
		}
		return file;
	}

	private String getScreenshot(SeleniumDesktopWebAPI wrapper, WebTestStep webTestStep, ExceptionInfo exceptionInfo) {
		
		String base64Image = null;
		
		// A screenshot is taken when the step asks for one or an exception is recorded; otherwise,
		// or when capture returns null, an empty string is sent, so the message never carries
		// null.
		if (webTestStep.isScreenshotRequired() || exceptionInfo.isExceptionInfoAvailable()) {
			base64Image = wrapper.getScreenShot();

			if (base64Image == null) {
				logger.debug("Screenshot required but not available.");
				base64Image = "";
			} else {
				logger.debug("Screenshot required and send to server.");
			}
		} else {
			logger.debug("Screenshot not required.");
			base64Image = "";
		}
		return base64Image;
	}

	private WDWebParams getWDWebParams(WebTestStep webTestStep) {

		// Copies the step's event and element locators; the value is set by the caller, and a step
		// without a web UI element throws, which ends the run.
		WDWebParams webParams = new WDWebParams();
		webParams.setAction(webTestStep.getEvent());
		webParams.setIdentifierStategy(webTestStep.getWebuiElement().getIdentifierStategy());
		webParams.setID(webTestStep.getWebuiElement().getiD());
		webParams.setClassName(webTestStep.getWebuiElement().getCssClass());
		webParams.setXpath(webTestStep.getWebuiElement().getElementIdentifier());
		return webParams;
	}

	private void assertAndUpdateDecisionMap(SeleniumDesktopWebAPI wrapper, WebTestStep webTestStep, WDWebParams wparam,
			HashMap<String, Boolean> conditionVarMap) {

		// Events not listed in the switch, and assertions that throw, leave the stored result
		// false.
		boolean condStatus = false;
		String condKey = null;

		try {

			switch (webTestStep.getEvent()) {

			case WDWebActionsConstants.ASSERT_BGCOLOR:
				condStatus = wrapper.assertVerifyBgColor(wparam);
				break;
			case WDWebActionsConstants.ASSERT_COLOR:
				condStatus = wrapper.assertVerifyColor(wparam);
				break;
			case WDWebActionsConstants.ASSERT_ELEMENT_PRESENT:
				condStatus = wrapper.assertElementAvailable(wparam);
				break;
			case WDWebActionsConstants.ASSERT_FONT_FAMILY:
				condStatus = wrapper.assertVerifyFontFamily(wparam);
				break;
			case WDWebActionsConstants.ASSERT_FONT_SIZE:
				condStatus = wrapper.assertVerifyFontSize(wparam);
				break;
			case WDWebActionsConstants.ASSERT_PAGE_TITLE:
				condStatus = wrapper.assertTitle(wparam);
				break;
			case WDWebActionsConstants.ASSERT_PAGE_URL:
				condStatus = wrapper.assertPageURL(wparam);
				break;
			case WDWebActionsConstants.ASSERT_TABLE_ROWS:
				condStatus = wrapper.assertVerifyTableRows(wparam);
				break;
			case WDWebActionsConstants.ASSERT_VERIFY_TEXT:
				condStatus = wrapper.assertVerifyText(wparam);
				break;
			case WDWebActionsConstants.ASSERT_TABLE_SORTED:
				condStatus = wrapper.assertVerifyTableSorted(wparam);
				break;
			}

		} catch (Exception e) {
			logger.error("Exception available in assertAndUpdateDecisionMap", e);
		}
		// Outside the try, so a result is stored even when the assertion failed; the decision is
		// present because only IF steps reach here, and a repeated variable overwrites its earlier
		// value.
		condKey = webTestStep.getWebDecision().getDecisionVariable();
		conditionVarMap.put(condKey, condStatus);
	}
}
