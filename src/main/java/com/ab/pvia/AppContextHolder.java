package com.ab.pvia;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Process-wide holder for the Application passed to MediaUtils.init, and the app's global state:
 * the screen in front (set by BaseActivity), the main web screen, the WeChat API and the token.
 */
public abstract class AppContextHolder {
    private static Application app;
    public static AppCompatActivity context;
    public static MainActivity mainActivity;
    public static IWXAPI wxApi;
    private static String token = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        AppContextHolder.token = token;
    }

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
