package util;

import android.content.Context;

/**
 * Texts kept in the "locationInfo" prefs (the last location fix as JSON).
 */
public abstract class PreferenceStore {
    private static final String FILE = "locationInfo";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
