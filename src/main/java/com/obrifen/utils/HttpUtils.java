package com.obrifen.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Sends a JSON body by POST with Basic credentials from ProjectProperties and returns the whole
 * response body as a UTF-8 string; failures while connecting, writing or reading go to the caller.
 */
public class HttpUtils {

	/**
	 * The logger is read once, when the class loads, so LogWritter.initialize must already have
	 * run or this field holds null.
	 */
	private static Logger logger = LogWritter.getLogger();

	public static String executePostRequest(String urlWithQueryParams, String requestData) throws Exception {
		logger.debug("Get setting request initiated...");

		URL url = new URL(urlWithQueryParams);
		String authStr = ProjectProperties.getProjectProperties().getUsername() + ":"
				+ ProjectProperties.getProjectProperties().getPassword();
		// Basic credentials are the username and password joined by a colon and Base64-encoded.
		String authEncoded = Base64.encodeBase64String(authStr.getBytes());
		// Create connection
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setRequestProperty("Authorization", "Basic " + authEncoded);
		connection.setRequestProperty("Content-Length", String.valueOf(requestData == null ? 0 : requestData.length()));
		if(requestData != null){
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(requestData.getBytes("UTF-8"));
			outputStream.close();
		}
		// For HttpURLConnection this sends the request and throws an IOException when the response
		// status is 400 or above.
		InputStream in = connection.getInputStream();

		// Get the response string
		String receivedString = IOUtils.toString(in, "UTF-8");
		logger.debug("Received String : " + receivedString);
		return receivedString;
	}
}
