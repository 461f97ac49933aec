// Stand-in for the smart-home SDK's Bluetooth-scan micro-service (not served by any registry; the
// app registers no implementation).
package com.tuya.smart.activator.bluescan.ui.api;

import android.content.Context;
import android.os.Bundle;

public abstract class TuyaBlueScanService {
    public abstract void startBlueScanActivity(Context context, Bundle bundle, Integer orientation);
}
