/*
 * Returns the package name of the given context.
 */
package com.tuya.smart.activator.ui.kit.utils;

import android.content.Context;

public class CacheUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
