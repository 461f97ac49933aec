/*
 * Publishes data points over the MQTT connection held by the comm context, as the MQTT pipeline.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class MqttCommunication extends CommPipeline {
    public MqttCommunication(String deviceId, CommContext context) {
        super(deviceId, context);
    }

    @Override
    public String getName() {
        return CommunicationEnum.MQTT.name();
    }

    @Override
    public void doPublish(String dps, IResultCallback callback) {
        context.publishByMqtt(dps, callback);
    }

    @Override
    public boolean isAvailable() {
        // Both the phone's network and the device's cloud-online state must hold; for example,
        // Wi-Fi up but the device offline yields false.
        return NetworkUtil.networkAvailable(TuyaSmartNetWork.getAppContext()) && context.isCloudOnline();
    }
}
