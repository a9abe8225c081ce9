/*
 * Writes error lines to Android's log under the fixed tag "L".
 */
package com.quavavel.android.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

	private static final String TAG = "L";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
