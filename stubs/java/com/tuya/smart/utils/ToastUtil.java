// Stand-in for the smart-home SDK's toast helper (not served by any registry).
package com.tuya.smart.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
