// Stand-in for the Umeng analytics SDK: no-op.
package com.umeng.analytics;

import android.content.Context;

/**
 * Empty; Umeng's agent records these calls.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
