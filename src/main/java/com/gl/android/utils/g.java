package com.gl.android.utils;

import java.security.MessageDigest;

/**
 * MD5 hex (lower case) of a string's UTF-8 bytes; used for the WeChat Pay signatures.
 */
public class g {

	public static String a(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
