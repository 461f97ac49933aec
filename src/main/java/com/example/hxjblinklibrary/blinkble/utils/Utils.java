/*
 * Checks the phone state needed before scanning for locks: Bluetooth on, and location on where
 * Android requires it.
 */
package com.example.hxjblinklibrary.blinkble.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public abstract class Utils {
    public static boolean isBleEnabled() {
        // Null on devices without Bluetooth, which therefore count as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scanning needs location on before Android 12.
     */
    public static boolean isLocationRequired(Context context) {
        // True from Android 6 (API 23) up to Android 11 (API 30).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location is enough; a missing LocationManager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
