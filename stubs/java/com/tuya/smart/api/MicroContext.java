// Stand-in for the smart-home SDK's micro-service framework (not served by any registry): the app
// registers its service implementations at start and callers look them up by interface name.
package com.tuya.smart.api;

import android.app.Application;

import com.tuya.smart.api.service.MicroServiceManager;

public class MicroContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }
}
