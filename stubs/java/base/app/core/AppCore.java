// Stand-in for an app-context holder library: keeps the Application.
package base.app.core;

import android.app.Application;

public class AppCore {

    private static AppCore instance;

    private final Application application;

    private AppCore(Application application) {
        this.application = application;
    }

    public static synchronized AppCore getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppCore(application);
        }
        return instance;
    }
}
