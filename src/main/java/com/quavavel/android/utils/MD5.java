/*
 * Hashes a byte array with MD5 and returns 32 uppercase hex characters, or null if any exception
 * occurs.
 */
package com.quavavel.android.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 返回大写的32位MD5十六进制字符串（微信签名要求大写），出错时返回null
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// High nibble first; the & 0xf drops the sign bits that >>> keeps for a negative
				// byte.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
