package com.gl.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

/**
 * One key-value store for every put and get form, kept in the app's own preferences (the store
 * ApplicationUtil.sp opens), so the pages, the native screens and AppUtil see the same session. The middle argument of the put forms is blank at every call site; it is kept
 * and not used.
 */
public class UserSession {

	private static final String TAG = "UserSession";

	private static SharedPreferences prefs() {
		return AppInitializer.getInstance().getContext().getSharedPreferences("", Context.MODE_PRIVATE);
	}

	public static String get(String key, String def) {
		return prefs().getString(key, def);
	}

	public static String getString(String key, String def) {
		return get(key, def);
	}

	public static String getToken(String key, String def) {
		return get(key, def);
	}

	public static void put(String key, String arg, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void putString(String key, String arg, String value) {
		put(key, arg, value);
	}

	public static void putValue(String key, String arg, String value) {
		put(key, arg, value);
	}

	public static void logError(Context context, String msg) {
		Log.e(TAG, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showConfirmDialog(Context context, String message, String title,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", onOk).setNegativeButton("取消", null).show();
	}

}
