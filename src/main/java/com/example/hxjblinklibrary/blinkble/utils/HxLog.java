/*
 * Writes debug, info and warning lines to the Android log, under the tag "HxjBle" unless a tag is
 * given.
 */
package com.example.hxjblinklibrary.blinkble.utils;

import android.util.Log;

public abstract class HxLog {
    private static final String TAG = "HxjBle";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
