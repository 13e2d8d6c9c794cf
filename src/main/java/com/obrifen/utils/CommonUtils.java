package com.obrifen.utils;

import com.obrifen.wrapper.desktopweb.SeleniumDesktopWebAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Static file, text, network and browser helpers shared by the agent.
 */
public class CommonUtils {

	/**
	 * Creates the directory together with any missing parent directories.
	 */
	public static void createDirectory(File directory) {
		// mkdirs returns false when it creates nothing, including for an existing directory; that
		// result is ignored here.
		directory.mkdirs();
	}

	/**
	 * Deletes the directory and everything below it; a missing directory is left as it is.
	 */
	public static void deleteDirectory(File directory) throws IOException {
		FileUtils.deleteDirectory(directory);
	}

	/**
	 * Reads the whole file as UTF-8 text; a missing file throws.
	 */
	public static String readFile(File file) throws IOException {
		return FileUtils.readFileToString(file, "UTF-8");
	}

	/**
	 * Reads the stream to its end and leaves it open, so the caller must close it.
	 */
	public static String getString(InputStream inputStream) throws IOException {
		return IOUtils.toString(inputStream, "UTF-8");
	}

	public static String getStackTrace(Throwable throwable) {
		return ExceptionUtils.getStackTrace(throwable);
	}

	/**
	 * Removes inner whitespace too, so "a b\tc" gives "abc"; null stays null.
	 */
	public static String removeSpace(String text) {
		return StringUtils.deleteWhitespace(text);
	}

	/**
	 * The session as a directory name: every character other than a letter, a digit, '-' or '_'
	 * is replaced, so "a:b/c" with "" gives "abc".
	 */
	public static String getSessionId(String session, String replacement) {
		// String.valueOf turns a null session into "null" rather than throwing. The replacement is
		// a regex replacement string, so '$' or '\' in it is special.
		return String.valueOf(session).replaceAll("[^A-Za-z0-9_-]", replacement);
	}

	public static String getInternalIp() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

	/**
	 * The first IPv4 address of this machine's network interfaces that is neither loopback,
	 * link-local nor private, or null when it has none.
	 */
	public static String getExternalIp() throws SocketException {
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				// Only IPv4 passes, so a public IPv6 address is never returned.
				if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isSiteLocalAddress()
						&& !address.isLinkLocalAddress()) {
					return address.getHostAddress();
				}
			}
		}
		return null;
	}

	/**
	 * Starts the browser through its WebDriver, reads its version and quits it. Returns null when
	 * the browser or its driver cannot be started.
	 */
	public static String getBrowserVersion(String browserName) {
		SeleniumDesktopWebAPI desktopWebAPI = null;
		try {
			desktopWebAPI = new SeleniumDesktopWebAPI(browserName);
			return desktopWebAPI.getBrowserVersion();
		} catch (Exception e) {
			LogWritter.getLogger().error("Browser version not available for " + browserName, e);
			return null;
		} finally {
			if (desktopWebAPI != null) {
				// Quit in finally, so the browser and its driver do not outlive the check, even
				// when reading the version throws.
				desktopWebAPI.StopDriver();
			}
		}
	}
}
