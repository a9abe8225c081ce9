package com.gl.android.utils;

import android.content.Context;

/**
 * Keeps the application context for the static helpers that take none (ToastUtil, UserSession).
 */
public class AppInitializer {

	private static AppInitializer instance;
	private Context context;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
