// Stand-in for the EZ camera SDK's firmware record (not served by any registry).
package com.videogo.openapi.bean;

public class EZDeviceVersion {
    private final String currentVersion;
    private final String newestVersion;

    public EZDeviceVersion(String currentVersion, String newestVersion) {
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
    }

    /** 1 when a newer firmware exists. */
    public int getIsNeedUpgrade() {
        return currentVersion.equals(newestVersion) ? 0 : 1;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewestVersion() {
        return newestVersion;
    }
}
