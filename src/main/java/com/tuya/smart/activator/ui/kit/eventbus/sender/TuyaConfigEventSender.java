/*
 * Static helpers that wrap each configuration event model and post it through the inherited send
 * method, so callers publish events without building the payloads themselves.
 */
package com.tuya.smart.activator.ui.kit.eventbus.sender;

import android.os.Bundle;

import com.tuya.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel;
import com.tuya.smart.activator.ui.kit.eventbus.model.DevConfigSuccessUpdateEventModel;
import com.tuya.smart.activator.ui.kit.eventbus.model.DevConfigSwitchFragmentEventModel;
import com.tuya.smart.activator.ui.kit.eventbus.model.JsBridgeEventModel;
import com.tuya.smart.activator.ui.kit.eventbus.model.QRCodeScanConfigEventModel;
import com.tuyasmart.stencil.event.EventTracker;

import java.util.List;

public class TuyaConfigEventSender extends EventTracker {
    public static void sendDevConfigSuccessUpdate() {
        send(new DevConfigSuccessUpdateEventModel());
    }

    public static void sendDevConfigChangePage(int switchStatus) {
        send(new DevConfigSwitchFragmentEventModel(switchStatus));
    }

    /**
     * Same event as the overload above, but it carries a Bundle of extras for the target page.
     */
    public static void sendDevConfigChangePage(int switchStatus, Bundle bundle) {
        send(new DevConfigSwitchFragmentEventModel(switchStatus, bundle));
    }
    /**
     * Closes pages by action list and leaves the model's type null, unlike sentCloseAllPageEvent,
     * which sets only the type.
     */
    public static void sentCloseOtherPageEvent(List<String> actionList) {
        send(new ActivityCloseEventModel(actionList));

    }

    public static void sentCloseAllPageEvent(String type) {
        send(new ActivityCloseEventModel(type));
    }

    public static void sendQRCodeScanConfigEvent(String barCode) {
        send(new QRCodeScanConfigEventModel(barCode));
    }
    public static void sendJsBridgeEvent(String action) {
        send(new JsBridgeEventModel(action));
    }
}
