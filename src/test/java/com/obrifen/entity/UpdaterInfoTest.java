/*
 * Checks UpdaterInfo's update tests for the five installed components: a server version counts as
 * newer only when it is higher part by part, and an installed version of -1 never reports an
 * update.
 */
package com.obrifen.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdaterInfoTest {

	/**
	 * Gives all five components the same installed version, so each assertion differs only in the
	 * server version it passes.
	 */
	private static UpdaterInfo installed(String version) {
		UpdaterInfo info = new UpdaterInfo();
		info.setBrowserAgentVersion(version);
		info.setObjectRecorderAgentVersion(version);
		info.setObjectRecorderVersion(version);
		info.setCommonDirVersion(version);
		info.setBrowserDriverVersion(version);
		return info;
	}

	@Test
	public void onlyAHigherServerVersionPartByPartIsAnUpdate() {
		UpdaterInfo info = installed("1.9");
		assertTrue(info.isBrowserAgentUpdated("2.0"));
		// 1.10 is above 1.9 only if the parts are compared as numbers; compared as text, "1.10"
		// sorts before "1.9".
		assertTrue(info.isObjectRecorderAgentUpdated("1.10"));
		assertTrue(info.isObjectRecorderUpdated("10"));
		assertTrue(info.isCommonDirUpdated("1.9.1"));
		// 1.9.0 is no update over 1.9, while 1.9.1 is, and a null server version is never one.
		assertFalse(info.isBrowserAgentUpdated("1.9.0"));
		assertFalse(info.isCommonDirUpdated("1.8"));
		assertFalse(info.isDriverUpdated(null));
	}

	@Test
	public void anInstalledVersionOfMinusOneIsNeverUpdated() {
		UpdaterInfo info = installed("-1");
		assertFalse(info.isBrowserAgentUpdated("2.0"));
		assertFalse(info.isObjectRecorderAgentUpdated("2.0"));
		assertFalse(info.isObjectRecorderUpdated("2.0"));
		assertFalse(info.isCommonDirUpdated("2.0"));
		assertFalse(info.isDriverUpdated("2.0"));
	}
}
