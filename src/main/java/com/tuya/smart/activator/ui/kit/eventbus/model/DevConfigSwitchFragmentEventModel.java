/*
 * Event payload that names the configuration page or outcome to switch to, as an int status from
 * the constants below plus an optional Bundle of extras. The EXTRA_KEY_* strings are the keys for
 * values placed in that Bundle.
 */
package com.tuya.smart.activator.ui.kit.eventbus.model;

import android.os.Bundle;

public class DevConfigSwitchFragmentEventModel {
    public static final String EXTRA_KEY_SSID = "extra_key_ssid";
    public static final String EXTRA_KEY_PWD = "extra_key_pwd";
    public static final String EXTRA_KEY_UUID = "extra_key_uuid";
    public static final String EXTRA_KEY_TOKEN = "extra_key_token";

    /**
     * Status codes come in blocks that share a leading digit, one block per pairing flow named in
     * the constants. The values are plain ints, so a new code must not reuse an existing value, or
     * the two could not be told apart.
     */
    public static final int SWITCH_TO_EZ_DEV_ADD_SUCCESS = 1001;
    public static final int SWITCH_TO_EZ_DEV_FAILURE = 1002;
    public static final int SWITCH_TO_EZ_CONFIG_PAGE = 1003;
    public static final int EZ_WIFI_INFO_NEXT = 1004;


    public static final int SWITCH_TO_AP_DEV_ADD_SUCCESS = 2001;
    public static final int SWITCH_TO_AP_DEV_FAILURE = 2002;
    public static final int SWITCH_TO_AP_CONFIG_PAGE = 2003;
    public static final int AP_WIFI_INFO_NEXT = 2004;
    public static final int AP_DEVICE_WIFI_CONNECT_NEXT = 2005;


    public static final int QC_INFO_START = 3001;
    public static final int QC_INFO_NEXT = 3002;
    public static final int SWITCH_TO_QC_DEV_ADD_SUCCESS = 3003;
    public static final int SWITCH_TO_QC_DEV_ADD_FAILURE = 3004;
    public static final int SWITCH_TO_QC_CONFIG_PAGE = 3005;
    public static final int QC_CODE_CAMERA_IG_PAGE = 3006;

    // qrCode
    public static final int SWITCH_TO_QRCODE_DEV_ADD_SUCCESS = 4001;
    public static final int SWITCH_TO_QRCODE_DEV_BIND = 4002;

    // gprs 协议 ^v^
    public static final int SWITCH_TO_GPRS_DEV_BIND = 5001;

    // nb iot 协议 ^v^
    public static final int SWITCH_TO_NB_IOT_DEV_BIND = 6001;



    private int switchStatus;
    private Bundle bundle;

    /**
     * Delegates the status to the one-argument constructor and then attaches the bundle. When that
     * constructor is used alone, getBundle returns null until setBundle is called.
     */
    public DevConfigSwitchFragmentEventModel(int switchStatus, Bundle bundle) {
        this(switchStatus);
        this.bundle = bundle;
    }

    public DevConfigSwitchFragmentEventModel(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }
}
