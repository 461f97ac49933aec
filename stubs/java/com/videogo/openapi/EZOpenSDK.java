// Stand-in for the EZ camera SDK (not served by any registry): the start-up calls only. It keeps
// the settings it is given; there is no camera cloud behind it.
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean log;
    private static boolean p2p;
    private String accessToken;

    public static void showSDKLog(boolean show) {
        log = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        instance = new EZOpenSDK();
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
