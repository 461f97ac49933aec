// Stand-in for the smart-home SDK's pack-configuration micro-service (not served by any registry;
// the app registers no implementation, so pack configuration falls back to its defaults).
package com.tuya.smart.tuyatangramapi;

public abstract class TangramApiService {
    public abstract ConfigPath path(String path);

    /** The values stored under one configuration path. */
    public interface ConfigPath {
        String valueString(String key, String defaultValue);

        boolean valueBoolean(String key, boolean defaultValue);
    }
}
