package sdk;

import android.app.Application;
import android.content.Context;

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

    /**
     * The camera verify codes, per device serial, in the "verifyCode" prefs.
     */
    public static String getVerifyCode(String serial) {
        init();
        return application.getSharedPreferences("verifyCode", Context.MODE_PRIVATE).getString(serial, null);
    }

    public static void saveVerifyCode(String serial, String code) {
        init();
        application.getSharedPreferences("verifyCode", Context.MODE_PRIVATE).edit().putString(serial, code).apply();
    }
}
