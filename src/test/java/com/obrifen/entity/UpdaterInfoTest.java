package com.obrifen.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdaterInfoTest {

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
	public void onlyANumericallyHigherServerVersionIsAnUpdate() {
		UpdaterInfo info = installed("1.5");
		assertTrue(info.isBrowserAgentUpdated("2.0"));
		assertTrue(info.isObjectRecorderAgentUpdated("1.6"));
		assertTrue(info.isObjectRecorderUpdated("10"));
		assertTrue(info.isCommonDirUpdated("1.51"));
		assertTrue(info.isDriverUpdated("2"));
		assertFalse(info.isBrowserAgentUpdated("1.50"));
		assertFalse(info.isCommonDirUpdated("1.4"));
		assertFalse(info.isObjectRecorderUpdated("1.10"));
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

	@Test(expected = NumberFormatException.class)
	public void aVersionWithTwoDotsIsRefused() {
		installed("1.0").isDriverUpdated("1.2.3");
	}
}
