/*
 * Builds the identity and launch target of a device shortcut. shortcutId asks the subclass's
 * parseExtParams to fill devId and homeId when either is missing, then prefixes devId.
 * launchIntent points at a fixed activity class resolved in the owner context.
 */
package com.tuya.smart.commonbiz.shortcut.device.domain.model;

import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tuya.smart.commonbiz.shortcut.api.IShortcutPlugin;

public abstract class DeviceModel implements IShortcutPlugin.Params {

    private static String DEVICE_SHORTCUT_ID_PREFIX = "device_shortcut_";

    private static final String TAG = "DeviceModel";

    private static final String DEFAULT_COMPONENT_CLZ_NAME = "com.tuya.smart.hometab.activity.shortcut";

    public static final String EXTRA_KEY_DEV_ID = "shortcut_dev_id";

    public static final String EXTRA_KEY_HOME_ID = "shortcut_home_id";

    public String devId;

    public String homeId;

    @Override
    public String shortcutId() {
        // Parsing runs again on each call while either id is still null; String.concat throws
        // NullPointerException if devId stays null afterwards.
        if (devId == null || homeId == null) {
            parseExtParams();
        }
        return DEVICE_SHORTCUT_ID_PREFIX.concat(devId);
    }


    /**
     * Subclasses must set devId and homeId here, since shortcutId reads devId right after this
     * call.
     */
    public abstract void parseExtParams();

    @NonNull
    @Override
    public Intent launchIntent() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(getOwnerContext(), DEFAULT_COMPONENT_CLZ_NAME);
        intent.setComponent(cn);
        return intent;
    }

}
