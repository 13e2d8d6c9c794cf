package com.obrifen.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Plain HTTP requests to the server with Basic authentication.
 */
public class ServerUtils {

	private Logger logger;

	public ServerUtils(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Sends a GET request and returns the response body. An HTTP error status throws from
	 * getInputStream.
	 */
	public String executeRequest(String requestUrl, String username, String password) throws Exception {
		logger.debug("GET request : " + requestUrl);
		// Only an http or https URL gives an HttpURLConnection; any other scheme fails this cast.
		HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
		connection.setRequestMethod("GET");
		// Headers must be set before getInputStream, which sends the request.
		connection.setRequestProperty("Authorization",
				"Basic " + HttpBasicAuthHeader.generateBasicAuthHeader(username, password));
		// The stream is closed even when reading fails; the connection is never disconnected here.
		try (InputStream in = connection.getInputStream()) {
			String receivedString = IOUtils.toString(in, "UTF-8");
			logger.debug("Received String : " + receivedString);
			return receivedString;
		}
	}
}
