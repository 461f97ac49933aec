/*
 * Returns the AppMain instance as the application Context.
 */
package app.util;

import android.content.Context;

import com.elvinia.mahu.client.start.AppMain;

/**
 * The application context.
 */
public class SystemUtils {
    public static Context getAppContext() {
        return AppMain.getInstance();
    }
}
