/*
 * Publishes data points to one device through the BLE plugin's Bluetooth manager, and takes
 * availability from that manager's local-online check, as the BLE pipeline.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class BleCommunication extends CommPipeline {

    /**
     * Holds the same id that is passed to the superclass constructor; publish and availability
     * read this copy.
     */
    private final String deviceId;

    public BleCommunication(String deviceId, CommContext context) {
        super(deviceId, context);
        this.deviceId = deviceId;
    }

    @Override
    public String getName() {
        return CommunicationEnum.BLE.name();
    }

    @Override
    public void doPublish(String dps, IResultCallback callback) {
        ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
        if (plugin != null)
            plugin.getTuyaBleManager().publishDps(deviceId, dps, callback);
    }

    @Override
    public boolean isAvailable() {
        ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
        // False when the plugin is absent; the manager is only queried once the plugin is known to
        // exist.
        return plugin != null && plugin.getTuyaBleManager().isBleLocalOnline(deviceId);
    }
}
