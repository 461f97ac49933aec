// Stand-in for the smart-home SDK's preferences (not served by any registry): the SDK's own
// preference file of the application.
package com.tuya.smart.android.base.utils;

import android.content.Context;

import com.tuya.smart.sdk.TuyaSdk;

public class PreferencesUtil {
    public static String getString(String key) {
        return TuyaSdk.getApplication().getSharedPreferences("tuya_sdk", Context.MODE_PRIVATE).getString(key, null);
    }
}
