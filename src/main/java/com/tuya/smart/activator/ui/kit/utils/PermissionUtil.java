/*
 * Two checks made before Wi-Fi names are read: whether location is on system-wide, and whether one
 * runtime permission is granted.
 */
package com.tuya.smart.activator.ui.kit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /** Whether the system's location is on (by satellite or by network), as reading Wi-Fi names needs. */
    public static boolean checkSystemGPSLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off; either provider being enabled is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean checkSinglePermission(String permission, Context context) {
        // Only PERMISSION_GRANTED gives true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
