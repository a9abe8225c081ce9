/*
 * Holds the Application and an AppCore built from it in static fields and also hands the
 * Application to ContextHolder. init must run before core or getApplication is read; until then
 * both are null.
 */
package com.gl.android.utils;

import android.app.Application;

public class AppContext {

    public static final boolean debug = false;
	public static base.app.core.AppCore core;

    public static void init(Application application) {
        AppContext.application = application;
		core = base.app.core.AppCore.getInstance(application);
        org.support.app.context.ContextHolder.application = application;
    }

    private static Application application;

	public static Application getApplication() {
		return application;
	}
	
}
