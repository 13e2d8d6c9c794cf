package com.obrifen.utils;

import org.apache.commons.codec.binary.Base64;

/**
 * Value of an HTTP Basic Authorization header, without the "Basic " prefix.
 */
public class HttpBasicAuthHeader {

	public static String generateBasicAuthHeader(String username, String password) {
		String authStr = username + ":" + password;
		// "a" and "b" join to "a:b", which encodes to "YTpi".
		return Base64.encodeBase64String(authStr.getBytes());
	}
}
