/*
 * Abstract base that owns one BLE transport for a single device and exposes connect, pair,
 * activation, data-point and raw-data operations on it. setDeviceBean must be called first: it
 * stores the bean and builds the transport, and almost every other method dereferences device. The
 * four listener fields are registered on the transport and forward its events to abstract hooks
 * that subclasses implement. Device-info, pair and connect outcomes come back through per-call
 * callbacks routed to those same hooks. State shared across calls lives in deviceState,
 * lastActionTime and lastRequestValue, and the handler runs on the main looper with this class as
 * its callback.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BleDeviceController implements BleActivator, Handler.Callback {
    public static final String KEY_ENV = "env";
    public static final String KEY_MAC = "mac";
    public static final String KEY_PACKET_MAX_SIZE = "packetMaxSize";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_REGION = "region";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_TOKEN = "token";
    public static final String LOG_TAG = "tyble_BleDeviceController";
    /**
     * Null until setDeviceBean runs; getDevId, getUuid, getDeviceType and logToDeviceTrace read it
     * directly.
     */
    public ControllerBean deviceBean;
    /**
     * Created once by initDevice; a later setDeviceBean does not replace it, even if the new bean
     * carries a different device type.
     */
    public BleDeviceTransport device;
    public SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    public BleDeviceState deviceState = new BleDeviceState();
    public AuthKeyApi dataCache = new AuthKeyApi();
    /**
     * Receives the main-thread handler, so this initializer must stay below the handler field,
     * because Java runs field initializers in declaration order.
     */
    public DpsReporter dpResponseCache = new DpsReporter(this.handler);
    /**
     * Millisecond timestamp of the last send or connect event, 0 until the first one; set by
     * sendDps3 and by startConnectAction and its callbacks.
     */
    public long lastActionTime = 0;
    /**
     * -1 means no upload mode has been received; set from type-2 device requests and reset to -1
     * by startConnectAction.
     */
    public int lastRequestValue = -1;
    /**
     * The listener fields only log and forward to the matching abstract hook; being final, the
     * same instances are the ones registered on the transport.
     */
    public final BleConnectStatusListener2 bleConnectStatusListener = new BleConnectStatusListener2() {
        @Override
        public void onConnectStatusChanged(String devAddress, String status) {
            L.d(BleDeviceController.LOG_TAG, "onBleConnectStatusChangeListener state:" + status);
            BleDeviceController.this.onConnectStatusChanged(devAddress, status);
        }
    };
    public final BleDpsReceiveListener dpsListener = new BleDpsReceiveListener() {
        @Override
        public void onDpsReceived(BleDpsData bleDpsData) {
            L.d(BleDeviceController.LOG_TAG, "onBleDpsReceiveListener dps:" + JSON.toJSONString(bleDpsData));
            BleDeviceController.this.onDpsReceived(bleDpsData);
        }
    };
    public final BleDeviceRequestListener deviceRequestListener = new BleDeviceRequestListener() {
        @Override
        public void onDeviceRequest(BleDeviceRequest bleDeviceRequest) {
            L.d(BleDeviceController.LOG_TAG, "onBleDeviceRequestListener dps:" + JSON.toJSONString(bleDeviceRequest));
            // Types 0 and 1 reach the subclass hook; type 2 carries an upload mode that is stored
            // here and never reaches onDeviceRequest; any other type is only logged.
            if (bleDeviceRequest.getType() == 0 || bleDeviceRequest.getType() == 1) {
                BleDeviceController.this.onDeviceRequest(bleDeviceRequest);
                return;
            }
            if (bleDeviceRequest.getType() == 2) {
                try {
                    // String.valueOf lets any value type parse, e.g. Integer 3 or "3" both give 3;
                    // a null or non-numeric value throws before the assignment, leaving
                    // lastRequestValue and the upload mode unchanged.
                    BleDeviceController.this.lastRequestValue = Integer.parseInt(String.valueOf(bleDeviceRequest.getValue()));
                    BleDeviceController.this.dpResponseCache.setUploadMode(BleDeviceController.this.lastRequestValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public final BleActivatorStatusListener activatorStatusListener = new BleActivatorStatusListener() {
        @Override
        public void onActivatorStatus(int status) {
            L.d(BleDeviceController.LOG_TAG, "onActivatorStatusListener type:" + status);
            // The activator type is copied from deviceState into the transport before the hook
            // runs, so the hook sees a transport already carrying the current type.
            BleDeviceController.this.device.setActivatorType(BleDeviceController.this.deviceState.getActivatorType());
            BleDeviceController.this.onActivatorStatus(status);
        }
    };

    /**
     * Tags each trace entry with the bean's address, so deviceBean must already be set.
     */
    public void logToDeviceTrace(String msg) {
        BleLogger.deviceTrace.log(this.deviceBean.address, msg);
    }

    /**
     * Chooses the transport from deviceBean.deviceType: 100 gives the normal transport, 102 mesh,
     * 400, 403 or 404 GATT, and any other value the default one; e.g. 403 passes the 102 check and
     * matches the 400/403/404 test, giving GATT. Every variant gets the bean's address and
     * autoConnect flag.
     */
    private void initDevice() {
        if (this.device == null) {
            // Pick the transport matching the device type
            int deviceType = this.deviceBean.deviceType;
            if (deviceType == 100) {
                this.device = new BleNormalDeviceTransport(new BleConnectParams(this.deviceBean.address, this.deviceBean.autoConnect));
            } else if (deviceType != 102) {
                if (deviceType != 400 && deviceType != 403 && deviceType != 404) {
                    this.device = new BleDefaultTransport(new BleConnectParams(this.deviceBean.address, this.deviceBean.autoConnect));
                } else {
                    this.device = new BleGattDeviceTransport(new BleConnectParams(this.deviceBean.address, this.deviceBean.autoConnect));
                }
            } else {
                this.device = new BleMeshDeviceTransport(new BleConnectParams(this.deviceBean.address, this.deviceBean.autoConnect));
            }
            // Listeners are added only when the transport is first created, so repeated
            // setDeviceBean calls register no duplicates.
            this.device.addConnectStatusListener(this.bleConnectStatusListener);
            this.device.addDpsListener(this.dpsListener);
            this.device.addDeviceRequestListener(this.deviceRequestListener);
            this.device.addActivatorStatusListener(this.activatorStatusListener);
        }
    }

    @Override
    public void setDeviceBean(ControllerBean controllerBean) {
        this.deviceBean = controllerBean;
        // The bean must be stored before initDevice, which reads its type, address and
        // autoConnect.
        initDevice();
    }

    @Override
    public void setDataChannelListener(DataChannelListener dataChannelListener) {
        this.device.setDataChannelListener(dataChannelListener);
    }

    @Override
    public void openDataChannel(String str, int i, DataChannelListener dataChannelListener) {
        this.device.openDataChannel(str, i, dataChannelListener);
    }

    @Override
    public void setDataTransferListener(OnBleDataTransferListener onBleDataTransferListener) {
        this.device.setDataTransferListener(onBleDataTransferListener);
    }

    @Override
    public int requestRssi(BleRssiListener bleRssiListener) {
        return this.device.requestRssi(bleRssiListener);
    }

    @Override
    public BLEDpResponseBean getLastDpResponse() {
        // Returns what the reporter has cached; nothing is requested from the device.
        return this.dpResponseCache.getDpResponse();
    }

    @Override
    public void clearDpResponse() {
        this.dpResponseCache.flushReportQueue();
    }

    @Override
    public void removeDataTransferListener(OnBleDataTransferListener onBleDataTransferListener) {
        this.device.removeDataTransferListener(onBleDataTransferListener);
    }

    /**
     * Builds a default batch from the JSON; if dpIds, dpTypes or packages is null, or dpIds is
     * empty, it logs to the device trace and reports 205223 DPS_INVALID when a callback exists,
     * without touching the transport.
     */
    public void sendDps3(String devId, String dpJson, BleCallback<Boolean> bleCallback) {
        DpPacketBuilder.BatchRequest buildDefaultBatch = DpPacketBuilder.buildDefaultBatch(devId, dpJson);
        if (buildDefaultBatch.dpIds == null || buildDefaultBatch.dpTypes == null || buildDefaultBatch.packages == null || buildDefaultBatch.dpIds.size() == 0) {
            L.e(LOG_TAG, "sendDps dpIdList is empty");
            logToDeviceTrace("[publish]no dps or dps is invalid");
            if (bleCallback != null) {
                bleCallback.onError(205223, "DPS_INVALID");
                return;
            }
            return;
        }
        this.device.sendBatch(buildDefaultBatch, bleCallback);
        // Stamped after handing the batch to the transport, not when the send completes.
        this.lastActionTime = System.currentTimeMillis();
    }

    /**
     * Converts string ids to integers; a non-numeric id throws and ends the loop, keeping ids
     * parsed before it, so ["1","x","3"] queries only [1]. A null or empty list still sends a
     * query with an empty id list.
     */
    public void queryDpIds(List<String> list, BleCallback<Boolean> bleCallback) {
        List<Integer> arrayList = new ArrayList<>();
        if (list != null) {
            try {
                if (list.size() > 0) {
                    for (String dpId : list) {
                        arrayList.add(Integer.valueOf(dpId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DpPacketBuilder.DpIdList dpIdList = new DpPacketBuilder.DpIdList();
        dpIdList.dpIds = arrayList;
        this.device.queryDps(dpIdList, bleCallback);
    }

    public void queryWifiDevInfo(BleCallback<WiFiDevInfo> bleCallback) {
        this.device.queryWifiDevInfo(bleCallback);
    }

    public void connectDevice(BleCallback<Boolean> bleCallback) {
        // While activating, pairing or removing, the request is dropped and the callback is never
        // called.
        if (this.deviceState.isActivating() || this.deviceState.isPairing() || this.deviceState.isRemoving()) {
            return;
        }
        this.device.connect(bleCallback);
    }

    public boolean isConnected() {
        // Transport state 2 is the only value this class treats as connected.
        return this.device.getState() == 2;
    }

    @Override
    public void disconnect() {
        this.device.disconnect();
    }

    public void closeConnection() {
        this.device.close();
    }

    public void removeDevice(BleCallback<Boolean> bleCallback) {
        // Same guard as connectDevice: a busy device drops the request without calling back.
        if (this.deviceState.isActivating() || this.deviceState.isPairing() || this.deviceState.isRemoving()) {
            return;
        }
        this.device.remove(bleCallback);
    }

    @Override
    public int getDeviceType() {
        return this.deviceBean.deviceType;
    }

    @Override
    public long getLastActionTime() {
        return this.lastActionTime;
    }

    @Override
    public String getDevId() {
        return this.deviceBean.devId;
    }

    @Override
    public String getUuid() {
        return this.deviceBean.uuid;
    }

    @Override
    public String getExtraInfo() {
        // Always null here; subclasses can override it.
        return null;
    }

    @Override
    public void onBindInfoChanged(boolean z, boolean z2, String str, int i, String str2, String str3, String str4, String str5, String str6, boolean z3, boolean z4, Map<String, Object> map) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onConnected() {
    }

    public void fetchDeviceInfo(String random) {
        // Server auth is sent first only when the transport needs it and the device is pairing or
        // activating; the info request goes out either way, carrying the current session id and
        // the bean's uuid.
        if (this.device.needsServerAuth() && (this.deviceState.isPairing() || this.deviceState.isActivating())) {
            this.device.sendServerAuth(this.deviceBean.loginKey, this.deviceBean.serverAuthKey, random);
        }
        BleDeviceInfoRequest bleDeviceInfoRequest = new BleDeviceInfoRequest();
        bleDeviceInfoRequest.sessionId = this.deviceState.getSessionId();
        bleDeviceInfoRequest.uuid = this.deviceBean.uuid;
        this.device.fetchDeviceInfo(bleDeviceInfoRequest, new BleCallback<BleDeviceInfo>() {
            @Override
            public void onSuccess(BleDeviceInfo bleDeviceInfo) {
                L.d(BleDeviceController.LOG_TAG, "fetchDeviceInfoRet onSuccess data:" + JSON.toJSONString(bleDeviceInfo));
                BleDeviceController.this.onDeviceInfo(bleDeviceInfo);
            }

            @Override
            public void onError(int code, String msg) {
                L.d(BleDeviceController.LOG_TAG, "fetchDeviceInfoRet onError code:" + code + ", msg:" + msg);
                BleDeviceController.this.onFetchDeviceInfoError(code, msg);
            }
        });
    }

    @Override
    public void mergeDeviceBean(ControllerBean controllerBean) {
        // Copies the fields named in the incoming bean's updateFields into the held bean; the held
        // instance stays, and the transport built from it is not rebuilt.
        BleDeviceBeanMerger.merge(this.deviceBean, controllerBean, controllerBean.updateFields);
    }

    /**
     * Overwrites these bean fields unconditionally, so a null field in the info clears the bean's
     * existing value.
     */
    public void applyDeviceInfo(BleDeviceInfo bleDeviceInfo) {
        ControllerBean controllerBean = this.deviceBean;
        controllerBean.dv = bleDeviceInfo.dv;
        controllerBean.pv = bleDeviceInfo.pv;
        controllerBean.authKey = bleDeviceInfo.authKey;
        controllerBean.oldDevId = bleDeviceInfo.oldDevId;
        controllerBean.mv = bleDeviceInfo.mv;
        controllerBean.newAuthKey = bleDeviceInfo.newAuthKey;
        controllerBean.needBeaconKey = bleDeviceInfo.needBeaconKey;
        controllerBean.plugPlayFlag = bleDeviceInfo.plugPlayFlag;
        controllerBean.zigbeeMac = bleDeviceInfo.zigbeeMac;
    }

    public void pairDevice(BlePairRequest blePairRequest) {
        // Bind failures surface through onActivationError; there is no separate pair-failure hook.
        this.device.pair(blePairRequest, new BleCallback<BleBindResult>() {
            @Override
            public void onSuccess(BleBindResult bleBindResult) {
                L.d(BleDeviceController.LOG_TAG, "pairDevice onSuccess data:" + JSON.toJSONString(bleBindResult));
                BleDeviceController.this.onPairSuccess(bleBindResult);
            }

            @Override
            public void onError(int code, String msg) {
                L.e(BleDeviceController.LOG_TAG, "pairDevice bind fail, code:" + code + ", msg:" + msg);
                BleDeviceController.this.onActivationError(code, msg);
            }
        });
    }

    /**
     * Stamps the time and clears lastRequestValue before connecting, then restamps on either
     * outcome, so lastActionTime tracks the latest connect event.
     */
    public void startConnectAction() {
        this.lastActionTime = System.currentTimeMillis();
        this.lastRequestValue = -1;
        this.device.startConnect(new BleCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                L.d(BleDeviceController.LOG_TAG, "startConnectAction connectDevice onError code:" + code + ", msg:" + msg);
                BleDeviceController.this.lastActionTime = System.currentTimeMillis();
                BleDeviceController.this.onConnectError(code, msg);
            }

            @Override
            public void onSuccess(String data) {
                L.d(BleDeviceController.LOG_TAG, "startConnectAction connectDevice onSuccess data:" + data);
                BleDeviceController.this.lastActionTime = System.currentTimeMillis();
                BleDeviceController.this.onConnectSuccess(data);
            }
        });
    }

    public void syncDeviceAllDps() {
        // The outcome is only logged; no hook runs and nothing reaches the caller.
        this.device.syncAllDps(new BleCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                L.e(BleDeviceController.LOG_TAG, "syncDeviceAllDps: code:" + code + ", msg:" + msg);
            }

            @Override
            public void onSuccess(String data) {
                L.d(BleDeviceController.LOG_TAG, "syncDeviceAllDps:, data = " + data);
            }
        });
    }

    /**
     * Requires non-null token, ssid and pwd, checked in that order; the first missing one yields
     * 205202 PARAM_ERROR, or a silent return with no callback. Values are sent as toString text,
     * and mac is added only when present and non-null.
     */
    public void startActivator(Map<String, Object> map, BleCallback<Boolean> bleCallback) {
        if (!map.containsKey("token") || map.get("token") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object token = map.get("token");
        if (!map.containsKey("ssid") || map.get("ssid") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object ssid = map.get("ssid");
        if (!map.containsKey("pwd") || map.get("pwd") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object pwd = map.get("pwd");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token.toString());
        hashMap.put("ssid", ssid.toString());
        hashMap.put("pwd", pwd.toString());
        if (map.containsKey("mac") && map.get("mac") != null) {
            hashMap.put("mac", map.get("mac").toString());
        }
        this.device.startActivator(hashMap, bleCallback);
    }

    /**
     * Same pattern with ssid, pwd, region and env all required; no token or mac is forwarded even
     * if supplied.
     */
    public void startWifiActivator(Map<String, Object> map, BleCallback<Boolean> bleCallback) {
        if (!map.containsKey("ssid") || map.get("ssid") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object ssid = map.get("ssid");
        if (!map.containsKey("pwd") || map.get("pwd") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object pwd = map.get("pwd");
        if (!map.containsKey("region") || map.get("region") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object region = map.get("region");
        if (!map.containsKey("env") || map.get("env") == null) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        Object env = map.get("env");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ssid", ssid.toString());
        hashMap.put("pwd", pwd.toString());
        hashMap.put("region", region.toString());
        hashMap.put("env", env.toString());
        this.device.startWifiActivator(hashMap, bleCallback);
    }

    @Override
    public void sendRawData(byte[] data, IResultCallback iResultCallback) {
        // Null or zero-length data never reaches the transport; with a null callback the call
        // simply returns.
        if (data == null || data.length == 0) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "data is empty");
                return;
            }
            return;
        }
        this.device.sendRawData(data, iResultCallback);
    }

    public void queryDeviceState(BleCallback<Boolean> bleCallback) {
        this.device.queryState(bleCallback);
    }

    public void sendRawDps(Map<String, Object> map, BleCallback<Boolean> bleCallback) {
        this.device.sendRawDps(map, bleCallback);
    }

    public void sendPacketizedDps(Map<String, Object> map, BleCallback<Boolean> bleCallback) {
        // packetMaxSize must pass isValidNumber and parse to a positive int, e.g. "20" gives 20,
        // while 0 or -5 yields PARAM_ERROR.
        Object packetMaxSize = map.get(KEY_PACKET_MAX_SIZE);
        if (!BleDeviceBeanMerger.isValidNumber(packetMaxSize)) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        int maxSize = Integer.parseInt(packetMaxSize.toString());
        if (maxSize <= 0) {
            if (bleCallback != null) {
                bleCallback.onError(205202, "PARAM_ERROR");
                return;
            }
            return;
        }
        // Mutates the caller's map so the size entry is not forwarded as a data point.
        map.remove(KEY_PACKET_MAX_SIZE);
        this.device.sendPacketized(map, maxSize, bleCallback);
    }

    /**
     * Subclass hooks: the listener fields and the fetch, pair and connect callbacks above all
     * funnel into these.
     */
    public abstract void onActivationError(int code, String error);

    public abstract void onActivatorStatus(int status);

    public abstract void onConnectError(int code, String errorMsg);

    public abstract void onConnectStatusChanged(String devAddress, String status);

    public abstract void onConnectSuccess(String data);

    public abstract void onDeviceInfo(BleDeviceInfo bleDeviceInfo);

    public abstract void onDeviceRequest(BleDeviceRequest bleDeviceRequest);

    public abstract void onDpsReceived(BleDpsData bleDpsData);

    public abstract void onFetchDeviceInfoError(int code, String error);

    public abstract void onPairSuccess(BleBindResult bleBindResult);

    @Override
    public void onDeviceEvent(BleDeviceEvent bleDeviceEvent) {
    }
}
