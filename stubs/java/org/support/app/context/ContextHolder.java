// Stand-in for an app-context holder library: keeps the Application.
package org.support.app.context;

import android.app.Application;

public class ContextHolder {

    public static Application application;
}
