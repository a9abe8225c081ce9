package com.gl.android.utils;

/**
 * The decoder behind JNIGameHelper.decryptBytes/decryptString is not part of this tree; both
 * members only report that.
 */
public class CipherUtils {

	public static String decryptBytes(byte[] data) {
		throw new UnsupportedOperationException("CipherUtils: no decoder");
	}

	public static String decryptString(String cps, String key) throws Exception {
		throw new UnsupportedOperationException("CipherUtils: no decoder");
	}

}
