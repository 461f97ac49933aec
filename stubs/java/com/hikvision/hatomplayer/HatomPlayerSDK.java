// Stand-in for the video player SDK (not served by any registry): its start-up call only.
package com.hikvision.hatomplayer;

import android.app.Application;

public class HatomPlayerSDK {
    private static Application application;

    public static void init(Application app, String appKey, boolean printLog) {
        application = app;
    }
}
