// Stand-in for the smart-home UI kit's time helper (not served by any registry); the shrunk names
// are kept as the caller writes them: c tells whether the phone shows the time in 24 hours.
package com.tuyasmart.stencil.h;

import android.content.Context;
import android.text.format.DateFormat;

public class v {
    public static boolean c(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
