// Stand-in for the Umeng share SDK (obfuscated utils.Log): logs to android.util.Log when b is set.
package com.umeng.socialize.utils;

import android.util.Log;

public class g {

	private static final String TAG = "umeng";

	/** Log.LOG */
	public static boolean b = false;

	public static void c(String msg) {
		c(TAG, msg);
	}

	public static void c(String tag, String msg) {
		if (b) {
			Log.i(tag, msg);
		}
	}

	public static void a(String tag, String msg) {
		if (b) {
			Log.d(tag, msg);
		}
	}
}
