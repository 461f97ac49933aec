// Stand-in for the smart-home UI kit's theme colours (not served by any registry): b1 is the
// page background, b6 the background of a failure page; group B3's n7 is the divider colour.
package com.tuya.smart.theme;

import android.graphics.Color;

public class TyTheme {
    public static final int b1 = Color.WHITE;
    public static final int b6 = 0xFFF2F4F7;

    public static Palette B3() {
        return new Palette(0xFFE4E6EB);
    }

    public static class Palette {
        public final int n7;

        Palette(int n7) {
            this.n7 = n7;
        }
    }

    /** Light when its luminance is over one half: dark text and icons read on it. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
