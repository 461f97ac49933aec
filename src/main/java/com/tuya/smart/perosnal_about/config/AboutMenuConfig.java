/*
 * Holds string keys for about-menu items and menu tags, and reads the stored privacy and
 * service-agreement content from PreferencesUtil.
 */
package com.tuya.smart.perosnal_about.config;

import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;

public final class AboutMenuConfig {
    public static final String ABOUT_MENU_ITEM_CHECK_VERSION = "checkVersion";
    public static final String ABOUT_MENU_ITEM_RATE = "rate";


    public static final String ABOUT_MENU_ITEM_VERSION = "version";
    public static final String MENU_TAG_OPNE = "open";
    public static final String MENU_TAG_LOG = "upload_log";
    public static final String ABOUT_MENU_ITEM_TARGET_WEBSITE = "https://www.vendor.example";

    public static final String COMMON_CONFIG_SERVICEAGREEMENT = "common_config_serviceagreement";
    public static final String COMMON_CONFIG_PRIVACY = "common_config_privacy";

    private AboutMenuConfig() {
    }

    /**
     * Returns the stored privacy value, or an empty string when it is null or empty, so callers
     * never get null.
     */
    public static String getPrivateHtml() {
        String value = PreferencesUtil.getString(COMMON_CONFIG_PRIVACY);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Follows the same rule as getPrivateHtml, for the service agreement key.
     */
    public static String getServiceAgreement() {
        String value = PreferencesUtil.getString(COMMON_CONFIG_SERVICEAGREEMENT);
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
