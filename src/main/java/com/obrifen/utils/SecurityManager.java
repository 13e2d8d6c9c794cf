package com.obrifen.utils;

/**
 * Stand-in for the decryption of the agent's stored files. It decrypts nothing: every input is
 * refused with an exception, so each caller falls back to reading the text as plain, as its own
 * catch already does.
 */
public class SecurityManager {

	public static String decryptAES(String encryptedText) throws Exception {
		// Thrown for every input, null included, so no call here ever returns.
		throw new UnsupportedOperationException("Decryption is not available; the text is read as plain text.");
	}
}
