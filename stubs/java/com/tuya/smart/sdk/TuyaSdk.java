// Stand-in for the smart-home SDK's entry (not served by any registry): the application that the
// app's start hands to the micro-service context, and the SDK's event bus, for which the served
// greenrobot EventBus 2 does the work (subscribers' onEvent methods).
package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.api.MicroContext;

import de.greenrobot.event.EventBus;

public class TuyaSdk {
    private static final EventBus EVENT_BUS = new EventBus();

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }
}
