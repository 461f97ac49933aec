package com.selbenix.sdk.w20.utils;

import android.util.Log;

/**
 * The W20 SDK's log, off until isOpenLog(true).
 */
public class LogUtils {
    private static boolean open = false;

    public static void isOpenLog(boolean isOpen) {
        open = isOpen;
    }

    public static void i(String message) {
        if (open) {
            Log.i("W20", message);
        }
    }
}
