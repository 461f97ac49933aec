// Stand-in for the smart-home UI kit's app configuration (not served by any registry); the shrunk
// names are kept as the caller writes them: a gives the configuration of the app. Speech control
// is a cloud service that is not rebuilt, so it is not supported.
package com.tuyasmart.stencil.d;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public boolean isSupportSpeech() {
        return false;
    }
}
