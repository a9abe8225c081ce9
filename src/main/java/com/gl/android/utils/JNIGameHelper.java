/*
 * Passes decryption through to CipherUtils and declares native methods whose bodies live in native
 * code.
 */
package com.gl.android.utils;

import android.content.Context;

public class JNIGameHelper {

	public static String decryptBytes(byte[] data) {
		return CipherUtils.decryptBytes(data);
	}

	public static String decryptString(String cps, String key) {
		// Returned unchanged when CipherUtils throws, so callers get an empty string instead of an
		// exception.
		String filter = "";
		try {
			filter = CipherUtils.decryptString(cps, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filter;
	}

	public static native int memoryClean(int data);

	public static native String init(Context context);

	public static native void stopMemoryClean();

	public static native String key(Context context, String key);

	public static native void setFileDownloadPath(String path);

}
