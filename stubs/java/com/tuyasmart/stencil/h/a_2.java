// Stand-in for the smart-home UI kit's screen-starting helper (not served by any registry); the
// shrunk names are kept as the callers write them: e starts a screen, f starts one for a result
// (no result wanted when requestCode is negative). The direction of the kit's slide animation is
// not rebuilt: the system's transition is used. finish closes the calling screen.
package com.tuyasmart.stencil.h;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    public static void e(Activity activity, Intent intent, int direction, boolean finish) {
        f(activity, intent, -1, direction, finish);
    }

    public static void f(Activity activity, Intent intent, int requestCode, int direction, boolean finish) {
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }
}
