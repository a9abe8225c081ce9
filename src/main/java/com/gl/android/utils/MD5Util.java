package com.gl.android.utils;

import com.quavavel.android.utils.MD5;

/**
 * MD5 hex of a string's bytes; used for the WeChat Pay signatures.
 */
public class MD5Util {

	public static String hex(String s) {
		return MD5.getMessageDigest(s.getBytes());
	}

}
