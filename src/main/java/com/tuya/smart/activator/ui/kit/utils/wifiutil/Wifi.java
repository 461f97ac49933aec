package com.tuya.smart.activator.ui.kit.utils.wifiutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tuya.smart.sdk.TuyaSdk;

/**
 * The phone's Wi-Fi.
 */
public class Wifi {
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /** The name of the network the phone is on, without quotes; empty when there is none or it may not be read. */
    public static String getCurrentSsid() {
        WifiInfo info = manager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isEnabled() {
        return manager().isWifiEnabled();
    }

    private static WifiManager manager() {
        return (WifiManager) TuyaSdk.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
