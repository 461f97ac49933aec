// Stand-in (map servers): the location client, in place of the served one that asks the map
// servers. Fixes come from Android's location service (GPS); the city and address are those of
// the nearest of the StandInPlaces. As with the real client, it can't be made before the privacy
// terms are shown and agreed.
package com.amap.api.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = this::deliver;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("the privacy terms are not agreed");
        }
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Without the location permission the answer is error 12. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        started = true;
        try {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                deliver(last);
            }
            if (started) {
                // Updates are asked for with no minimum time or distance, so the option's interval
                // is ignored here; the real client spaces continuous fixes by that interval, two
                // seconds by default.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation denied = new AMapLocation(LocationManager.GPS_PROVIDER);
            denied.setErrorCode(12);
            if (listener != null) {
                listener.onLocationChanged(denied);
            }
        }
    }

    private void deliver(Location fix) {
        // The fix keeps Android's GPS coordinates as they are, whereas the real client reports
        // positions in mainland China in the GCJ-02 system.
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(0);
        List<PoiItem> near = StandInPlaces.find("", new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 50_000);
        if (!near.isEmpty()) {
            location.setCity(StandInPlaces.CITY);
            location.setAddress(near.get(0).getSnippet());
            location.setPoiName(near.get(0).getTitle());
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
