/*
 * Sends data-point commands to a device over the beacon channel of the BLE plugin, and reports
 * whether that channel can reach the device locally, as one named pipeline among the other
 * transports.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class BeaconCommunication extends CommPipeline {

    public BeaconCommunication(String deviceId, CommContext context) {
        super(deviceId, context);
    }

    @Override
    public String getName() {
        return CommunicationEnum.TY_BEACON.name();
    }

    @Override
    public void doPublish(String dps, IResultCallback callback) {
        // The plugin is looked up again on every publish; if no BLE plugin service is registered,
        // nothing is sent.
        ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
        if (plugin != null) {
            plugin.getTuyaBeaconManager().publishDps(deviceId, dps, callback);
        }
    }

    @Override
    public boolean isAvailable() {
        ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
        return plugin != null && plugin.getTuyaBeaconManager().isBeaconLocalOnline(deviceId);
    }
}
