/*
 * Tries local-network control of the device first. If that fails, it republishes the same data
 * points over MQTT through the shared context and records a statistics event when the failure
 * message does not end in '#'.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class LanCommunication extends CommPipeline {

    public LanCommunication(String deviceId, CommContext context) {
        super(deviceId, context);
    }

    @Override
    public String getName() {
        return CommunicationEnum.LAN.name();
    }

    @Override
    public void doPublish(final String dps, final IResultCallback callback) {
        // The caller's callback is never given the LAN error; it is handed to the MQTT publish, so
        // the caller sees the MQTT outcome instead.
        this.context.intranetControl(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // LAN control failed: fall back to the cloud; errors ending in '#' are not reported
                context.publishByMqtt(dps, callback);
                if (!error.endsWith("#")) {
                    StatUtils.trackEvent(9,
                            "98bd46b17e9a04829851a8a9d9decccd",
                            new StatUtils.AttributeBuilder()
                                    .setType(9)
                                    .setCode(code)
                                    .setMessage(error)
                                    .build()
                    );
                }
            }

            @Override
            public void onSuccess() {
                // A LAN success is forwarded directly; the callback may be null.
                if (null != callback) callback.onSuccess();
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Availability comes entirely from the context's intranet-control flag.
        return context.isIntranetControl();
    }
}
