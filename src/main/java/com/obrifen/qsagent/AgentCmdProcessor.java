/*
 * Handles actions that arrive from the server over a Jetty WebSocket session. It either runs a
 * downloaded test project on one thread per requested browser, or starts the object-recorder
 * script and waits for it to finish. Outgoing text, such as error reports and pings, goes through
 * onSendWebsocketMessage into a priority queue. An upload thread drains that queue and sends each
 * entry on the session's remote endpoint, but only while the session is open. The constructor
 * starts both the upload thread and the ping thread. Those threads share the queue, the endpoint
 * and the stop flags with the methods that start and stop them.
 */
package com.obrifen.qsagent;

import com.obrifen.constants.Constant;
import com.obrifen.constants.QSAErrors;
import com.obrifen.entity.Action;
import com.obrifen.entity.ActiveSession;
import com.obrifen.entity.Browser;
import com.obrifen.entity.BrowserTestcaseInfo;
import com.obrifen.entity.DesktopWebProject;
import com.obrifen.entity.QSAErrorMessage;
import com.obrifen.entity.TestProject;
import com.obrifen.entity.UploadRequest;
import com.obrifen.exceptions.QSAException;
import com.obrifen.utils.CommonUtils;
import com.obrifen.utils.DownloadManager;
import com.obrifen.utils.LogWritter;
import com.obrifen.utils.ProjectProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;

public class AgentCmdProcessor implements ISendMessageToServerListener {
    private static final String SPACE = " ";
    /**
     * Milliseconds between pings: 240000 ms is four minutes.
     */
    private final long PING_SERVER_SLEEP_TIME = 240000;
    private RemoteEndpoint remoteEndpoint;
    private static Logger logger = LogWritter.getLogger();
    private UploadRequestThread uploadRequestThread;
    /**
     * The upload loop checks this flag on every pass, and once it is set the loop no longer logs
     * the exception caused by the interrupt that stops it.
     */
    private boolean stopUploadRequestThread;
    private Session webSocketSession;
    private PriorityBlockingQueue<UploadRequest> uploadRequests;
    /**
     * Names of the browsers this agent can drive; checkAvailableBrowsers rejects any requested
     * name that is not in this list, using exact, case-sensitive matching.
     */
    private ArrayList<String> browserList;
    private PingServerThread pingServerThread;
    /**
     * Loop condition of the ping thread; startPingServerThread sets it to false before starting a
     * new thread.
     */
    private boolean stopPingServerThread;
    
    public AgentCmdProcessor(Session session, ArrayList<String> browserList){
        webSocketSession = session;
        remoteEndpoint = session.getRemote();
        this.browserList = browserList;
        // The queue starts with capacity 10 and grows as needed, so offer never refuses an entry.
        // poll hands out entries in the order given by UploadRequest.SEND_ORDER, not in arrival
        // order.
        uploadRequests = new PriorityBlockingQueue<UploadRequest>(10, UploadRequest.SEND_ORDER);
        startUploadRequestThread();
        startPingServerThread();
    }
    
    public void processAgentWebMessage(Action serverRequest){
        String receivedAction = serverRequest.getAction();
        logger.debug("Received action : " + receivedAction);
        // A switch on a String throws NullPointerException when the action is null, and this
        // method does not catch it.
        switch (receivedAction) {
            case Constant.ACTION_EXECUTE_TESTCASE:
                processExecuteTestCase(serverRequest);
                break;
            case Constant.ACTION_RECORD_DESKTOP_WEB_TESTCASE:
                processStartRecordScript(serverRequest);
                break;
            default:
                logger.debug(receivedAction + " is not supported yet");
                break;
        }
    }
    
