/*
 * Polls the server for devices that joined under a pairing token, on its own thread, using the
 * loop inherited from the base class with two seconds between passes. Each pass fetches the device
 * list by the shortened token and takes only the first device. If that device is online, the pass
 * looks it up in the device cache and blocks on a latch until the cache callback answers. Results
 * are posted to the handler registered under taskKey: 1012 with the id while the device is
 * offline, 1002 with the cached bean, and 1001 when the token has expired. Returning false from
 * runOnce ends the loop.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DevicePollingTask extends PeriodicTask {

    public static final int POLL_INTERVAL = 2000; // 轮询间隔时间，单位毫秒
    public static final String EXPIRE_CODE = "EXPIRE";
    public static final String TAG = "activator_PollingGetDevice";
    public final ConfigRequestSender businessClient = new ConfigRequestSender();
    public final String taskKey;
    public final String shortDevId;

    public DevicePollingTask(String token, String taskKey) {
        // 截取 token 的第 2 到第 10 位
        this.shortDevId = token != null && token.length() >= 10 ? token.substring(2, 10) : token;
        this.taskKey = taskKey;
    }

    @Override
    public long getIntervalMillis() {
        return POLL_INTERVAL;
    }

    @Override
    public boolean runOnce() {
        L.d(TAG, "task.");
        // The request returns its result directly, so the pass waits on it. A null result or
        // response is treated as "keep polling".
        BusinessResult<ConfigDevResp> deviceBusinessResult = businessClient.getDevsByToken(shortDevId);
        if (deviceBusinessResult == null || deviceBusinessResult.getBizResponse() == null
                || deviceBusinessResult.getBizResponse().getSuccess() == null) {
            // 请求出错，或者无数据。继续轮询
            return true;
        }

        // This branch runs on success or on any failure code other than EXPIRE. Only an EXPIRE
        // failure reaches the else branch, which stops polling.
        if (deviceBusinessResult.getBizResponse().getSuccess() ||
                !EXPIRE_CODE.equals(deviceBusinessResult.getBizResponse().getErrorCode())) {
            // token未过期
            if (!deviceBusinessResult.getBizResponse().getSuccess()) {
                // 请求出错，继续轮询
                L.d(TAG, "getDevsByToken2 error erroCode:" + deviceBusinessResult.getBizResponse().getErrorCode() +
                        ", errorMsg:" + deviceBusinessResult.getBizResponse().getErrorMsg());
                return true;
            }

            // 没有token过期，请求成功。
            L.d(TAG, "getDevsByToken2 success.");
            // Only the success-device list of the response body is read.
            List<GwDevResp> devResps = ((ConfigDevResp) deviceBusinessResult.getBizResult()).getSuccessDevices();
            if (devResps == null || devResps.size() == 0) {
                // 未获取到有效的设备，继续轮询
                return true;
            }

            // Only the first device of the list counts. If it is offline, 1012 is posted again on
            // every pass until it comes online.
            if (!devResps.get(0).isOnline) {
                // 设备不在线，继续轮询
                MessageHandlerManager.getInstance().postTask(taskKey, new MessageHandlerManager.MessagePayload(1012,
                        devResps.get(0).getId()));
                return true;
            }

            ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
            if (devicePlugin == null) {
                // 没有DevicePlugin。继续轮询
                L.d(TAG, "devicePlugin is null");
                return true;
            }

            // The cache answers through a callback, so a one-count latch lets this thread wait.
            // The list carries the bean out of the callback and stays empty on onError, which
            // sends that case to the size check below.
            CountDownLatch latch = new CountDownLatch(1);
            List<DeviceBean> devices = new ArrayList<>();
            devicePlugin.newTuyaDeviceDataCacheManager().getDevice(devResps.get(0).getId(), new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    devices.add(result);
                    latch.countDown();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.d(TAG, "cacheManager getDevice onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                    latch.countDown();
                }
            });

            try {
                // Waits up to 30 seconds. On timeout the pass returns true, and the next pass
                // repeats the whole server request.
                if (!latch.await(30, TimeUnit.SECONDS)) {
                    // 超时未获取到有效的设备，继续轮询
                    return true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and returns false, which ends the run loop.
                Thread.currentThread().interrupt();
                return false;
            }

            if (devices.size() <= 0) {
                // 未获取到有效的设备，继续轮询
                return true;
            }
            // Posts 1002 with the bean, then falls through to the final return false, so polling
            // stops after the first delivered device.
            MessageHandlerManager.getInstance().postTask(taskKey, new MessageHandlerManager.MessagePayload(1002, devices.get(0)));
        } else {
            // token过期，结束轮询
            L.d(TAG, "EXPIRE.");
            MessageHandlerManager.getInstance().postTask(taskKey, new MessageHandlerManager.MessagePayload(1001));
            return false;
        }
        return false;
    }
}
