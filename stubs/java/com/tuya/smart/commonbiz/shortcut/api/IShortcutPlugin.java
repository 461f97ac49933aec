// Stand-in for the smart-home SDK's shortcut plug-in API (not served by any registry): what a
// home-screen shortcut is made from.
package com.tuya.smart.commonbiz.shortcut.api;

import android.content.Context;
import android.content.Intent;

public interface IShortcutPlugin {
    interface Params {
        String shortcutId();

        Intent launchIntent();

        Context getOwnerContext();
    }
}
