/*
 * Reports whether location can be used for scene conditions: on Android M and newer it needs the
 * GPS provider enabled plus fine and coarse location granted, and on Q and newer also background
 * location.
 */
package com.tuya.smart.scene.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean checkGeoLocationPermission(Context context) {
        boolean isGpsEnable = false;
        // Runtime permission grants only exist from API 23, so older devices are treated as
        // allowed without checking GPS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isGpsEnable = true;
        }

        // From Android Q, background location is a separate grant and must also be held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isGpsEnable;
        } else {
            return isGpsEnable && ContextCompat.checkSelfPermission(context, Manifest.permission
                    .ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
