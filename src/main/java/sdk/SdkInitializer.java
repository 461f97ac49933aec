package sdk;

import android.app.Application;

import com.elvinia.mahu.client.start.AppMain;

/**
 * Holds the Application for the camera SDK's helpers. AppMain passes it at start; a screen may call
 * init() to make sure it is set.
 */
public class SdkInitializer {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void init() {
        if (application == null) {
            init(AppMain.getInstance());
        }
    }
}
