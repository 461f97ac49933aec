package com.elvinia.hxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ab.pvia.AppContextHolder;

/**
 * The lock's saved pairing ("authCode", the AES key, "keyGroupId", "mac") in the prefs file
 * "hxj_lock".
 */
public class PrefsUtil {
    private final SharedPreferences preferences;

    private PrefsUtil(Context context) {
        preferences = context.getSharedPreferences("hxj_lock", Context.MODE_PRIVATE);
    }

    /**
     * Opened on the running application each time.
     */
    public static PrefsUtil getInstance() {
        return new PrefsUtil(AppContextHolder.getApplication());
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }
}