    public void processExecuteTestCase(Action action) {
        // One lock object per request is shared by every browser thread the request starts. In
        // sequential mode each thread holds this lock while it runs, so the browsers run one at a
        // time in whatever order they acquire it. In parallel mode the lock is ignored.
        Object sequentialObject = new Object();
        try {
            logger.debug("In processExecuteTestCase() of AgentCmdReceiver");
            // The action's data arrives as a generic object, so it is written back to JSON and
            // read again as a TestProject; properties that TestProject lacks are skipped instead
            // of failing the read.
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            String testProjectData = mapper.writeValueAsString(action.getData());
            TestProject testProject = mapper.readValue(testProjectData, TestProject.class);
            // The package is downloaded once per request and then extracted separately for each
            // browser.
            String downloadZipDir = downloadZip(action, testProject.getBuildPackageURL());
            List<Browser> browsers = testProject.getBrowsers();
            for(Browser browser : browsers){
                // When a browser is missing, the QSAException leaves the loop at once. Threads for
                // browsers earlier in the list keep running, later browsers are skipped, and the
                // delete below does not happen.
                checkAvailableBrowsers(browser.getBrowserName());
                // Each browser gets its own extracted copy, e.g. browser "chrome" with session
                // "s1" is extracted to BASE_DIRECTORY + "chrome@s1".
                String unzipDir = unzip(downloadZipDir, browser.getBrowserName()+"@"+action.getSession());
                BrowserTestcaseInfo browserTestcaseInfo = new BrowserTestcaseInfo();
                browserTestcaseInfo.setSessionDirPath(unzipDir);
                browserTestcaseInfo.setBrowserUniquekey(browser.getBrowserKey());
                browserTestcaseInfo.setBrowserName(browser.getBrowserName());
                browserTestcaseInfo.setAction(action);
                browserTestcaseInfo.setExecutionType(testProject.getExecutionType());
                BrowserInstanceThread brInstThread = new BrowserInstanceThread(browserTestcaseInfo, testProject.getExecutionType(), sequentialObject);
                brInstThread.start();
            }
            // The zip's parent is the session directory that downloadZip created. Deleting it
            // removes only the download, because the threads work from their own per-browser
            // directories, which lie outside it.
            File downloadDirFile = new File(downloadZipDir);
            File sessionDir = downloadDirFile.getParentFile();
            CommonUtils.deleteDirectory(sessionDir);
        } catch (QSAException qsaException) {
            logger.error("Exception in processExecuteTestCase()");
            ActiveSession activeSession = new ActiveSession();
            activeSession.setSessionID(action.getSerialno());
            activeSession.setDestination(action.getDestination());
            uploadErrorInformation(qsaException.getQsaErrors(), activeSession);
        } catch (Exception e) {
            logger.error("Exception in processExecuteTestCase", e);
        }
    }
    
    private void processStartRecordScript(Action action) {
        try {
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            String receivedData = mapper.writeValueAsString(action.getData());
            DesktopWebProject desktopWebProject = mapper.readValue(receivedData, DesktopWebProject.class);
            ProjectProperties projectProperties = ProjectProperties.getProjectProperties();
            // Each argument is a constant prefix joined directly to its value; the build id is
            // always "0".
            String[] paramsList = new String[] {
                        Constant.USERNAME + projectProperties.getUsername(),
                        Constant.PASSWORD + projectProperties.getPassword(),
                        Constant.LOADURL + desktopWebProject.getBuildApp().getAppPackage(),
                        Constant.RECORD_SCRIPT_API + projectProperties.getRecordScriptApiUrl(),
                        Constant.PROJECT_ID + desktopWebProject.getProjectId(),
                        Constant.BUILD_ID + "0",
                        Constant.BASE_DIR + Constant.BASE_DIRECTORY
            };
            startObjectRecorder(paramsList);
        } catch (Exception e) {
            logger.error("Exception in processStartRecordScript()", e);
        }
    }
    
