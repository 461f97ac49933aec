/*
 * Drives one Bluetooth LE device through pre-connect, normal connect and activation, where
 * activation registers and binds the device on the server, and reports each outcome to listeners.
 * The entry points connect, activator and preConnect check deviceState, arm a handler timeout
 * (message 111) and start the GATT link. In activation, base-class callbacks then lead through
 * onDeviceInfo into registerDevice, activateDevice, queryDevAndStart and pairDevice, ending in
 * onPairSuccess. Most failures end in onErrorPrint, which disconnects, removes a server binding
 * left by a half-finished activation and notifies listeners, while dropped links go through
 * notifyDisconnect. The remaining methods forward DP commands, Wi-Fi info requests, reset and
 * unbind commands and OTA upgrades to base methods and adapt their callbacks.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.analysis.BleConfigStatHelper;
import com.tuya.sdk.ble.core.analysis.BleConnectStatHelper;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds on fields of BleDeviceController (deviceBean, deviceState, handler, device, dataCache,
 * dpResponseCache) and adds three listener lists and the activation flags shared by the steps
 * below. Base methods such as startConnect, pairDevice, fetchDeviceInfo and publishDps do the link
 * work.
 */
public class BleDeviceController2 extends BleDeviceController {
    public static final String LOG_TAG3 = "tyble_BleDeviceController";
    /**
     * Key under which notifyZigbeeConfig passes the device's zigbeeMac to each ConfigCallback in
     * the success map.
     */
    public static final String ZIGBEE_MAC_KEY = "ZIG_BEE_MAC";
    /**
     * Command codes. dispatchCommand matches on the numeric values 1001 to 1005 and
     * requestWiFiDevInfo matches on 2001; neither reads these names.
     */
    public static final int MSG_SEND_DPS = 1001;
    public static final int MSG_GET_WIFI_INFO = 1002;
    public static final int MSG_GET_AUTH_KEY = 1003;
    public static final int MSG_UPDATE_FIRMWARE = 1004;
    public static final int MSG_SEND_ACTIVATE_INFO = 1005;
    public static final int MSG_ZIGBEE_CONFIG = 2001;

    /**
     * Key looked up in deviceBean.params; getTimeoutMs reads its value as whole seconds.
     */
    public static final String TIMEOUT_KEY = "timeout";

    /**
     * Fallback attempt timeout of 60 seconds, used when params give no usable timeout value.
     */
    public static final long CONNECT_TIMEOUT_MS = 60000;
    /**
     * Set by startOtaUpgrade and reset to null when the upgrade succeeds or fails. While it
     * reports isUpgrading, sendDps is refused and notifyDisconnect forwards the break to it.
     */
    public OtaHelper otaHelper;
    /**
     * Receivers of connect success, connect failure, disconnect and status events. Notification
     * runs over a snapshot of the copy-on-write list, so a listener can remove itself during a
     * callback without disturbing the current round.
     */
    public final List<BleDeviceEvent> connectListeners = new CopyOnWriteArrayList<>();
    /**
     * ConfigCallbacks that are told of config errors, connect breaks and the Zigbee pre-connect
     * result.
     */
    public final List<ConfigCallback> dpsListeners = new CopyOnWriteArrayList<>();
    /**
     * Receivers of the integer statuses passed to onActivatorStatus.
     */
    public final List<BleActivatorStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * Guards sendActivateInfo so that only one activation-info send is in flight at a time. Both
     * outcomes of the send clear it.
     */
    public final AtomicBoolean sendingFlag = new AtomicBoolean(false);
    /**
     * True from a successful server activation until pairing succeeds or a new attempt starts.
     * While it is set, unbindIfNeeded removes the device from the server.
     */
    public boolean isUnbindPending = false;
    /**
     * Server-side error detail taken from activateDevice or getAuthKey2 replies. notifyConfigError
     * passes it to listeners and then clears it.
     */
    public ConfigErrorBean configErrorBean = null;

