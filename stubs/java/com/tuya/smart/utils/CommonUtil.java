// Stand-in for the smart-home UI kit's system-bar helper (not served by any registry): colours the
// status bar and picks dark icons on a light colour. The kit's immersive flag is not rebuilt.
package com.tuya.smart.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class CommonUtil {
    public static void initSystemBarColor(Activity activity, int color, boolean immersive, boolean darkIcons) {
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
