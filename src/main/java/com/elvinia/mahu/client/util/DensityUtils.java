/*
 * dpToPx multiplies by the display density and rounds to the nearest pixel; for example, 10dp at
 * density 2.75 gives 27.5, which rounds to 28.
 */
package com.elvinia.mahu.client.util;

import android.content.Context;

/**
 * Screen units and a null-safe emptiness test.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
