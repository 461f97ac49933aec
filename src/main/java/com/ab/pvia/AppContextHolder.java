package com.ab.pvia;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Process-wide holder for the Application passed to MediaUtils.init.
 */
public abstract class AppContextHolder {
    private static Application app;

    @NonNull
    public static Application getApplication() {
        // Throws until setApplication gets a non-null app.
        if (app == null) {
            throw new NullPointerException("reflect failed.");
        } else {
            return app;
        }
    }

    public static void setApplication(@Nullable Application app) {
        // A null is only logged; any earlier app stays stored.
        if (app == null) {
            Log.e("Utils", "app is null.");
        } else if (AppContextHolder.app == null) {
            AppContextHolder.app = app;
        } else if (!AppContextHolder.app.equals(app)) {
            AppContextHolder.app = app;
        }
    }
}
