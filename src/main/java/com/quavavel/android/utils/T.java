/*
 * Shows toasts from the given context: short, long, or a caller-chosen duration.
 */
package com.quavavel.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * duration is a Toast duration: 0 is LENGTH_SHORT, 1 is LENGTH_LONG.
	 */
	public static void show(Context context, CharSequence message, int duration) {
		// The duration isn't checked here; Toast.makeText receives it as given.
		Toast.makeText(context, message, duration).show();
	}
}