    /**
     * Splits one string on runs of whitespace into arguments, e.g. " -a  b " gives {"-a", "b"}; a
     * blank string gives no arguments.
     */
    private void startObjectRecorder(String params) {
        String trimmed = params.trim();
        startObjectRecorder(trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+"));
    }
    
    private void startObjectRecorder(String[] params) {
        try {
            // The batch script path goes first in the command and the given arguments follow it in
            // their original order.
            String[] command = new String[params.length + 1];
            command[0] = Constant.BASE_DIRECTORY + Constant.RESOURCE_DIR + File.separator + "run_object_recorder.bat";
            System.arraycopy(params, 0, command, 1, params.length);
            // Its error output comes with the standard output, so neither pipe fills while the other is read.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader dataReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer resultBuffer = new StringBuffer();
            String line="", tempResult="";
            // Each pass removes every occurrence of the previously seen buffer text from the
            // current buffer. For example, a buffer of "a\nb\n" minus "a\n" leaves "b\n". Only
            // results that are not blank are logged.
            while ((line = dataReader.readLine())!= null) {
                resultBuffer.append(line + "\n");
                String runtimeResult = resultBuffer.toString();
                runtimeResult = runtimeResult.replace(tempResult, "");
                tempResult = resultBuffer.toString();
                if(!runtimeResult.trim().isEmpty()){
                    logger.debug(runtimeResult);
                }
            }
            dataReader.close();
            // waitFor blocks until the script exits, and this all runs on the caller's thread, so
            // processAgentWebMessage does not return while the recorder is running.
            if (process.waitFor() != 0) {
                process.exitValue();
                process.destroy();
            }
        } catch (Exception e) {
            logger.error("Exception in startObjectRecorder() ", e);
        }
    }
    
    /**
     * Throws a QSAException with no cause, so only the BROWSER_DRIVER_NOT_AVAILABLE code reaches
     * the server through processExecuteTestCase.
     */
    public void checkAvailableBrowsers(String browserName) throws QSAException{
        if(!browserList.contains(browserName)){
            throw new QSAException(QSAErrors.BROWSER_DRIVER_NOT_AVAILABLE,null);
        }
    }
    
    public String downloadZip(Action action, String downloadUrl) throws Exception {
        logger.debug("In downloadZip() of AgentCmdProcessor. [URL : "+downloadUrl+"]");
        // The directory is BASE_DIRECTORY plus the name that CommonUtils.getSessionId builds from
        // the action's session. The returned path is that directory plus the file name that
        // fileDownload returns, and processExecuteTestCase relies on its parent being this
        // directory.
        String sessionDir = CommonUtils.getSessionId(action.getSession(), "");
        File sessionDirectory = new File(Constant.BASE_DIRECTORY + sessionDir);
        CommonUtils.createDirectory(sessionDirectory);
        DownloadManager downloadManager = new DownloadManager(logger);
        String downloadFile = downloadManager.fileDownload(downloadUrl, sessionDirectory.getAbsolutePath());
        return sessionDirectory.getAbsolutePath() + File.separator + downloadFile;
    }
    
    /**
     * Creates BASE_DIRECTORY + browserDir, extracts the zip found at zipDir into it, and returns
     * its absolute path.
     */
    public String unzip(String zipDir, String browserDir) throws Exception {
        logger.debug("In unzip() of AgentCmdReceiver");
        File browserInstDir = new File(Constant.BASE_DIRECTORY+browserDir);
        CommonUtils.createDirectory(browserInstDir);
        DownloadManager downloadManager = new DownloadManager(logger);
        downloadManager.unzip(zipDir, browserInstDir.getAbsolutePath());
        return browserInstDir.getAbsolutePath();
    }
    
    /**
     * Runs one browser's test case, either holding the request's shared lock or without any lock,
     * depending on the execution type.
     */
    private class BrowserInstanceThread extends Thread {
        private BrowserTestcaseInfo browserTestcaseInfo;
        private int executiontype;
        private Object sequentialObject;

        public BrowserInstanceThread(BrowserTestcaseInfo browserTestcaseInfo,
                int executiontype, Object sequentialObject) {
            this.browserTestcaseInfo = browserTestcaseInfo;
            this.executiontype = executiontype;
            this.sequentialObject = sequentialObject;
        }

        @Override
        public void run() {
            if (executiontype == Constant.EXECUTION_TYPE_SEQUENTIAL) {
                logger.debug("Sequential execution request.");
                synchronized (sequentialObject) {
                    executeTestCase(browserTestcaseInfo);
                }
            } else {
                logger.debug("Parallel execution request.");
                executeTestCase(browserTestcaseInfo);
            }
        }
                
        private void executeTestCase (BrowserTestcaseInfo browserTestcaseInfo){
            BrowserHandler browserHandler = new BrowserHandler(browserTestcaseInfo);
            browserHandler.processBrowserAction(false);
        }
    }
    
    /**
     * Builds an error action that carries the error's code and key, and hands it to the send queue
     * rather than writing it to the socket directly.
     */
    private void uploadErrorInformation(QSAErrors qsaErrors, ActiveSession activeSession){
        try{
            Action action = new Action();
            action.setAction(Constant.ACTION_DM_ERROR);
            action.setAgentType(Constant.AGENT_NAME);
            action.setDestination(activeSession.getDestination());
            action.setSession(activeSession.getSessionID());
            QSAErrorMessage errorMessage = new QSAErrorMessage();
            errorMessage.setErrorCode(qsaErrors.getErrorCode());
            errorMessage.setErrorKey(qsaErrors.getErrorKey());
            action.setData(errorMessage);
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            logger.debug(mapper.writeValueAsString(action));
            // The action is serialised twice: once for the debug log and once for the message that
            // is queued.
            onSendWebsocketMessage(mapper.writeValueAsString(action));
        }catch(Exception e){
            logger.error("Exception in uploadErrorInformation()", e);
        }
    }
    
    /*
     * Start PingServerThread
     */
    public void startPingServerThread() {
        try {
            if (pingServerThread != null) {
                stopPingServerThread = true;
                pingServerThread = null;
            }
            stopPingServerThread = false;
            // A daemon thread, so it does not keep the JVM alive. The first ping is queued as soon
            // as the thread starts.
            pingServerThread = new PingServerThread();
            pingServerThread.setDaemon(true);
            pingServerThread.start();
        } catch (Exception e) {
            logger.error("startPingServerThread ", e);
        }
    }
    
    /*
     * Stop PingServerThread
     */
    public void stoptPingServerThread() {
        try {
            if (pingServerThread != null) {
                stopPingServerThread = false;
                // The interrupt wakes the ping thread from its sleep, and the resulting
                // InterruptedException reaches the outer catch in run, which ends the thread.
                pingServerThread.interrupt();
                pingServerThread = null;
            }
        } catch (Exception e) {
            logger.error("startPingServerThread ", e);
        }
    }
    
    public void startUploadRequestThread(){
        logger.debug("Upload request thread start");
        stopUploadRequestThread = false;
        uploadRequestThread = new UploadRequestThread();
        // Not a daemon thread, so it keeps the JVM running until stopUploadRequestThread stops it.
        uploadRequestThread.start();
    }
    
    public void stopUploadRequestThread(){
        logger.debug("Upload request thread stop");
        if(uploadRequestThread != null){
            stopUploadRequestThread = true;
            // The interrupt breaks the poll wait, and because the flag is already set the catch
            // does not log it before the loop exits.
            uploadRequestThread.interrupt();
            uploadRequestThread = null;
        }
    }
    
    /**
     * Screenshot messages are accepted and ignored here.
     */
    @Override
    public void onSendScreenshotMessage(String message) {
    }

    @Override
    public void onSendWebsocketMessage(String message) {
            // Every message from this method is queued with the priority flag set, so their order
            // relative to each other depends on the rest of UploadRequest.SEND_ORDER.
            boolean isPriorityRequest = true;
            try {
                    synchronized (uploadRequests) {
                            boolean isInsertSuccess = uploadRequests
                                            .offer(new UploadRequest(message, isPriorityRequest));
                            logger.debug("Request added in Queue : " + isInsertSuccess);
                    }
            } catch (Exception e) {
                    logger.error("Exception in onSendMessageToServer()", e);
            }
    }
    
    /* 
     * UploadRequestThread
     * 
     * It takes queued requests and continuously sends them to the server
     */
    private class UploadRequestThread extends Thread {
            @Override
            public void run() {
                logger.debug("Upload request thread start.");

                UploadRequest uploadRequest;

                // The loop ends on the stop flag or on an interrupt that lands outside poll.
                while (!stopUploadRequestThread && !isInterrupted()) {
                    try {
                        // While the session is closed, requests stay in the queue and are taken
                        // only once it is open again.
                        if(webSocketSession.isOpen()){
                            // Waits up to one minute and returns null on timeout, after which the
                            // loop checks the stop conditions again.
                            uploadRequest = uploadRequests.poll(1, TimeUnit.MINUTES);
                            if (remoteEndpoint != null && uploadRequest != null) {
                                // Locking the endpoint keeps this send from overlapping other code
                                // that locks the same endpoint. sendString blocks until the
                                // message is sent.
                                synchronized (remoteEndpoint) {
                                    remoteEndpoint.sendString(uploadRequest.getData());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Stopping interrupts the wait; any other failure loses the request taken.
                        if (!stopUploadRequestThread) {
                            logger.error("Exception in UploadRequestThread", e);
                        }
                    }
                }
                logger.debug("Upload request thread stop.");
            }
    }
    
    /*
     * PingServerThread.
     * It check session status and send ping request to server.
     */
    private class PingServerThread extends Thread {
        @Override
        public void run() {
            try {
                while (!stopPingServerThread) {
                    // When the session is found closed, the thread interrupts itself through the
                    // field, clears the field and closes the session. The interrupt then makes the
                    // following sleep throw at once, so the outer catch ends the thread.
                    boolean isOpen = webSocketSession.isOpen();
                    if(!isOpen){
                        logger.error("QSAgent WebSocket connection status: " + isOpen);
                        pingServerThread.interrupt();
                        pingServerThread = null;
                        webSocketSession.close(0, null);
                        logger.error("QSAgent WebSocket connection close ");
                    }else{
                        logger.debug("QSAgent WebSocket connection is active :"+isOpen);
                        Action action = new Action();
                        action.setAction(Constant.ACTION_PING);
                        action.setAgentType(Constant.AGENT_NAME);
                        // The ping uses the configured email id in the session field.
                        action.setSession(ProjectProperties.getProjectProperties().getEmailId());
                        ObjectMapper mapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
                        logger.debug(mapper.writeValueAsString(action));
                        String mappedAction = mapper.writeValueAsString(action);
                        onSendWebsocketMessage(mappedAction);
                    }
                    // Sleeps after every pass, including the one that found the session closed.
                    Thread.sleep(PING_SERVER_SLEEP_TIME);
                }
            } catch (Exception e) {
                logger.error("PingServerThread ", e);
            }
        }
    }
}
