package com.gl.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast without a Context. Callers on other threads (the WebView JS bridge) are posted to the main
 * looper.
 */
public class ToastUtil {

	public static void show(final String msg) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppInitializer.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

}
