/*
 * Keeps a single running copy of the application by holding an exclusive lock on a lock file, with
 * the process ID written into it and into a separate PID file. checkInstance probes the lock: a
 * new file, or an unlocked file naming a live process, lets this process take the lock, a stale
 * file is recreated with the current PID, and a held lock shows a dialog and exits. The static
 * fields are shared with the shutdown hook, which releases the lock and deletes both files when
 * the JVM exits.
 */
package com.obrifen.utils;

import com.obrifen.constants.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.SystemUtils;

import sun.management.VMManagement;

public class InstanceManager {

	private static final String APP_IN_USED_MSG = "QSAgent is already running. close it from system tray.";
	private static File file;
	private static File pidFile;
	private static FileChannel fileChannel;
	private static FileLock lock;
	/**
	 * Set to true only after the lock is taken and the hook registered; unlockFile sets it back to
	 * false.
	 */
	private static boolean running = false;
	private static String currentPID = null;
	private static String lockFilePID = null;

	/**
	 * @return true once this instance holds the lock file; exits if another
	 *         instance already holds it
	 */
	public static boolean checkInstance() {
		try {

			file = new File(Constant.BASE_DIRECTORY + Constant.LOCK_FILE);
			pidFile = new File(Constant.BASE_DIRECTORY + Constant.PID_FILE);
			// getCurrentPID throws a RuntimeException when its reflection fails; the catch below
			// turns that into a dialog and an exit.
			currentPID = Integer.toString(getCurrentPID());
			if (!file.exists()) {
				file.createNewFile();
				writePID(currentPID);
				lockFile();
				addShudDownHook();
				running = true;
			} else {
				// isFileLocked only tests the lock and releases anything it gets, so the lock is
				// taken again in lockFile.
				if (!isFileLocked()) {
					lockFilePID = getPIDFromLockFile();
					// getFileData joins lines, so the lock file holds the digits of one PID; an
					// empty or garbled lock file names no process and is stale.
					if (lockFilePID.matches("\\d+") && isProcessIdRunning(Integer.parseInt(lockFilePID))) {
						// The recorded process is alive but holds no lock; this process takes the
						// lock without rewriting the PID, so both files keep the other process's
						// ID.
						lockFile();
						addShudDownHook();
						running = true;
					} else {
						file.delete();
						pidFile.delete();
						file.createNewFile();
						writePID(currentPID);
						lockFile();
						addShudDownHook();
						running = true;
					}
				} else {
					showMessage(APP_IN_USED_MSG);
					System.exit(0);
				}
			}
		} catch (Exception e) {
			System.out.println("In Exception checkInstanceOf Linux");
			showMessage("QSAgent could not start: " + e.getMessage());
			System.exit(0);
		}
		// Every branch that reaches this line has set running to true; the failing paths exit
		// first, so a caller never sees false.
		return running;
	}

	private static boolean isFileLocked() throws IOException {
		fileChannel = new RandomAccessFile(file, "rw").getChannel();
		lock = fileChannel.tryLock();
		if (lock == null) {
			fileChannel.close();
			fileChannel = null;
			return true;
		} else {
			lock.release();
			fileChannel.close();
			fileChannel = null;
			return false;
		}

	}

	private static int getCurrentPID() {
		try {
			RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
			// Reads the private jvm field of the runtime MXBean and calls its getProcessId by
			// reflection; a JVM without these internals gets the RuntimeException below.
			Field jvm = runtime.getClass().getDeclaredField("jvm");
			jvm.setAccessible(true);
			VMManagement mgmt = (VMManagement) jvm.get(runtime);
			Method pid_method = mgmt.getClass().getDeclaredMethod("getProcessId");
			pid_method.setAccessible(true);
			int pid = (Integer) pid_method.invoke(mgmt);
			return pid;
		} catch (Exception e) {
			throw new RuntimeException("Cannot get the current PID");
		}
	}

	private static boolean isProcessIdRunning(int pid) {

		try {
			String line;
			Process proc;
			Runtime runtime = Runtime.getRuntime();
			if (SystemUtils.IS_OS_WINDOWS) {
				// tasklist with a PID filter on Windows and ps -p elsewhere; both print a table
				// with one row per matching process.
				String[] cmds = { "cmd", "/c", "tasklist /FI \"PID eq " + pid + "\"" };
				proc = runtime.exec(cmds);
			} else {
				String[] cmds = { "bash", "-c", "ps -p " + pid };
				proc = runtime.exec(cmds);
			}
			InputStream inputstream = proc.getInputStream();
			InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
			BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
			while ((line = bufferedreader.readLine()) != null) {
				// Requiring a space on each side keeps PID 12 from matching a row for 123 or 4120.
				if (line.contains(" " + pid + " ")) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			throw new RuntimeException("Cannot run the tasklist command to query if a pid is running or not ");
		}
	}

	private static void writePID(String pid) throws Exception {
		try {
			// Because appending adds to existing content, the files must be deleted first for them
			// to hold a single PID.
			FileManager.appendToFile(Constant.LOCK_FILE, Constant.BASE_DIRECTORY, pid);
			FileManager.appendToFile(Constant.PID_FILE, Constant.BASE_DIRECTORY, pid);
		} catch (Exception e) {
			System.out.println(e);
			throw e;
		}
	}

	private static String getPIDFromLockFile() throws Exception {
		try {
			return FileManager.getFileData(Constant.LOCK_FILE, Constant.BASE_DIRECTORY);
		} catch (Exception e) {
			System.out.println(e);
			throw e;
		}
	}

	private static void addShudDownHook() {
		try {
			ShutdownHook shutdownHook = new ShutdownHook();
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private static void unlockFile() {
		try {
			if (lock != null) {
				lock.release();
			}
			// fileChannel is null if lockFile failed to open the file, so this would throw an NPE.
			// That NPE is not an IOException and is not caught here.
			fileChannel.close();
			file.delete();
			pidFile.delete();
			running = false;
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	/**
	 * The channel stays open in a static field, so the lock is held until the shutdown hook closes
	 * it.
	 */
	private static void lockFile() {
		try {
			fileChannel = new RandomAccessFile(file, "rw").getChannel();
			// If another instance took the lock since the probe, this one reports it and exits.
			lock = fileChannel.tryLock();
			if (lock == null) {
				fileChannel.close();
				fileChannel = null;
				showMessage(APP_IN_USED_MSG);
				System.exit(0);
			}
			
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	/**
	 * Runs unlockFile at a normal JVM shutdown; after a forced kill it does not run, which leaves
	 * both files for the stale-PID branch of checkInstance.
	 */
	static class ShutdownHook extends Thread {
		@Override
		public void run() {
			unlockFile();
		}
	}

	private static void showMessage(String message) {
		// A null parent centres the dialog on screen, and the call blocks until it is closed, so
		// the System.exit after it waits for the user.
		JOptionPane.showMessageDialog(null, message, "QSA Error", JOptionPane.ERROR_MESSAGE);
	}

}
