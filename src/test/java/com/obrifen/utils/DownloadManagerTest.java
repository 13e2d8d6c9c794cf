/*
 * Tests DownloadManager against a JDK HttpServer on a free loopback port. A file name with ../ in
 * Content-Disposition must fail with DOWNLOAD_FAILED and write nothing outside the directory.
 * Without that header, the file takes the last path segment of its URL, without the query. A zip
 * with an entry that leads outside its destination must fail with UNZIP_FAILED and extract
 * nothing.
 */
package com.obrifen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.obrifen.constants.QSAErrors;
import com.obrifen.exceptions.QSAException;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DownloadManagerTest {

	private final DownloadManager downloadManager = new DownloadManager(Logger.getLogger(DownloadManagerTest.class));

	@Test
	public void aFileNameThatLeavesTheDirectoryIsRefused() throws Exception {
		// Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"../escaped.zip\"");
			// A length of 4 matches the bytes of "data".
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("data".getBytes());
			exchange.close();
		});
		server.start();
		// A subdirectory is used so that ../escaped.zip would land in its parent, which the last
		// assertion checks.
		File directory = new File(Files.createTempDirectory("download").toFile(), "session");
		directory.mkdir();
		try {
			downloadManager.fileDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/package", directory.getPath());
			fail("downloaded");
		} catch (QSAException e) {
			assertEquals(QSAErrors.DOWNLOAD_FAILED, e.getQsaErrors());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
		assertFalse(new File(directory.getParentFile(), "escaped.zip").exists());
	}

	@Test
	public void withoutAFileNameTheDownloadTakesTheNameInItsURL() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("data".getBytes());
			exchange.close();
		});
		server.start();
		File directory = Files.createTempDirectory("download").toFile();
		try {
			// In "/files/package.zip?session=1" the query is dropped and the last segment kept,
			// giving package.zip.
			assertEquals("package.zip", downloadManager.fileDownload("http://127.0.0.1:" + server.getAddress().getPort()
					+ "/files/package.zip?session=1", directory.getPath()));
		} finally {
			server.stop(0);
		}
		assertEquals("data", new String(Files.readAllBytes(new File(directory, "package.zip").toPath())));
	}

	@Test
	public void aZipWithAnEntryThatLeavesTheDirectoryIsNotExtracted() throws Exception {
		File directory = Files.createTempDirectory("unzip").toFile();
		File zip = new File(directory, "package.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entries are empty; only their names matter here.
			out.putNextEntry(new ZipEntry("script.json"));
			// From Chrome@session, ../escaped.json resolves into the temporary directory itself.
			out.putNextEntry(new ZipEntry("../escaped.json"));
		}
		File destination = new File(directory, "Chrome@session");
		destination.mkdir();
		try {
			downloadManager.unzip(zip.getPath(), destination.getPath());
			fail("extracted");
		} catch (QSAException e) {
			assertEquals(QSAErrors.UNZIP_FAILED, e.getQsaErrors());
		}
		// Even script.json, which comes before the bad entry, must not be extracted.
		assertEquals(0, destination.list().length);
		assertFalse(new File(directory, "escaped.json").exists());
	}
}
