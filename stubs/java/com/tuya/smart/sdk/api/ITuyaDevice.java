// Stand-in for the smart-home cloud SDK's device (not served by any registry; devices are not
// rebuilt).
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    /** dps: a JSON object of data point id to value. */
    void publishDps(String dps, IResultCallback callback);

    void removeDevice(IResultCallback callback);
}