    /**
     * Adapts a Boolean result for resetDevice and unbindDevice. It logs under methodName, forwards
     * the result to the caller, records the outcome with DpTraceRecorder and then tears the link
     * down through cancelConnect. iControlCallback is called without a null check, so callers must
     * pass one.
     */
    private BleResultCallback<Boolean> buildCallback(final String methodName, final IResultCallback iControlCallback) {
        return new BleResultCallback<Boolean>() {
            @Override
            public void onError(int code, String errorMsg) {
                L.e(BleDeviceController2.LOG_TAG3, methodName + " onError code:" + code + ", msg:" + errorMsg);
                iControlCallback.onError(String.valueOf(code), errorMsg);
                DpTraceRecorder.recordResult(BleDeviceController2.this.deviceBean.devId, false, errorMsg);
                // On error the teardown is immediate. cancelConnect also ends the attempt with
                // code 1 through onErrorPrint.
                BleDeviceController2.this.cancelConnect();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                L.d(BleDeviceController2.LOG_TAG3, methodName + " onSuccess");
                iControlCallback.onSuccess();
                DpTraceRecorder.recordResult(BleDeviceController2.this.deviceBean.devId, true, "");
                // On success the teardown runs 2000 ms later on the handler. cancelConnect clears
                // every pending callback, so if another cancelConnect runs first, this runnable is
                // dropped.
                BleDeviceController2.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleDeviceController2.this.cancelConnect();
                    }
                }, 2000L);
            }
        };
    }

    /**
     * Wraps the base requestWiFiDevInfo. It converts the WiFiDevInfo into a BleWiFiDeviceBean and
     * adds the auth-key form and beacon flag the caller receives. A null callback turns both
     * outcomes into no-ops.
     */
    private void requestWiFiDevInfo(final WiFiInfoCallback callback) {
        requestWiFiDevInfo(new BleResultCallback<WiFiDevInfo>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess(WiFiDevInfo bToABTO) {
                if (callback != null) {
                    BleWiFiDeviceBean bleWiFiDeviceBean = new BleWiFiDeviceBean();
                    // BleDeviceBeanMerger copies the fetched fields into the new bean before the
                    // key and the beacon flag are set on it.
                    BleDeviceBeanMerger.merge(bToABTO, bleWiFiDeviceBean);
                    // With newAuthKey set, the raw key is capped at 32 characters: a 40-character
                    // key keeps its first 32, and a 20-character key stays whole. Otherwise the
                    // value is MD5Util.md5AsBase64For16 applied to the whole key.
                    bleWiFiDeviceBean.encryptedAuthKey = BleDeviceController2.this.deviceBean.newAuthKey ? BleDeviceController2.this.deviceBean.authKey.length() > 32 ? BleDeviceController2.this.deviceBean.authKey.substring(0, 32) : BleDeviceController2.this.deviceBean.authKey : MD5Util.md5AsBase64For16(BleDeviceController2.this.deviceBean.authKey);
                    bleWiFiDeviceBean.needBeaconKey = BleDeviceController2.this.deviceBean.needBeaconKey;
                    callback.onSuccess(bleWiFiDeviceBean);
                }
            }
        });
    }

    /**
     * Runs the base checkCommand. A device reply of false becomes error 205222
     * DEVICE_RECEIVE_ERROR, so the caller sees onSuccess only when the device accepted the
     * command.
     */
    private void sendCheckCommand(final ActivatorCallback callback) {
        checkCommand(new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                if (callback != null) {
                    callback.onError(errorCode, error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (callback != null) {
                    if (success.booleanValue()) {
                        callback.onSuccess();
                    } else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Same adapter shape as sendCheckCommand, wrapped around the base sendDps4 with the given DP
     * map.
     */
    private void sendDps4(Map<String, Object> dps, final ActivatorCallback callback) {
        sendDps4(dps, new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                if (callback != null) {
                    callback.onError(errorCode, error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (callback != null) {
                    if (success.booleanValue()) {
                        callback.onSuccess();
                    } else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Fetches the device record after activation, copies its name when a record comes back and
     * stores the device under the current home. Pairing starts only after that. isFirst becomes
     * the pair request's isForce and networkKey becomes its reason field.
     */
    private void queryDevAndStart(final boolean isFirst, final String networkKey) {
        ModuleBusiness.INSTANCE.queryDev(this.deviceBean.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed query ends the attempt with code 116 through onErrorPrint.
                // isUnbindPending is already set at this point, so the fresh activation is also
                // undone.
                BleDeviceController2.this.reportErrorCodeMsg(116);
            }

            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if (deviceBean != null) {
                    BleDeviceController2.this.deviceBean.devName = deviceBean.name;
                }
                HomeDeviceStore.saveHomeDevice(TuyaBleManager.INSTANCE.getHomeId(), BleDeviceController2.this.deviceBean.devId);
                BleDeviceController2 bleDeviceController2 = BleDeviceController2.this;
                bleDeviceController2.pairDevice(bleDeviceController2.buildPairRequest(isFirst, networkKey));
            }
        });
    }

    /**
     * Asks the server to activate devId with the device's keys, versions and share flag.
     * configErrorBean is reset first so that a stale error from an earlier attempt is not reported
     * with this one.
     */
    private void activateDevice(final boolean isBind, final boolean isFirst) {
        L.i(LOG_TAG3, "active() called mVirtualDevId = " + this.deviceBean.devId + ",productId = " + this.deviceBean.productId);
        this.configErrorBean = null;
        this.dataCache.requestActivate(this.deviceBean.newAuthKey, this.deviceBean.devId, this.deviceBean.authKey, this.deviceBean.productId, this.deviceBean.pv, this.deviceBean.dv, this.deviceBean.mv, this.deviceBean.isShare, isBind, new Business.ResultListener<BLEActiveBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String apiName) {
                L.e(BleDeviceController2.LOG_TAG3, "error code = " + bizResponse.getErrorCode() + "msg = " + bizResponse.getErrorMsg());
                BleDeviceController2.this.logToDeviceTrace("[active]error msg " + bizResponse.getErrorMsg());
                // When the server no longer knows a reused old id (NOT_EXISTS or
                // DEVICE_HAS_RESET_FACTORY), the old id is dropped and registration restarts.
                // Because oldDevId is now empty, a second failure of this kind falls through to
                // code 105 instead of retrying again.
                if ((TextUtils.equals(bizResponse.getErrorCode(), "NOT_EXISTS") || TextUtils.equals(bizResponse.getErrorCode(), "DEVICE_HAS_RESET_FACTORY")) && !TextUtils.isEmpty(BleDeviceController2.this.deviceBean.oldDevId)) {
                    BleDeviceController2.this.deviceBean.oldDevId = "";
                    BleDeviceController2 bleDeviceController2 = BleDeviceController2.this;
                    bleDeviceController2.registerDevice(isBind, isFirst);
                    return;
                }
                // Any other failure ends the attempt with code 105, and the server's error code is
                // passed as the message.
                BleDeviceController2.this.onErrorPrint(105, bizResponse.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "activateDevice onSuccess bleActiveBean:" + JSON.toJSONString(bleActiveBean));
                // A reply that arrives after the attempt ended (no longer activating, connecting
                // or pre-connecting) is dropped.
                if (!BleDeviceController2.this.isConnectedOrActivating()) {
                    return;
                }
                // A successful reply can still carry an error code. Its details go into
                // configErrorBean for listeners; GUEST_NOT_SUPPORT_STRONG_BIND maps to 124 and any
                // other code maps to 114.
                if (!TextUtils.isEmpty(bleActiveBean.getErrorCode())) {
                    BleDeviceController2.this.configErrorBean = new ConfigErrorBean();
                    BleDeviceController2.this.configErrorBean.devId = TextUtils.isEmpty(bleActiveBean.getDevId()) ? BleDeviceController2.this.deviceBean.uuid : bleActiveBean.getDevId();
                    BleDeviceController2.this.configErrorBean.errorCode = bleActiveBean.getErrorCode();
                    BleDeviceController2.this.configErrorBean.errorMsg = bleActiveBean.getErrorMsg();
                    BleDeviceController2.this.configErrorBean.iconUrl = bleActiveBean.getIconUrl();
                    BleDeviceController2.this.configErrorBean.name = bleActiveBean.getName();
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", bleActiveBean.getErrorCode())) {
                        BleDeviceController2.this.reportErrorCodeMsg(124);
                        return;
                    } else {
                        BleDeviceController2.this.reportErrorCodeMsg(114);
                        return;
                    }
                }
                String localKey = bleActiveBean.getLocalKey();
                // Only the first six characters of the server's local key become the login key
                // that buildPairRequest later sends.
                String login = localKey.substring(0, 6);
                BleDeviceController2.this.logToDeviceTrace("[active] active mLoginKey updated");
                BleDeviceController2.this.deviceBean.loginKey = login;
                // From here the device is activated on the server but not yet paired. If anything
                // fails before onPairSuccess clears this flag, onErrorPrint (or notifyDisconnect,
                // when the link drops) calls unbindIfNeeded and removes the device again.
                BleDeviceController2.this.isUnbindPending = true;
                DpTraceRecorder.recordDeviceId(BleDeviceController2.this.deviceBean.devId);
                // The beacon key from the reply reaches buildPairRequest as networkKey.
                BleDeviceController2.this.queryDevAndStart(isFirst, bleActiveBean.getBeaconKey());
            }
        });
    }

    /**
     * Copies the ids, the login key and the current connecting and pre-connecting flags into a
     * pair request for the base pairDevice. It is called both after activation and directly from
     * onDeviceInfo with isFirst false and a null key.
     */
    private BlePairRequest buildPairRequest(boolean isFirst, String networkKey) {
        BlePairRequest packet = new BlePairRequest();
        packet.devId = this.deviceBean.devId;
        packet.uuid = this.deviceBean.uuid;
        packet.loginKey = this.deviceBean.loginKey;
        packet.isForce = isFirst;
        packet.reason = networkKey;
        packet.isConnecting = this.deviceState.isConnecting();
        packet.isPreConnecting = this.deviceState.isPreConnecting();
        return packet;
    }

    /**
     * Ends the attempt with code and its standard text from ErrorCodeMessages, using the full
     * onErrorPrint teardown.
     */
    private void reportErrorCodeMsg(int code) {
        onErrorPrint(code, ErrorCodeMessages.getMessage(code));
    }

    /**
     * Removes every pending handler message and runnable, including the 111 timeout, then ends the
     * attempt with code 1.
     */
    private void cancelConnect() {
        this.handler.removeCallbacksAndMessages(null);
        reportErrorCodeMsg(1);
    }

    /**
     * Passes a received DP report to dpResponseCache with its raw JSON, type, timestamp and
     * sequence. isSupportedDeviceType supplies the last argument.
     */
    private void saveDevInfo(BleDpsData dpsData) {
        this.dpResponseCache.reportDps(dpsData.getRawDps(), dpsData.getDpsType(), dpsData.getTimestamp(), dpsData.getSequence(), isSupportedDeviceType());
    }

    /**
     * Answers a device request with the server time. On failure the request is only logged and the
     * device gets no reply.
     */
    private void syncTime(final BleDeviceRequest deviceReq) {
        this.dataCache.requestServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long time, String apiName) {
                L.e(BleDeviceController2.LOG_TAG3, "getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
                BleDeviceController2.this.logToDeviceTrace("getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long time, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "onSuccess() called with: businessResponse = [" + bizResponse + "], aLong = [" + time + "], s = [" + apiName + "]");
                BleDeviceController2.this.logToDeviceTrace("update Time = " + time);
                // the server time is in seconds, the device expects milliseconds
                deviceReq.setTime(Long.valueOf(time.longValue() * 1000L));
                // Sends the request, now holding the time, back to the device; the second argument
                // is null here.
                BleDeviceController2.this.device.replyDeviceRequest(deviceReq, null);
            }
        });
    }

    /**
     * Chooses how to get a devId before activation: reuse oldDevId when present, activate the
     * current id directly for a shared device that is being bound, or register the uuid to obtain
     * a new id. For example, with oldDevId empty and isShare false, the uuid is registered and
     * activateDevice runs with the returned id.
     */
    private void registerDevice(final boolean isBind, final boolean isFirst) {
        if (!TextUtils.isEmpty(this.deviceBean.oldDevId)) {
            this.deviceBean.devId = this.deviceBean.oldDevId;
            activateDevice(isBind, isFirst);
        } else if (this.deviceBean.isShare && isBind) {
            activateDevice(true, isFirst);
        } else {
            this.dataCache.register(this.deviceBean.newAuthKey, this.deviceBean.uuid, this.deviceBean.authKey, this.deviceBean.productId, this.deviceBean.address, new Business.ResultListener<BLERegisterBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, BLERegisterBean bleRegisterBean, String apiName) {
                    L.e(BleDeviceController2.LOG_TAG3, "error msg " + bizResponse.getErrorMsg());
                    BleDeviceController2.this.logToDeviceTrace("[register]error msg " + bizResponse.getErrorMsg());
                    // A failed registration ends the attempt with code 103.
                    BleDeviceController2.this.onErrorPrint(103, bizResponse.getErrorCode());
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, BLERegisterBean bleRegisterBean, String apiName) {
                    L.i(BleDeviceController2.LOG_TAG3, "onSuccess: mVirtualDevId = " + bleRegisterBean.getDevId());
                    BleDeviceController2.this.logToDeviceTrace("[register]onSuccess devId =  " + bleRegisterBean.getDevId());
                    // As in activateDevice, a late reply after the attempt stopped is ignored, so
                    // devId is not overwritten.
                    if (!BleDeviceController2.this.isConnectedOrActivating()) {
                        return;
                    }
                    BleDeviceController2.this.deviceBean.devId = bleRegisterBean.getDevId();
                    BleDeviceController2.this.activateDevice(isBind, isFirst);
                }
            });
        }
    }

    /**
     * Sends the current dv, pv and mv to the server; the result is only logged. Before a devId
     * exists it returns without a request.
     */
    private void updateFirmwareInfo() {
        if (this.deviceBean.devId == null) {
            return;
        }
        this.dataCache.updateFirmwareInfo(this.deviceBean.devId, this.deviceBean.dv, this.deviceBean.pv, this.deviceBean.mv, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "firmwareUpgradeInfoUpdate onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "firmwareUpgradeInfoUpdate isSuccess  = " + aBoolean);
            }
        });
    }

    /**
     * Only one activation-info send may be in flight. The first caller wins the compare-and-set,
     * and later callers get 205225 SENDING_DEV_ACTIVATE_INFO at once without reaching the device.
     */
    private void sendActivateInfo(Map<String, Object> params, final ActivatorCallback callback) {
        if (this.sendingFlag.compareAndSet(false, true)) {
            sendActivateInfo(params, new BleResultCallback<Boolean>() {
                @Override
                public void onError(int errorCode, String error) {
                    // The flag is cleared before the callback runs, so a callback that retries
                    // right away is not rejected. The success path clears it the same way.
                    BleDeviceController2.this.sendingFlag.set(false);
                    if (callback != null) {
                        callback.onError(errorCode, error);
                    }
                }

                @Override
                public void onSuccess(Boolean success) {
                    BleDeviceController2.this.sendingFlag.set(false);
                    if (callback != null) {
                        if (success.booleanValue()) {
                            callback.onSuccess();
                        } else {
                            callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(205225, "SENDING_DEV_ACTIVATE_INFO");
        }
    }

    /**
     * Same adapter shape as sendCheckCommand, wrapped around the base sendDevInfo.
     */
    private void sendDevInfo(Map<String, Object> params, final ActivatorCallback callback) {
        sendDevInfo(params, new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                if (callback != null) {
                    callback.onError(errorCode, error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (callback != null) {
                    if (success.booleanValue()) {
                        callback.onSuccess();
                    } else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Failure notifier. It cancels the timeout, records a failure statistic chosen by state,
     * resets the state and then tells ConfigCallbacks and BleDeviceEvent listeners. It does not
     * disconnect or unbind; onErrorPrint does both before calling it, while preConnect and
     * checkConfigTimeout call it directly.
     */
    private void notifyConfigError(int code, String msg) {
        L.e(LOG_TAG3, "notifyConfigError  code = " + code + ", msg = " + msg + ", listener size = " + this.connectListeners.size());
        this.handler.removeMessages(111);
        logToDeviceTrace("onErrorPrint() called with: code = [" + code + "], disconnect address = " + this.deviceBean.address);
        // The statistic is chosen before resetStatus. Activating counts as a config failure,
        // pre-connecting records nothing, and every other state counts as a connect failure.
        if (this.deviceState.isActivating()) {
            BleConfigStatHelper.INSTANCE.configStatFail(this.deviceBean.uuid, this.deviceBean.productId, code, msg);
        } else if (!this.deviceState.isPreConnecting()) {
            BleConnectStatHelper.INSTANCE.connectStatFail(this.deviceBean.uuid, this.deviceBean.productId, code, msg);
        }
        this.deviceState.resetStatus();
        // A direct-connect attempt reports 206 in place of the original code, while msg keeps the
        // original text. The flag is cleared so that the next failure keeps its own code.
        if (this.deviceBean.directly) {
            this.deviceBean.directly = false;
            code = 206;
            logToDeviceTrace("onErrorPrint() CONNECT_DIRECTLY_ERROR  raw msg = [" + msg + "], disconnect address = " + this.deviceBean.address);
        }
        synchronized (this.dpsListeners) {
            // Callbacks run on a snapshot, so listeners added or removed during this round do not
            // change who is notified.
            ArrayList<ConfigCallback> arrayList = new ArrayList<>(this.dpsListeners);
            for (ConfigCallback configCallback : arrayList) {
                configCallback.onConfigError(code, msg, this.configErrorBean);
            }
            arrayList.clear();
        }
        synchronized (this.connectListeners) {
            ArrayList<BleDeviceEvent> arrayList2 = new ArrayList<>(this.connectListeners);
            for (BleDeviceEvent bleDeviceEvent : arrayList2) {
                bleDeviceEvent.onConnectFailed(this.deviceBean.devId, this.deviceBean.uuid, this.deviceBean.devName, this.deviceBean.isForce, code, msg, this.configErrorBean);
            }
            arrayList2.clear();
        }
        // Cleared after both lists have been told, so each error detail is delivered with one
        // failure only.
        this.configErrorBean = null;
    }

    /**
     * Sends a status text to each BleDeviceEvent listener. It carries CONNECTING from
     * connectToGatt and the statuses relayed by onConnectStatusChanged.
     */
    private void notifyStatus(String status) {
        synchronized (this.connectListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.connectListeners);
            for (BleDeviceEvent bleDeviceEvent : arrayList) {
                bleDeviceEvent.onStatusChanged(this.deviceBean.devId, status);
            }
        }
    }

    /**
     * Same adapter shape as sendCheckCommand, wrapped around the map form of the base publishDps.
     */
    private void publishDps(Map<String, Object> params, final ActivatorCallback callback) {
        publishDps(params, new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                if (callback != null) {
                    callback.onError(errorCode, error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (callback != null) {
                    if (success.booleanValue()) {
                        callback.onSuccess();
                    } else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Common end of a failed attempt. It drops the link through disconnectQuietly, removes a
     * half-finished server binding if one is pending and then notifies listeners with the code and
     * message.
     */
    private void onErrorPrint(int code, String msg) {
        L.i(LOG_TAG3, "onErrorPrint() called with: code = [" + code + "],msg = [" + msg + "], disconnect address = " + this.deviceBean.address);
        this.device.disconnectQuietly();
        unbindIfNeeded();
        notifyConfigError(code, msg);
    }

    /**
     * Posts a DP update event for devId. An empty payload or the empty JSON object "{}" is
     * skipped.
     */
    private void uploadData(String rawDps) {
        if (TextUtils.isEmpty(rawDps) || TextUtils.equals(rawDps, "{}")) {
            return;
        }
        TuyaEventPoster.postDeviceDpsUpdate(this.deviceBean.devId, rawDps);
    }

    /**
     * Guard used by connect and activator. It refuses when no address is known or when an
     * activation, a connect or a pre-connect (running or finished) is already under way. Unlike
     * preConnect, a refusal here only logs and notifies nobody.
     */
    private boolean checkConnectStatus() {
        if (TextUtils.isEmpty(this.deviceBean.address)) {
            L.e(LOG_TAG3, "[checkConnectStatus] address is empty.");
            return false;
        } else if (this.deviceState.isActivating()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_ACTIVATOR_ING");
            return false;
        } else if (this.deviceState.isPreConnecting() || this.deviceState.isPreConnected()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_PRE_CONNECT_ING");
            return false;
        } else if (this.deviceState.isConnecting()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_CONNECT_ING");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Covers the case where deviceState still says connected but the base isConnected reports no
     * link. It clears the direct flag so the code stays 209, then reports it without
     * disconnecting.
     */
    private void checkConfigTimeout() {
        if (this.deviceState.isConnected() && !isConnected()) {
            this.deviceBean.directly = false;
            notifyConfigError(209, ErrorCodeMessages.getMessage(209));
        }
    }

    /**
     * Reads the per-device timeout in seconds from deviceBean.params. For example, timeout "30"
     * gives 30000 ms. A missing, blank or non-numeric value such as "abc" (which throws and is
     * caught) gives null, and connectToGatt then uses CONNECT_TIMEOUT_MS.
     */
    private Long getTimeoutMs() {
        Map<String, Object> params = this.deviceBean.params;
        if (params != null && params.size() != 0) {
            Object obj = this.deviceBean.params.get(TIMEOUT_KEY);
            if (obj == null) {
                return null;
            }
            try {
                String value = obj.toString();
                if (StringUtils.isBlank(value)) {
                    return null;
                }
                return Long.parseLong(value) * 1000;
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Shared start of connect, activator and preConnect once their state marker is set. It
     * announces CONNECTING, arms the timeout and starts the base connection.
     */
    private void connectToGatt() {
        notifyStatus("CONNECTING");
        logToDeviceTrace("connectToGatt: ");
        // Reset here so that an unbind left pending by an earlier attempt cannot remove the device
        // during this one.
        this.isUnbindPending = false;
        Long timeoutMs = getTimeoutMs();
        if (timeoutMs == null) {
            timeoutMs = CONNECT_TIMEOUT_MS;
        }
        // Message 111 is the attempt timeout. notifyConfigError, notifyConfigSuccess,
        // notifyZigbeeConfig and notifyDisconnect remove it, and cancelConnect removes every
        // pending message.
        this.handler.sendEmptyMessageDelayed(111, timeoutMs.longValue());
        startConnect();
    }

    /**
     * Eight deviceType codes count as supported. The answer feeds only the last argument of
     * reportDps.
     */
    private boolean isSupportedDeviceType() {
        int deviceType = this.deviceBean.deviceType;
        return 302 == deviceType || 304 == deviceType || 402 == deviceType || 404 == deviceType || 403 == deviceType || 401 == deviceType || 301 == deviceType || 101 == deviceType;
    }

    /**
     * Handles a dropped link. It cancels the timeout, tells a running OTA helper, resets the state
     * and removes a pending server binding. It then tells BleDeviceEvent listeners and sends
     * 205224 CONNECT_BREAK with no error detail to each ConfigCallback.
     */
    private void notifyDisconnect() {
        L.d(LOG_TAG3, "notifyDisconnect() called size = " + this.connectListeners.size());
        logToDeviceTrace("notifyDisconnect() called size = " + this.connectListeners.size());
        this.handler.removeMessages(111);
        OtaHelper otaHelper = this.otaHelper;
        if (otaHelper != null && otaHelper.isUpgrading()) {
            this.otaHelper.notifyDisconnect("BLE_OTA_DISCONNECT");
        }
        this.deviceState.resetStatus();
        unbindIfNeeded();
        synchronized (this.connectListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.connectListeners);
            for (BleDeviceEvent bleDeviceEvent : arrayList) {
                bleDeviceEvent.onDisconnected(this.deviceBean.devId, this.deviceBean.uuid, this.deviceBean.devName, false);
            }
            arrayList.clear();
        }
        synchronized (this.dpsListeners) {
            ArrayList<ConfigCallback> arrayList2 = new ArrayList<>(this.dpsListeners);
            for (ConfigCallback configCallback : arrayList2) {
                configCallback.onConfigError(205224, "CONNECT_BREAK", null);
            }
            arrayList2.clear();
        }
    }

    /**
     * Finishes a successful connect or activation. It stamps lastActionTime, cancels the timeout,
     * links address to devId in dpResponseCache and saves the success time under uuid plus "_time"
     * (uuid "abc" gives key "abc_time"). It then marks the state connected before telling
     * listeners.
     */
    private void notifyConfigSuccess() {
        // The device record is read from ModuleBusiness first and the same instance is passed to
        // every onConnectSuccess.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(this.deviceBean.devId);
        logToDeviceTrace("notifyConfigSuccess , listener size = " + this.connectListeners.size());
        this.lastActionTime = System.currentTimeMillis();
        this.deviceBean.directly = false;
        this.handler.removeMessages(111);
        this.dpResponseCache.setDeviceIds(this.deviceBean.address, this.deviceBean.devId);
        DataKV.INSTANCE.saveUpdateTime(this.deviceBean.uuid + "_time", System.currentTimeMillis());
        // The statistic is chosen while the state still shows whether this was an activation,
        // before markConnected runs.
        if (this.deviceState.isActivating()) {
            BleConfigStatHelper.INSTANCE.configStatSuccess(this.deviceBean.uuid, this.deviceBean.productId);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatSuccess(this.deviceBean.uuid, this.deviceBean.productId);
        }
        this.deviceState.markConnected();
        synchronized (this.connectListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.connectListeners);
            for (BleDeviceEvent bleDeviceEvent : arrayList) {
                bleDeviceEvent.onConnectSuccess(this.deviceBean.uuid, deviceBean);
            }
            arrayList.clear();
        }
    }

    /**
     * Ends a pre-connect successfully. It cancels the timeout and marks Zigbee done, then gives
     * each ConfigCallback its own new map holding zigbeeMac under ZIG_BEE_MAC, so a callback that
     * changes its map does not affect the others.
     */
    private void notifyZigbeeConfig() {
        this.deviceBean.directly = false;
        this.handler.removeMessages(111);
        this.deviceState.markZigbeeDone();
        synchronized (this.dpsListeners) {
            ArrayList<ConfigCallback> arrayList = new ArrayList<>(this.dpsListeners);
            for (ConfigCallback configCallback : arrayList) {
                Map<String, Object> dps = new HashMap<>();
                dps.put(ZIGBEE_MAC_KEY, this.deviceBean.zigbeeMac);
                configCallback.onConfigSuccess(dps);
            }
            arrayList.clear();
        }
    }

    /**
     * Removes the device from the server at most once per pending flag. The flag is cleared before
     * the request, so a second failure or disconnect sends no second removal. The outcome is only
     * logged.
     */
    private void unbindIfNeeded() {
        if (this.isUnbindPending) {
            this.isUnbindPending = false;
            ModuleBusiness.INSTANCE.removeDevice(this.deviceBean.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.d(BleDeviceController2.LOG_TAG3, "unbind onError() called with: code = [" + code + "], error = [" + error + "]");
                }

                @Override
                public void onSuccess() {
                    L.d(BleDeviceController2.LOG_TAG3, "unbind onSuccess: ");
                }
            });
        }
    }

    /**
     * Requests the encrypted auth key for this uuid during activation or pre-connect. On success
     * it stores the key and continues with fetchDeviceInfo using the random value from the reply.
     */
    private void getAuthKey2() {
        this.dataCache.requestAuthKey(this.deviceBean.uuid, new Business.ResultListener<AuthKeyBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, AuthKeyBean authKeyBean, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "onFailure() called with: businessResponse = [" + bizResponse.getErrorCode() + "], s = [" + bizResponse.getErrorMsg() + "]");
                // The stored server key is emptied before the attempt ends with code 110.
                BleDeviceController2.this.deviceBean.serverAuthKey = "";
                BleDeviceController2.this.onErrorPrint(110, bizResponse.getErrorCode());
                BleDeviceController2.this.logToDeviceTrace("[getAuthKey]onFailure() called with: businessResponse = [" + bizResponse.getErrorCode() + "], s = [" + bizResponse.getErrorMsg() + "]");
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, AuthKeyBean authKeyBean, String apiName) {
                L.d(BleDeviceController2.LOG_TAG3, "onSuccess() called with: businessResponse = [" + bizResponse + "], s = [" + authKeyBean + "], s2 = [" + apiName + "]");
                BleDeviceController2.this.logToDeviceTrace("onSuccess() called with: businessResponse = [" + bizResponse + "], s = [" + authKeyBean + "], s2 = [" + apiName + "]");
                // A reply after the attempt stopped is dropped, so no key is stored and no device
                // info is fetched.
                if (!BleDeviceController2.this.isConnectedOrActivating()) {
                    return;
                }
                // Error details inside a successful reply are handled as in activateDevice: 124
                // for GUEST_NOT_SUPPORT_STRONG_BIND and 114 for anything else.
                if (!TextUtils.isEmpty(authKeyBean.getErrorCode())) {
                    BleDeviceController2.this.configErrorBean = new ConfigErrorBean();
                    BleDeviceController2.this.configErrorBean.devId = TextUtils.isEmpty(authKeyBean.getDevId()) ? BleDeviceController2.this.deviceBean.uuid : authKeyBean.getDevId();
                    BleDeviceController2.this.configErrorBean.errorCode = authKeyBean.getErrorCode();
                    BleDeviceController2.this.configErrorBean.errorMsg = authKeyBean.getErrorMsg();
                    BleDeviceController2.this.configErrorBean.iconUrl = authKeyBean.getIconUrl();
                    BleDeviceController2.this.configErrorBean.name = authKeyBean.getName();
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", authKeyBean.getErrorCode())) {
                        BleDeviceController2.this.reportErrorCodeMsg(124);
                        return;
                    } else {
                        BleDeviceController2.this.reportErrorCodeMsg(114);
                        return;
                    }
                }
                BleDeviceController2.this.deviceBean.serverAuthKey = authKeyBean.encryptedAuthKey;
                BleDeviceController2.this.fetchDeviceInfo(authKeyBean.random);
            }
        });
    }

    /**
     * Sends an integer activator status to each status listener over a snapshot of the list.
     */
    @Override
    public void onActivatorStatus(int status) {
        synchronized (this.statusListeners) {
            ArrayList<BleActivatorStatusListener> arrayList = new ArrayList<>(this.statusListeners);
            for (BleActivatorStatusListener bleActivatorStatusListener : arrayList) {
                bleActivatorStatusListener.onStatus(status);
            }
            arrayList.clear();
        }
    }

    @Override
    public void onConnectError(int code, String errorMsg) {
        onErrorPrint(code, errorMsg);
    }

    @Override
    public void requestWiFiDevInfo(int msgWhat, Map<String, Object> params, WiFiInfoCallback callback) {
        if (msgWhat == 2001) {
            requestWiFiDevInfo(callback);
        }
    }

    @Override
    public void dispatchCommand(int msgWhat, Map<String, Object> params, ActivatorCallback mDelegate) {
        if (msgWhat == 1001) {
            sendDps4(params, mDelegate);
        } else if (msgWhat == 1002) {
            sendDevInfo(params, mDelegate);
        } else if (msgWhat == 1003) {
            sendActivateInfo(params, mDelegate);
        } else if (msgWhat == 1004) {
            publishDps(params, mDelegate);
        } else if (msgWhat == 1005) {
            sendCheckCommand(mDelegate);
        }
    }

    @Override
    public void removeConfigCallback(ConfigCallback callback) {
        if (callback != null && this.dpsListeners.contains(callback)) {
            this.dpsListeners.remove(callback);
        }
    }

    @Override
    public void onDpsReceived(BleDpsData dpsData) {
        saveDevInfo(dpsData);
    }

    @Override
    public void onDeviceRequest(BleDeviceRequest deviceReq) {
        syncTime(deviceReq);
    }

    @Override
    public void onDeviceInfo(BleDeviceInfo info) {
        if ((this.deviceState.isPreConnecting() || this.deviceState.isActivating()) && info.isBound && !this.deviceBean.isShare) {
            L.e(LOG_TAG3, "dealWithResponse: FUN_SENDER_DEVICE_INFO device is already bind , stop config");
            reportErrorCodeMsg(125);
            return;
        }
        applyDeviceInfo(info);
        if (this.deviceState.isActivating()) {
            registerDevice(info.isBound, info.isRetry);
        } else if (this.deviceState.isConnecting() || this.deviceState.isPreConnecting()) {
            pairDevice(buildPairRequest(false, null));
        }
    }

    @Override
    public void onPairSuccess(BleBindResult result) {
        if (result.success) {
            L.d(LOG_TAG3, "pairDevice bind success");
            if (this.deviceState.isPreConnecting()) {
                notifyZigbeeConfig();
            } else {
                this.deviceBean.isPaired = true;
                // Cleared before notifyConfigSuccess so that a later failure or disconnect does
                // not unbind a finished pairing.
                this.isUnbindPending = false;
                notifyConfigSuccess();
                updateFirmwareInfo();
                syncAllDps();
            }
        } else {
            L.e(LOG_TAG3, "pairDevice bind fail");
            reportErrorCodeMsg(107);
        }
    }

    @Override
    public void addDeviceEventListener(BleDeviceEvent listener) {
        if (listener != null && !this.connectListeners.contains(listener)) {
            this.connectListeners.add(listener);
        }
    }

    @Override
    public void removeActivatorStatusListener(BleActivatorStatusListener listener) {
        if (listener != null && this.statusListeners.contains(listener)) {
            this.statusListeners.remove(listener);
        }
    }

    @Override
    public void resetDevice(IResultCallback iControlCallback) {
        sendResetCommand(buildCallback("resetDevice", iControlCallback));
    }

    @Override
    public void requestAuthKey(String scanResponse) {
        if (this.device.isBleReady() && (this.deviceState.isActivating() || this.deviceState.isPreConnecting())) {
            getAuthKey2();
        } else {
            fetchDeviceInfo((String) null);
        }
    }

    @Override
    public void startOtaUpgrade(final String url, final int upgradeType, final String version, OnBleUpgradeListener listener) {
        this.otaHelper = new OtaHelper.Builder().setHandler(this.handler).setDevice(this.device).setProductId(this.deviceBean.productId).setType(upgradeType).setVersion(version).setUrl(url).setListener(listener).setCallback(new OtaHelper.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                OtaReporter.getInstance().reportOtaProgress(BleDeviceController2.this.deviceBean.devId, BleDeviceController2.this.deviceBean.deviceType, upgradeType, progress);
            }

            @Override
            public void onSuccess(long firmwareFileSize, String firmwareVersion) {
                L.d(BleDeviceController2.LOG_TAG3, "otaHelper onSuccess size:" + firmwareFileSize + ", version:" + firmwareVersion);
                BleLogger.otaLog.logOta(BleDeviceController2.this.deviceBean.address, "upgradeSuccess");
                // Type 0 stores the new dv and ends the link with a disconnect notice. Type 1
                // stores mv and keeps the link. Other types change no version. In each case the
                // server receives the versions and the helper is released.
                if (upgradeType == 0) {
                    BleDeviceController2.this.deviceBean.dv = firmwareVersion;
                    BleDeviceController2.this.stopConnection();
                    BleDeviceController2.this.notifyDisconnect();
                } else if (upgradeType == 1) {
                    BleDeviceController2.this.deviceBean.mv = firmwareVersion;
                }
                BleDeviceController2.this.updateFirmwareInfo();
                OtaReporter.getInstance().reportOtaSuccess(BleDeviceController2.this.deviceBean.devId, BleDeviceController2.this.deviceBean.productId, firmwareFileSize, firmwareVersion);
                BleDeviceController2.this.otaHelper = null;
            }

            @Override
            public void onFailure(String errorMsg, long firmwareFileSize, String firmwareVersion) {
                L.e(BleDeviceController2.LOG_TAG3, "otaHelper onFailure errorMsg:" + errorMsg + ", size:" + firmwareFileSize + ", version:" + firmwareVersion);
                BleLogger.otaLog.logOta(BleDeviceController2.this.deviceBean.address, "upgradeFail()  errorMsg:" + errorMsg + ", size:" + firmwareFileSize + ", version:" + firmwareVersion);
                // A failed upgrade closes the link and notifies listeners before the failure is
                // reported.
                BleDeviceController2.this.stopConnection();
                BleDeviceController2.this.notifyDisconnect();
                OtaReporter.getInstance().reportOtaFailure(BleDeviceController2.this.deviceBean.devId, BleDeviceController2.this.deviceBean.productId, errorMsg, firmwareFileSize, firmwareVersion);
                BleDeviceController2.this.otaHelper = null;
            }
        }).build();
        this.otaHelper.start();
    }

    @Override
    public void onConnectStatusChanged(String devAddress, String status) {
        if ("DISCONNECT".equals(status) || "CONNECT_BREAK".equals(status)) {
            notifyDisconnect();
            notifyStatus("CONNECT_BREAK");
            return;
        }
        notifyStatus(status);
    }

    @Override
    public void sendDps(String message, final String dps, final IResultCallback iControlCallback) {
        L.i(LOG_TAG3, "sendDps() called with: dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]");
        logToDeviceTrace("[publish] dps = " + dps);
        OtaHelper otaHelper = this.otaHelper;
        if (otaHelper != null && otaHelper.isUpgrading()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(LOG_TAG3, "now is upgrade ota");
            logToDeviceTrace("[send][error]now is upgrade ota");
            return;
        }
        publishDps(message, dps, new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                L.e(BleDeviceController2.LOG_TAG3, "publishDps onError code:" + errorCode + ", msg:" + error);
                BleDeviceController2.this.logToDeviceTrace("[publish] error " + error);
                iControlCallback.onError("error", error);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                L.d(BleDeviceController2.LOG_TAG3, "publishDps onSuccess() called");
                BleDeviceController2.this.logToDeviceTrace("[publish] onSuccess ");
                iControlCallback.onSuccess();
            }
        });
    }

    @Override
    public void queryDpIds(List<String> dpIds, final IResultCallback callback) {
        queryDpIds(dpIds, new BleResultCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String error) {
                if (callback != null) {
                    callback.onError(String.valueOf(errorCode), error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void connect() {
        L.i(LOG_TAG3, "connect() called address = " + this.deviceBean.address + ",isDirectly = " + this.deviceBean.directly + ",autoConnect = " + this.deviceBean.autoConnect);
        logToDeviceTrace("connect() called  address = " + this.deviceBean.address + ",isDirectly = " + this.deviceBean.directly);
        if (!checkConnectStatus()) {
            return;
        }
        if (this.deviceState.isConnected() && isConnected()) {
            L.i(LOG_TAG3, "connect: STATUS_CONFIG_CONNECT_SUCCESS");
            notifyConfigSuccess();
            return;
        }
        this.device.prepareConnect(this.deviceBean.loginKey, null, null);
        BleConnectStatHelper.INSTANCE.connectStatStart(this.deviceBean.uuid, this.deviceBean.deviceType != 100, this.deviceBean.directly);
        this.deviceState.markConnectStarted();
        connectToGatt();
    }

    @Override
    public void onFetchDeviceInfoError(int code, String error) {
        if (205205 == code) {
            DataKV.INSTANCE.saveV(this.deviceBean.uuid, "");
        }
        onErrorPrint(code, error);
    }

    @Override
    public void mergeDeviceBean(ControllerBean controllerBean) {
        super.mergeDeviceBean(controllerBean);
        if (StringUtils.isNotBlank(this.deviceBean.loginKey)) {
            this.device.saveLoginKey(this.deviceBean.loginKey);
        }
        this.dpResponseCache.setDeviceIds(this.deviceBean.address, this.deviceBean.devId);
        this.deviceState.markConnected();
    }

    @Override
    public synchronized void addConfigCallback(ConfigCallback configCallback) {
        if (configCallback != null && !this.dpsListeners.contains(configCallback)) {
            this.dpsListeners.add(configCallback);
        }
    }

    @Override
    public synchronized void addActivatorStatusListener(BleActivatorStatusListener listener) {
        if (listener != null && !this.statusListeners.contains(listener)) {
            this.statusListeners.add(listener);
        }
    }

    @Override
    public void unbindDevice(final IResultCallback iControlCallback) {
        sendUnbindCommand(buildCallback("unbindDevice", iControlCallback));
    }

    @Override
    public void onActivationError(int code, String error) {
        onErrorPrint(code, error);
    }

    @Override
    public void activator() {
        L.i(LOG_TAG3, "activator() called address = " + this.deviceBean.address + ",isDirectly = " + this.deviceBean.directly);
        logToDeviceTrace("activator() called  address = " + this.deviceBean.address + ",isDirectly = " + this.deviceBean.directly);
        if (!checkConnectStatus()) {
            return;
        }
        if (this.deviceState.isConnected() && isConnected()) {
            L.i(LOG_TAG3, "activator: STATUS_CONFIG_CONNECT_SUCCESS");
            notifyConfigSuccess();
            return;
        }
        BleConfigStatHelper.INSTANCE.configStatStart(this.deviceBean.uuid, this.deviceBean.deviceType != 100);
        this.deviceState.markConfigStarted();
        connectToGatt();
    }

    @Override
    public boolean isConnectedOrActivating() {
        return this.deviceState.isActivating() || this.deviceState.isConnecting() || this.deviceState.isPreConnecting();
    }

    @Override
    public void preConfigCheck() {
        if (!this.deviceState.isConfigConnected() && !this.deviceState.isActivating()) {
            this.deviceBean.directly = false;
            reportErrorCodeMsg(207);
        }
    }

    @Override
    public boolean checkAndStop() {
        checkConfigTimeout();
        return this.deviceState.isConnected();
    }

    @Override
    public int getConnectStatus() {
        return this.lastRequestValue;
    }

    @Override
    public void preConnect() {
        L.i(LOG_TAG3, "[preConnect] called address:" + this.deviceBean.address);
        logToDeviceTrace("[preConnect] called address:" + this.deviceBean.address);
        if (TextUtils.isEmpty(this.deviceBean.address)) {
            L.e(LOG_TAG3, "[checkConnectStatus] address is empty.");
            notifyConfigError(205202, "PARAM_ERROR");
        } else if (this.deviceState.isActivating()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_ACTIVATOR_ING");
            notifyConfigError(205216, "DEVICE_ACTIVATING");
        } else if (this.deviceState.isPreConnecting()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_PRE_CONNECT_ING");
            notifyConfigError(205219, "DEVICE_PRE_CONNECTING");
        } else if (this.deviceState.isConnecting()) {
            L.i(LOG_TAG3, "[checkConnectStatus] already for STATUS_CONNECT_ING");
            notifyConfigError(205217, "DEVICE_CONNECTING");
        } else if (this.deviceState.isConnected() && isConnected()) {
            L.i(LOG_TAG3, "[preConnect] STATUS_CONNECTED");
            notifyConfigError(205218, "DEVICE_CONNECTED");
        } else if (this.deviceState.isPreConnected() && isConnected()) {
            L.i(LOG_TAG3, "[preConnect] STATUS_PRE_CONNECTED");
            notifyZigbeeConfig();
        } else {
            this.deviceState.markPreConnectStarted();
            connectToGatt();
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        L.i(LOG_TAG3, "handleMessage: msg.what = " + msg.what + ", codeMsg = " + ErrorCodeMessages.getMessage(msg.what));
        logToDeviceTrace("handleMessage: msg.what = " + msg.what + ", codeMsg = " + ErrorCodeMessages.getMessage(msg.what));
        if (msg.what != 111) {
            if (msg.what == 300) {
                uploadData(String.valueOf(((Result) msg.obj).getObj()));
            } else if ((msg.what == 302 || msg.what == 303) && this.otaHelper != null) {
                this.otaHelper.onMessage(msg.what);
            }
        } else if (!this.deviceBean.autoConnect) {
            reportErrorCodeMsg(msg.what);
        }
        return false;
    }

    @Override
    public void stopActivator() {
        if (checkAndStop()) {
            return;
        }
        reportErrorCodeMsg(113);
    }

    /**
     * Static forwarders. Each one calls the named private member of the given controller, or reads
     * or writes one of its fields, and returns the value written where there is one.
     */
    public static /* synthetic */ void queryDevAndConnect(BleDeviceController2 device, boolean isFirst, String network) {
        device.queryDevAndStart(isFirst, network);
    }

    public static /* synthetic */ void notifyDisconnect(BleDeviceController2 device) {
        device.notifyDisconnect();
    }

    public static /* synthetic */ void registerDevice(BleDeviceController2 device, boolean isBind, boolean isFirst) {
        device.registerDevice(isBind, isFirst);
    }

    public static /* synthetic */ void reportErrorWithMsg(BleDeviceController2 device, int code, String msg) {
        device.onErrorPrint(code, msg);
    }

    public static /* synthetic */ void reportErrorCodeMsg(BleDeviceController2 device, int code) {
        device.reportErrorCodeMsg(code);
    }

    public static /* synthetic */ BlePairRequest buildPairRequest(BleDeviceController2 device, boolean isFirst, String networkKey) {
        return device.buildPairRequest(isFirst, networkKey);
    }

    public static /* synthetic */ void updateFirmwareInfo(BleDeviceController2 device) {
        device.updateFirmwareInfo();
    }

    public static /* synthetic */ void cancelConnectTimer(BleDeviceController2 device) {
        device.cancelConnect();
    }

    /**
     * Sets isUnbindPending on the given controller and returns the same value, so the next
     * unbindIfNeeded acts on it.
     */
    public static /* synthetic */ boolean setUnbindPending(BleDeviceController2 device, boolean init) {
        device.isUnbindPending = init;
        return init;
    }

    public static /* synthetic */ OtaHelper setOtaHelper(BleDeviceController2 device, OtaHelper otaHelper) {
        device.otaHelper = otaHelper;
        return otaHelper;
    }

    public static /* synthetic */ ConfigErrorBean getConfigErrorBean(BleDeviceController2 device) {
        return device.configErrorBean;
    }

    public static /* synthetic */ ConfigErrorBean setConfigErrorBean(BleDeviceController2 device, ConfigErrorBean bean) {
        device.configErrorBean = bean;
        return bean;
    }

    /**
     * Returns the controller's own flag instance, so changes made through it affect
     * sendActivateInfo directly.
     */
    public static /* synthetic */ AtomicBoolean getSendingFlag(BleDeviceController2 device) {
        return device.sendingFlag;
    }

    public static /* synthetic */ void activate(BleDeviceController2 device, boolean isBind, boolean isFirst) {
        device.activateDevice(isBind, isFirst);
    }
}
