package com.obrifen.utils;

import com.obrifen.constants.QSAErrors;
import com.obrifen.exceptions.QSAException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Helper for fetching files over HTTP with Basic authentication and extracting zip archives, both
 * kept within a given destination directory.
 */
public class DownloadManager {
	private static final int size = 1024; // size of buffer
	private Logger logger;

	public DownloadManager(Logger logger) {
		this.logger = logger;
	}

	private String fileUrl(String fAddress, String destinationDir) throws QSAException {
		logger.debug("Received URL :" + fAddress);
		OutputStream outStream = null;
		URLConnection connection = null;
		String fileName = null;
		InputStream is = null;
		ProjectProperties projectProperties=ProjectProperties.getProjectProperties();
		try {
			int bytesWritten = 0;

			URL url = new URL(fAddress);
			connection =url.openConnection();
			String authStr = projectProperties.getUsername() + ":" + projectProperties.getPassword();
			String authEncoded = Base64.encodeBase64String(authStr.getBytes());
			// The Authorization header is set before getHeaderField, because reading a header
			// opens the connection and later request properties would no longer apply.
			connection.setDoOutput(true);
			connection.setRequestProperty("Authorization", "Basic " + authEncoded);
			String disposition = connection.getHeaderField("Content-Disposition");
			
			// below code is used to get file name
			if (disposition != null) {
				// extracts file name from header field
				int index = disposition.indexOf("filename=");
				if (index > 0) {
					// Skips the 10 characters of filename=" and drops the last character, so
					// filename="a.zip" gives a.zip. This assumes the value is quoted and nothing
					// follows it.
					fileName = disposition.substring(index + 10, disposition.length() - 1);
				}
				logger.info("Downloaded file name : " + fileName);
			}
			
			// Without a filename= the name is the last segment of the URL's path.
			if (fileName == null) {
				fileName = new File(url.getPath()).getName();
			}
			// The name comes from the server, so it must resolve inside destinationDir before
			// anything is written.
			if (!isInsideDirectory(destinationDir, fileName)) {
				throw new IOException("File name resolves outside of the destination directory: " + fileName);
			}
			
			is = connection.getInputStream();
			
			outStream = new BufferedOutputStream(new FileOutputStream(destinationDir + File.separator + fileName));

			byte[] buf = new byte[size];
			int bytesRead;
			while ((bytesRead = is.read(buf)) != -1) {
				outStream.write(buf, 0, bytesRead);
				bytesWritten += bytesRead;
			}
			is.close();
			outStream.close();
			logger.info("File downloaded successfully.");
			logger.info("File name:\"" + fileName + "\"\nNo of bytes :" + bytesWritten);
		} catch (Exception e) {
			// Any failure surfaces as DOWNLOAD_FAILED.
			logger.error(e);
			throw new QSAException(QSAErrors.DOWNLOAD_FAILED, e);
		} finally {
			// A failed copy closes the connection and the file too.
			try {
				if (is != null) {
					is.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
			}
		}
		return fileName;
	}

	
	/**
	 * Downloads a file from the given URL into the destination directory.
	 * 
	 * @param downloadURL
	 * @param destinationDir
	 * @return the name of the downloaded file
	 * @throws QSAException
	 */
	public String fileDownload(String downloadURL, String destinationDir) throws QSAException {
		return fileUrl(downloadURL, destinationDir);

	}
	
	
	/**
	 * This method use for Unzip files.
	 * 
	 * @param destFile
	 * 
	 * @param sourceFile
	 * 
	 * @throws QSAException
	 */
	public void unzip(String sourceFile, String destFile) throws QSAException {
		try {
			logger.debug("Zip source : " + sourceFile + " Zip dest : " + destFile);
			ZipFile zipFile = new ZipFile(sourceFile);
			// Every entry is checked before extractAll, so one bad entry stops the whole archive
			// and nothing is extracted.
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideDirectory(destFile, entryName)) {
					throw new IOException("Zip entry resolves outside of the destination directory: " + entryName);
				}
			}
			zipFile.extractAll(destFile);
			logger.debug("File unzip successfully");
		} catch (Exception e) {
			throw new QSAException(QSAErrors.UNZIP_FAILED, e);
		}
	}

	private static boolean isInsideDirectory(String directory, String name) throws IOException {
		// Both paths are made canonical, so ".." segments and symlinks are resolved before the
		// paths are compared.
		String base = new File(directory + File.separator).getCanonicalPath();
		String target = new File(directory + File.separator + name).getCanonicalPath();
		// The trailing separator stops a sibling such as /data2 from matching base /data. A name
		// that resolves to the directory itself also fails.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}


}
