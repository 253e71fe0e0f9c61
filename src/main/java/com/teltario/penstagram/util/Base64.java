package com.teltario.penstagram.util;

public class Base64 {

	/**
	 * Hands on to android.util.Base64, with line breaks when asked.
	 */
	public static String encodeToString(byte[] data, boolean lineBreaks) {
		return android.util.Base64.encodeToString(data,
				lineBreaks ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
	}
}
