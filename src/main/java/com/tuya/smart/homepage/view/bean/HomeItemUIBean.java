package com.tuya.smart.homepage.view.bean;

/**
 * A device or group on the home page, with the states that its row shows.
 */
public class HomeItemUIBean implements IHomeUIItem {
    private boolean online;
    private boolean group;
    private boolean updating;

    public boolean isOnline() {
        return online;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isUpdating() {
        return updating;
    }
}
