// Stand-in for the Umeng analytics SDK (obfuscated MobclickAgent): no-op.
package com.umeng.a;

import android.content.Context;

public class c_2 {

	/** onPageStart */
	public static void a(String page) {
	}

	/** onPageEnd */
	public static void b(String page) {
	}

	/** onResume */
	public static void b(Context context) {
	}

	/** onPause */
	public static void a(Context context) {
	}

	/** onProfileSignIn */
	public static void c(String uid) {
	}

	/** openActivityDurationTrack */
	public static void e(boolean track) {
	}
}
