package com.elvinia.hxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ab.pvia.AppContextHolder;

import java.util.Map;

/**
 * The lock's saved pairing ("authCode", the AES key, "keyGroupId", "mac") in the prefs file named
 * by the lock's MAC in upper case, the file that LockActivity.deleteLock removes. What is put
 * before the "mac" waits in "hxj_lock" until the mac names the file; "hxj_lock" then keeps the mac
 * of the lock paired last. A removed file is read again as empty.
 */
public class PrefsUtil {
    private static final String MAC = "mac";
    private final Context context;
    private final SharedPreferences pending;

    private PrefsUtil(Context context) {
        this.context = context;
        pending = context.getSharedPreferences("hxj_lock", Context.MODE_PRIVATE);
    }

    /**
     * Opened on the running application each time.
     */
    public static PrefsUtil getInstance() {
        return new PrefsUtil(AppContextHolder.getApplication());
    }

    /**
     * MODE_MULTI_PROCESS reloads the file when it changed on disk, so a deleted file is not
     * served from memory.
     */
    @SuppressWarnings("deprecation")
    private SharedPreferences lockFile(String mac) {
        return context.getSharedPreferences(mac.toUpperCase(), Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences saved() {
        String mac = pending.getString(MAC, "");
        return mac.isEmpty() ? null : lockFile(mac);
    }

    /**
     * The mac moves what waits into the lock's own file.
     */
    public void putString(String key, String value) {
        if (!MAC.equals(key)) {
            pending.edit().putString(key, value).commit();
            return;
        }
        SharedPreferences.Editor lock = lockFile(value).edit();
        for (Map.Entry<String, ?> entry : pending.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                lock.putInt(entry.getKey(), (Integer) entry.getValue());
            } else {
                lock.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        lock.putString(MAC, value).commit();
        pending.edit().clear().putString(MAC, value).commit();
    }

    public void putInt(String key, int value) {
        pending.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        SharedPreferences saved = saved();
        return saved == null ? def : saved.getString(key, def);
    }

    public int getInt(String key, int def) {
        SharedPreferences saved = saved();
        return saved == null ? def : saved.getInt(key, def);
    }
}
