/*
 * Broadcast receiver whose onReceive returns at once, doing nothing with the delivered intent.
 */
package com.quavavel.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
