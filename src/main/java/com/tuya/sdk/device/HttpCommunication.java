/*
 * Routes data points to the cloud HTTP API through the shared comm context, as the HTTP pipeline.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class HttpCommunication extends CommPipeline {
    public HttpCommunication(String deviceId, CommContext context) {
        super(deviceId, context);
    }

    @Override
    public String getName() {
        return CommunicationEnum.HTTP.name();
    }

    @Override
    public void doPublish(String dps, IResultCallback callback) {
        context.sendDpsByApi(deviceId, dps, callback);
    }

    @Override
    public boolean isAvailable() {
        // Availability only requires a context; network state is not checked here.
        return context != null;
    }
}
