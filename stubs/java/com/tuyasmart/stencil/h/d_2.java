// Stand-in for the smart-home UI kit's screen-starting helper (not served by any registry); the
// shrunk name e is kept as the caller writes it: start a screen for a result, as a_2.f does.
package com.tuyasmart.stencil.h;

import android.app.Activity;
import android.content.Intent;

public class d_2 {
    public static void e(Activity activity, Intent intent, int requestCode, int direction, boolean finish) {
        a_2.f(activity, intent, requestCode, direction, finish);
    }
}
