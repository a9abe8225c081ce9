/*
 * Tells whether the device currently has a usable network, using the system ConnectivityManager.
 */
package com.quavavel.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Net {

	/**
	 * 判断当前是否有网络
	 */
	public static boolean haveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as offline rather than
		// throwing.
		return (info != null ? info.isAvailable() : false);
	}
}
