/*
 * Runs BLE-assisted activation and Wi-Fi enabling for device types 101, 301, 304, 403 and 404,
 * using a BLE controller, MQTT listeners, HTTP requests and a shared delayed-message manager. Each
 * of the four start entries claims the running flag, stores the bean, registers messageCallback
 * under taskKey and validates its input. Except on the 101/301 path, which hands the whole run to
 * the BLE controller, it then schedules a timeout payload and moves through steps that post
 * numbered payloads back to messageCallback, so each asynchronous result triggers the next step.
 * Per-run data lives in activatorBean, activatorState, deviceStatusReported and pollingTask, and
 * every run ends in cleanup, which resets them and clears running.
 */
package com.tuya.sdk.hardware;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.ActiveDmDeviceBean;
import com.tuya.smart.home.sdk.bean.EnvBean;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多模设备激活服务
 *
 * 管理 WiFi+BLE 双模设备、WiFi+BLE+Zigbee 设备、Zigbee 子设备的激活流程以及 Wi-Fi 开启流程。
 *
 * @see IMultiModeActivator
 */
public class MultiModeActivatorService implements IMultiModeActivator {

    public static final String TAG = "activator_MultiModeActivatorService";

    /**
     * Error code from the BLE pre-connect that, while no multi-mode status has been reported yet,
     * makes preConnect start a log-only justPreConnect instead of failing the run.
     */
    public static final int PRE_CONNECT_ERROR = 205224;

    /**
     * Caller's listener for the current run, set by startActivator, startBleActivator and
     * startWifiEnable and nulled by cleanup, so callbacks arriving after a run ends reach no one.
     */
    public IMultiModeActivatorListener listener;

    /**
     * Set only by changeZigBeeSubToOldModel; notifyFailure and notifySuccess report to it as well
     * as to listener, with the integer error code turned into a string.
     */
    public IResultCallback resultCallback;

    /**
     * The caller's bean for the current run, stored by saveBean as the same object; later steps
     * read uuid, token, devId, ssid and the timeouts from it, and cleanup does not clear it.
     */
    public MultiModeActivatorBean activatorBean;

    /**
     * Poller started after the Wi-Fi info is sent in the 304/404 flow; a new task replaces the
     * field on each start, and cleanup asks it to stop and drops the reference.
     */
    public DevicePollingTask pollingTask;

    /**
     * Set by bleActivatorStatusListener on every status, including the ignored 0 and 9, and read
     * by preConnect to decide whether a PRE_CONNECT_ERROR is retried; volatile so a write from one
     * callback thread is seen by another.
     */
    public volatile boolean deviceStatusReported = false;

    /**
     * Single dispatch point for payloads posted under taskKey: it maps each payload number either
     * to the next step of a flow or to a failure.
     */
    public final MessageHandlerManager.MessageCallback messageCallback = new MessageHandlerManager.MessageCallback() {
        @Override
        public void onMessage(MessageHandlerManager.MessagePayload msgBody) {
            L.d(TAG, "busListener msgBody.type:" + msgBody.what);
            switch (msgBody.what) {
                // 1001 ends the run with 207008 and a BLE disconnect.
                case 1001:
                    fail(207008, ErrorMessages.getMessage(207008));
                    break;
                case 1002:
                    onDeviceFound(msgBody.obj);
                    break;
                // 1003 is the phase-1 timer from wifiBlePlusActivator; bleActivatorStatusListener
                // cancels it when it switches to BLE activation itself.
                case 1003:
                    checkOfflineDevExist();
                    break;
                // 1004 is the overall timeout scheduled by the activation entries; it fails with
                // 207007 and disconnects BLE.
                case 1004:
                    fail(207007, ErrorMessages.getMessage(207007));
                    break;
                // 1005 to 1009 and 1011 are posted by the flow steps once an asynchronous call
                // succeeds, so the following step runs from this handler.
                case 1005:
                    startActivateByType();
                    break;
                case 1006:
                    startPollingGetDevice();
                    break;
                case 1007:
                    handleBleWifiDevice(msgBody.obj);
                    break;
                case 1008:
                    handleActiveDmDevice(msgBody.obj);
                    break;
                case 1009:
                    getDeviceById(msgBody.obj);
                    break;
                // 1010 is the Wi-Fi enable timeout; passing true makes a device that is still not
                // enabled fail instead of waiting longer.
                case 1010:
                    checkWifiEnableState(true);
                    break;
                case 1011:
                    sendWifiEnableInfo(msgBody.obj);
                    break;
                // Records a device id for the phase-1 timer: if it is set when 1003 fires,
                // checkOfflineDevExist queries that device instead of going through BLE.
                // Non-string payloads and payloads after the run ended are ignored.
                case 1012:
                    if (running.get() && msgBody.obj instanceof String) {
                        activatorState.devId = msgBody.obj.toString();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered by sendActivateInfoByBle. Statuses 0 and 9 only mark deviceStatusReported; any
     * other status cancels the pending phase-1 payload and starts BLE activation at once.
     */
    public final OnBleMultiModeDevStatusListener bleActivatorStatusListener = new OnBleMultiModeDevStatusListener() {
        public void onActivatorStatusChanged(int status) {
            deviceStatusReported = true;
            L.d(TAG, "onActivatorStatusChanged type:" + status);
            if (status != 0 && status != 9) {
                MessageHandlerManager.getInstance().cancelTask(taskKey, new MessageHandlerManager.MessagePayload(1003));
                activateByBle();
            }
        }
    };

    /**
     * Registered by sendWifiEnableInfo. Statuses 0 and 9 are ignored; 1 to 8 map in order to
     * 207016 to 207023 (status 4 gives 207019) and any other status to 207013, each ending the run
     * without dropping the BLE link.
     */
    public final OnBleMultiModeDevStatusListener wifiEnableStatusListener = new OnBleMultiModeDevStatusListener() {
        public void onActivatorStatusChanged(int status) {
            L.d(TAG, "wifi enable onActivatorStatusChanged type:" + status);
            if (status == 0 || status == 9) {
                return;
            }

            switch(status) {
                case 1:
                    failKeepConnection(207016, ErrorMessages.getMessage(207016));
                    break;
                case 2:
                    failKeepConnection(207017, ErrorMessages.getMessage(207017));
                    break;
                case 3:
                    failKeepConnection(207018, ErrorMessages.getMessage(207018));
                    break;
                case 4:
                    failKeepConnection(207019, ErrorMessages.getMessage(207019));
                    break;
                case 5:
                    failKeepConnection(207020, ErrorMessages.getMessage(207020));
                    break;
                case 6:
                    failKeepConnection(207021, ErrorMessages.getMessage(207021));
                    break;
                case 7:
                    failKeepConnection(207022, ErrorMessages.getMessage(207022));
                    break;
                case 8:
                    failKeepConnection(207023, ErrorMessages.getMessage(207023));
                    break;
                default:
                    failKeepConnection(207013, ErrorMessages.getMessage(207013));
                    break;
            }

        }
    };

    /**
     * Registered only by zigBeeWifiActivator, after devId was checked non-empty. Protocol 65
     * messages for the gateway devId go to handleMqttData; protocol 33 messages are passed on
     * whatever their data id, and onSubDevAdded matches them by node id.
     */
    public final ITuyaMqttRetainChannelListener mqttMessageListener = new ITuyaMqttRetainChannelListener() {
        public void onMessageReceived(MqttMessageBean message) {
            if (!running.get()) {
                return;
            }

            if (message.getProtocol() == 65 && activatorBean.devId.equals(message.getDataId())) {
                handleMqttData(message);
            } else if (message.getProtocol() == 33) {
                onSubDevAdded(message);
            }
        }
    };

    /**
     * Registered by startWifiEnable. A protocol 1 message for the device re-reads its cached state
     * with timeoutFail false, so a device that is not yet enabled keeps waiting for the 1010 timer
     * instead of failing.
     */
    public final ITuyaMqttRetainChannelListener mqttEnableListener = new ITuyaMqttRetainChannelListener() {
        public void onMessageReceived(MqttMessageBean message) {
            if (!running.get()) {
                return;
            }
            if (message.getProtocol() == 1 && activatorBean.devId.equals(message.getDataId())) {
                checkWifiEnableState(false);
            }
        }
    };

    /**
     * Key under which this instance registers its handler and posts or cancels payloads in the
     * shared MessageHandlerManager; the hashCode prefix keeps separate service instances apart.
     */
    public final String taskKey = hashCode() + "multi-mode-activator";

    /**
     * Run guard: each start entry claims it with compareAndSet, most steps and late callbacks
     * check it and drop their event, and cleanup clears it as its last step.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public final ConfigRequestSender requestSender = new ConfigRequestSender();

    /**
     * Values gathered during the run (devId, zigBeeMac, needSchema, packetMaxSize, localKey);
     * cleanup resets it.
     */
    public final ActivatorState activatorState = new ActivatorState();

    public final ITuyaBlePlugin tuyaBlePlugin;
    public final ITuyaDevicePlugin devicePlugin;

    public MultiModeActivatorService() {
        // Plugins are looked up once per instance and either may be null; several entry paths
        // check them and fail with 207001, and cleanup skips work for a null plugin.
        this.tuyaBlePlugin = PluginManager.service(ITuyaBlePlugin.class);
        this.devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    }

    /**
     * 按设备类型启动激活流程
     *
     * @param bean 激活控制数据实体
     * @param listener 激活结果监听器
     */
    @Override
    public void startActivator(@NonNull MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startActivator uuid:" + (bean != null ? bean.uuid : null));

        // 1. 激活参数校验：校验是否重复激活
        if (!this.running.compareAndSet(false, true)) {
            L.d(TAG, "startActivator activating");
            if (listener != null) {
                // A refused second start reports 207006 only to the new listener and leaves the
                // running run's state and listener untouched.
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }
        // The bean and listener are stored before validation so a validation failure reaches the
        // caller and notifyFailure can read activatorBean.uuid.
        saveBean(bean);
        this.listener = listener;
        // Registered before validation; a validation failure goes through cleanup, which removes
        // the handler again and clears running.
        MessageHandlerManager.getInstance().registerHandler(this.taskKey, this.messageCallback);

        // 2. 激活参数校验：校验设备类型
        if (!isSupportedType(bean.deviceType)) {
            fail(207005, ErrorMessages.getMessage(207005));
            return;
        }

        // 3. 按设备类型分发
        switch (bean.deviceType) {
            // 101 and 301 hand the whole run to the BLE controller; no timer is scheduled by this
            // class for them.
            case 101:
            case 301:
                wifiBleActivator(bean, listener);
                return;
            // 304 and 404 use the two-phase flow: Wi-Fi info over BLE followed by polling, with a
            // phase-1 fallback to BLE activation.
            case 304:
            case 404:
                wifiBlePlusActivator(bean);
                return;
            // 403 pairs a Zigbee sub-device through the gateway named by bean.devId.
            case 403:
                zigBeeWifiActivator(bean);
                return;
            // Every type that passes isSupportedType has a case above, so this branch only
            // returns.
            default:
                return;
        }
    }

    /**
     * 将 Zigbee 子设备切换为旧的激活方式
     *
     * @param bean 激活控制数据实体
     * @param resultCallback 回调方法
     */
    @Override
    public void changeZigBeeSubToOldModel(@NonNull MultiModeActivatorBean bean, IResultCallback resultCallback) {
        L.d(TAG, "changeZigBeeSubToOldModel uuid:" + (bean != null ? bean.uuid : null));

        // 1. 激活参数校验：校验是否重复激活
        if (!this.running.compareAndSet(false, true)) {
            L.d(TAG, "changeZigBeeSubToOldModel doing");
            if (resultCallback != null) {
                // The integer code is passed as a string because IResultCallback takes string
                // codes.
                resultCallback.onError("207006", ErrorMessages.getMessage(207006));
            }
            return;
        }
        // Only resultCallback is set on this path, so outcomes reach it rather than listener.
        this.resultCallback = resultCallback;
        saveBean(bean);
        MessageHandlerManager.getInstance().registerHandler(this.taskKey, this.messageCallback);

        // 2. 激活参数校验：校验设备类型
        if (!isSupportedType(bean.deviceType)) {
            fail(207005, ErrorMessages.getMessage(207005));
            return;
        }

        // 3. 激活参数校验：
        if (StringUtils.isEmpty(bean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("uuid"));
            return;
        }
        if (StringUtils.isEmpty(bean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("address"));
            return;
        }
        if (bean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            fail(207004, ErrorMessages.getMessage(207004));
            return;
        }


        // 4. 启动激活超时定时器
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1004), bean.timeout);

        // 5. BLE 预连接成功后向设备发送旧激活方式指令
        blePreConnect(new OnBleConnectListener() {
            @Override
            public void onFailure(int code, String msg, Object o) {
                L.d(TAG, "changeZigBeeSubToOldModel blePreConnect onFailure code:" + code + ", msg:" + msg);
                fail(code, msg);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // Command 1005 is sent with no payload; its acknowledgement alone counts as
                // success, which also disconnects BLE through notifySuccess with true.
                tuyaBlePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1005, null, new OnBleSendChannelListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, "sendZigBeeOldActivate onFailure code:" + code + ", msg:" + msg);
                        fail(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "sendZigBeeOldActivate onSuccess");
                        // 6. 激活成功
                        notifySuccess(null, true);
                    }
                });
            }
        });
    }

    /**
     * 通过 BLE 激活设备
     *
     * @param bean 激活控制数据实体
     * @param listener 激活结果监听器
     */
    @Override
    public void startBleActivator(@NonNull MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startBleActivator uuid:" + (bean != null ? bean.uuid : null));

        // 1. 激活参数校验：校验是否重复激活
        if (!this.running.compareAndSet(false, true)) {
            L.d(TAG, "startBleActivator activating");
            if (listener != null) {
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }
        saveBean(bean);
        this.listener = listener;
        MessageHandlerManager.getInstance().registerHandler(this.taskKey, this.messageCallback);

        // 2. 激活参数校验：校验参数
        if (bean.deviceType != 304 && bean.deviceType != 404) {
            fail(207005, ErrorMessages.getMessage(207005));
            return;
        }

        if (bean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            fail(207002, ErrorMessages.getMessage(207002));
            return;
        }
        // token is required because handleBleWifiDevice later derives the request token from it;
        // ssid is not checked since no Wi-Fi info is sent on this path.
        if (StringUtils.isEmpty(bean.token)) {
            L.d(TAG, "[startBleActivator] invalid 'token'.");
            fail(207003, ErrorMessages.getMessage("token"));
            return;
        }
        if (StringUtils.isEmpty(bean.uuid)) {
            L.d(TAG, "[startBleActivator] 'uuid' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("uuid"));
            return;
        }
        if (StringUtils.isEmpty(bean.address)) {
            L.d(TAG, "[startBleActivator] 'address' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("address"));
            return;
        }
        if (bean.timeout <= 0) {
            L.d(TAG, "[startBleActivator] invalid 'timeout'.");
            fail(207004, ErrorMessages.getMessage(207004));
            return;
        }
        if (this.tuyaBlePlugin == null) {
            L.d(TAG, "[wifiBlePlusActivator] tuyaBlePlugin is null.");
            fail(207001, ErrorMessages.getMessage(207001));
            return;
        }

        // 3. 启动激活超时定时器
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1004), bean.timeout);

        // 4. BLE 预连接后直接通过 BLE 激活
        preConnect(true);
    }

    /**
     * 开启设备的 Wi-Fi 能力
     *
     * @param bean 激活控制数据实体
     * @param listener 激活结果监听器
     */
    @Override
    public void startWifiEnable(@NonNull MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startWifiEnable uuid:" + (bean != null ? bean.uuid : null));

        // 1. 激活参数校验：校验是否重复激活
        if (!this.running.compareAndSet(false, true)) {
            L.d(TAG, "startWifiEnable doing");
            if (listener != null) {
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }
        saveBean(bean);
        MessageHandlerManager.getInstance().registerHandler(this.taskKey, this.messageCallback);
        this.listener = listener;

        // 2. 激活参数校验：校验参数
        if (StringUtils.isEmpty(bean.ssid)) {
            // Failures in this flow go through failKeepConnection, so a BLE link is left open.
            L.d(TAG, "[startWifiEnable] 'ssid' cannot be empty.");
            failKeepConnection(207003, ErrorMessages.getMessage("ssid"));
            return;
        }
        if (StringUtils.isEmpty(bean.devId)) {
            L.d(TAG, "[startWifiEnable] 'devId' cannot be empty.");
            failKeepConnection(207003, ErrorMessages.getMessage("devId"));
            return;
        }
        if (this.tuyaBlePlugin == null) {
            L.d(TAG, "[startWifiEnable] tuyaBlePlugin is null.");
            failKeepConnection(207001, ErrorMessages.getMessage(207001));
            return;
        }
        if (this.devicePlugin == null) {
            L.d(TAG, "[startWifiEnable] devicePlugin is null.");
            failKeepConnection(207001, ErrorMessages.getMessage(207001));
            return;
        }
        if (bean.timeout <= 0) {
            L.d(TAG, "[startWifiEnable] invalid 'timeout'.");
            failKeepConnection(207004, ErrorMessages.getMessage(207004));
            return;
        }
        // The device must already be in the local cache; its uuid is what the later BLE calls
        // address.
        DeviceBean cachedDev = this.devicePlugin.newTuyaDeviceDataCacheManager().getDev(bean.devId);
        if (cachedDev == null) {
            L.d(TAG, "[startWifiEnable] device of 'devId' not found.");
            failKeepConnection(207003, ErrorMessages.getMessage("devId"));
            return;
        }
        // saveBean kept the caller's object, so this also writes the uuid into the caller's bean.
        this.activatorBean.uuid = cachedDev.uuid;

        // 3. 启动超时定时器
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1010), bean.timeout);
        // Registered after the 1010 timer is scheduled; either a protocol 1 message or the timer
        // leads to checkWifiEnableState.
        this.devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(this.mqttEnableListener);

        // 4. 获取环境信息
        startWifiEnableGetEnv();
    }

    /**
     * 停止激活
     *
     * @param uuid 设备uuid
     */
    @Override
    public void stopActivator(String uuid) {
        // An empty uuid or a missing BLE plugin returns before cleanup, so in those cases the run
        // stays marked as running.
        if (StringUtils.isEmpty(uuid)) {
            L.e(TAG, "[stopActivator] uuid is empty.");
            return;
        }
        if (this.tuyaBlePlugin == null) {
            L.e(TAG, "[stopActivator] tuyaBlePlugin is null.");
            return;
        }
        this.tuyaBlePlugin.getTuyaBleController().stopActivator(uuid);
        // No listener callback is made: cleanup nulls listener and resultCallback without calling
        // them and leaves BLE connected.
        cleanup(uuid, false);
    }

    /**
     * 执行双模设备激活流程，交由 BLE 控制器完成激活
     */
    private void wifiBleActivator(@NonNull MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        // 1. 参数校验
        if (checkParam(bean)) return;

        // Checked after checkParam, so bean errors are reported ahead of a missing plugin.
        if (this.tuyaBlePlugin == null) {
            L.d(TAG, "[wifiBleActivator] tuyaBlePlugin is null.");
            fail(207001, ErrorMessages.getMessage(207001));
            return;
        }

        // 2. 向设备发送 Wi-Fi 信息和 token 信息等
        BleControllerBean controller = new BleControllerBean();
        controller.uuid = bean.uuid;
        controller.address = bean.address;
        controller.deviceType = bean.deviceType;
        controller.timeout = bean.timeout;
        controller.ssid = bean.ssid;
        controller.pwd = bean.pwd == null ? "" : bean.pwd;
        controller.mac = bean.mac;
        controller.token = bean.token;
        controller.homeId = bean.homeId;
        // The controller reports the outcome; this class forwards it to the listener captured at
        // start and calls cleanup without disconnecting, with no running check.
        controller.onBleActivatorListener = new OnBleActivatorListener() {
            @Override
            public void onConfigSuccess(DeviceBean deviceBean) {
                if (listener != null) {
                    listener.onSuccess(deviceBean);
                }
                cleanup(bean.uuid, false);
            }

            @Override
            public void onError(int code, String error, Object config) {
                if (listener != null) {
                    listener.onFailure(code, error, config);
                }
                cleanup(bean.uuid, false);
            }
        };
        // bean.timeout goes to the controller only, so this run ends through the callbacks above
        // or through stopActivator.
        this.tuyaBlePlugin.getTuyaBleController().activator(controller);
    }

    /**
     * 通过 BLE 通道接收设备信息
     */
    private void activateByBle() {
        // Entered from the status listener, from checkOfflineDevExist after the phase-1 timer, or
        // from preConnect on the startBleActivator path; a run that has already ended does
        // nothing.
        if (!this.running.get()) {
            return;
        }
        L.d(TAG, "activateByBle");
        // Reads channel 2001 from the device; a null reply fails with 207009, otherwise the reply
        // is posted as 1007 so handleBleWifiDevice continues.
        this.tuyaBlePlugin.getTuyaBleController().revChannel(this.activatorBean.uuid, 2001, null, new OnBleRevChannelListener() {
            @Override
            public void onSuccess(Object obj) {
                L.d(TAG, "revChannel onSuccess");
                if (obj == null) {
                    fail(207009, ErrorMessages.getMessage(207009));
                    return;
                }
                L.d(TAG, "revChannel onSuccess o:" + JSON.toJSONString(obj));
                MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1007, obj));
            }

            @Override
            public void onFailure(int code, String msg) {
                L.d(TAG, "revChannel onFailure code:" + code + ", msg:" + msg);
                fail(code, msg);
            }
        });
    }

    /**
     * 开始轮询设备上线状态
     */
    private void startPollingGetDevice() {
        if (!this.running.get()) {
            return;
        }
        L.d(TAG, "startPollingGetDevice");

        // The poller receives the token and taskKey; cleanup later stops it through requestStop.
        this.pollingTask = new DevicePollingTask(this.activatorBean.token, this.taskKey);
        this.pollingTask.start();
    }

    /**
     * 已知设备 devId 时直接查询设备，否则通过 BLE 激活
     */
    private void checkOfflineDevExist() {
        // Runs when the phase-1 timer (1003) fires.
        if (!this.running.get()) {
            return;
        }
        L.d(TAG, "checkOfflineDevExist");
        // devId is only known if a 1012 payload arrived earlier; otherwise the device is read over
        // BLE.
        if (StringUtils.isEmpty(this.activatorState.devId)) {
            activateByBle();
            return;
        }
        getDeviceById(this.activatorState.devId);
    }

    /**
     * BLE 预连接成功后，按设备类型继续激活
     */
    private void startActivateByType() {
        // Reached through 1005 after a successful pre-connect with activate false; other types do
        // nothing here.
        int deviceType = this.activatorBean.deviceType;
        if (deviceType == 304 || deviceType == 404) {
            sendActivateInfoByBle();
        } else if (deviceType == 403) {
            sendZigBeeWhitelist();
        }
    }

    /**
     * Second half of the cloud registration: sends the cloud's answer to the device on channel
     * 1003 and, once sent, posts the device id as 1009 so getDeviceById can finish the run.
     */
    private void handleActiveDmDevice(Object obj) {
        if (!this.running.get()) {
            return;
        }
        // The payload must be the cloud response bean posted as 1008; anything else fails with
        // 207009.
        if (!(obj instanceof ActiveDmDeviceBean)) {
            fail(207009, ErrorMessages.getMessage(207009));
            return;
        }

        ActiveDmDeviceBean activeDmDeviceBean = (ActiveDmDeviceBean) obj;
        this.activatorState.localKey = activeDmDeviceBean.getLocalKey();

        Map<String, Object> map = new HashMap<>();
        // needSchema was stored by handleBleWifiDevice from the device's reply; schema and
        // schemaId are included only when it is true.
        if (this.activatorState.needSchema) {
            map.put("schema", activeDmDeviceBean.getSchema());
            map.put("schemaId", activeDmDeviceBean.getSchemaId());
        }
        map.put("devId", activeDmDeviceBean.getDevId());
        map.put("capability", activeDmDeviceBean.getCapability());
        map.put("resetFactory", activeDmDeviceBean.getResetFactory());
        map.put("secKey", activeDmDeviceBean.getSecKey());
        map.put("stdTimeZone", activeDmDeviceBean.getStdTimeZone());
        map.put("timeZone", activeDmDeviceBean.getTimeZone());
        map.put("dstIntervals", activeDmDeviceBean.getDstIntervals());
        map.put("localKey", activeDmDeviceBean.getLocalKey());
        // packetMaxSize also comes from the device reply stored earlier in activatorState.
        map.put("packetMaxSize", this.activatorState.packetMaxSize);

        this.tuyaBlePlugin.getTuyaBleController().sendChannel(this.activatorBean.uuid, 1003, map, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "sendActivatedInfo onSuccess");
                MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1009, activeDmDeviceBean.getDevId()));
            }

            @Override
            public void onFailure(int code, String msg) {
                L.d(TAG, "sendActivatedInfo onFailure code:" + code + ", msg:" + msg);
                // If the device does not accept the data, the device just registered in the cloud
                // is removed first and the failure is reported afterwards.
                removeDevice(activeDmDeviceBean.getDevId(), code, msg);
            }
        });
    }

    /**
     * Turns the device's channel-2001 reply into a cloud registration request: it stores
     * needSchema and packetMaxSize for handleActiveDmDevice, builds the request map and sends it
     * with activeDmDevice.
     */
    private void handleBleWifiDevice(Object o) {
        if (!this.running.get()) {
            return;
        }
        // The payload must be the BLE reply posted as 1007; anything else fails with 207009.
        if (!(o instanceof BleWiFiDeviceBean)) {
            fail(207009, ErrorMessages.getMessage(207009));
            return;
        }

        BleWiFiDeviceBean bleWiFiDeviceBean = (BleWiFiDeviceBean) o;
        this.activatorState.needSchema = bleWiFiDeviceBean.needSchema;
        this.activatorState.packetMaxSize = bleWiFiDeviceBean.packetMaxSize;

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", this.activatorBean.uuid);
        // A missing device id is sent as an empty string.
        map.put("devId", StringUtils.isEmpty(bleWiFiDeviceBean.devId) ? "" : bleWiFiDeviceBean.devId);
        map.put("encryptedAuthKey", bleWiFiDeviceBean.encryptedAuthKey);
        map.put("productKey", bleWiFiDeviceBean.productKey);
        map.put("softVer", bleWiFiDeviceBean.softVer);
        map.put("protocolVer", bleWiFiDeviceBean.protocolVer);
        map.put("baselineVer", bleWiFiDeviceBean.baselineVer);
        map.put("cadVer", bleWiFiDeviceBean.cadVer);
        map.put("cdVer", bleWiFiDeviceBean.cdVer);
        // A token of ten or more characters is cut to characters 2 through 9, so 'AB12345678CD'
        // sends '12345678'; a shorter token is sent whole.
        String token = this.activatorBean.token.length() >= 10
                ? this.activatorBean.token.substring(2, 10) : this.activatorBean.token;
        map.put("token", token);
        map.put("firmwareKey", bleWiFiDeviceBean.productKeyStr);
        map.put("devAttribute", bleWiFiDeviceBean.devAttribute);
        Map<String, Object> mapOptions = new HashMap<>();
        mapOptions.put("isFK", bleWiFiDeviceBean.optionsIsFK);
        mapOptions.put("otaChannel", bleWiFiDeviceBean.optionsOtaChannel);
        mapOptions.put("udf", bleWiFiDeviceBean.optionsUdf);
        // options and modules are sent as JSON strings rather than nested maps; modules is a
        // one-element array holding the single module entry.
        map.put("options", JSON.toJSONString(mapOptions));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> mapModules = new HashMap<>();
        mapModules.put("softVer", bleWiFiDeviceBean.modulesSoftVer);
        mapModules.put("otaChannel", bleWiFiDeviceBean.modulesOtaChannel);
        mapModules.put("online", bleWiFiDeviceBean.modulesOnline);
        list.add(mapModules);
        map.put("modules", JSON.toJSONString(list));

        this.requestSender.activeDmDevice(map, new Business.ResultListener<ActiveDmDeviceBean>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, ActiveDmDeviceBean activeDmDeviceBean, String s) {
                L.d(TAG, "activeDmDevice onSuccess");
                // A WIFI_ACTIVE result skips sending the cloud reply to the device and goes
                // straight to getDeviceById, called directly rather than posted.
                if ("WIFI_ACTIVE".equals(activeDmDeviceBean.getResultCode())) {
                    getDeviceById(activeDmDeviceBean.getDevId());
                } else {
                    MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1008, activeDmDeviceBean));
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ActiveDmDeviceBean activeDmDeviceBean, String s) {
                L.d(TAG, "activeDmDevice onFailure errorCode:" + businessResponse.getErrorCode() + ", errorMsg:" + businessResponse.getErrorMsg() );
                // The server's error code, not its message, is passed as msg under 207012.
                fail(207012, businessResponse.getErrorCode());
            }
        });
    }

    /**
     * 通过 BLE 向设备发送配网信息
     */
    private void sendActivateInfoByBle() {
        if (!this.running.get()) {
            return;
        }
        L.d(TAG, "sendActivateInfoByBle");

        // Registered before sending, so statuses reported in reply to the Wi-Fi info reach
        // bleActivatorStatusListener.
        this.tuyaBlePlugin.getTuyaBleController().registerMultiModeDevStatusListener(this.activatorBean.uuid, this.bleActivatorStatusListener);
        Map<String, Object> map = new HashMap<>();
        map.put("token", this.activatorBean.token);
        map.put("ssid", this.activatorBean.ssid);
        map.put("pwd", this.activatorBean.pwd);
        map.put("mac", this.activatorBean.mac);
        // Channel 1001 carries token, ssid, pwd and mac; a successful send posts 1006, which
        // starts device polling.
        this.tuyaBlePlugin.getTuyaBleController().sendChannel(this.activatorBean.uuid, 1001, map, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "sendChannel onSuccess");
                MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1006));
            }

            @Override
            public void onFailure(int code, String msg) {
                L.d(TAG, "sendChannel onFailure code:" + code + ", msg:" + msg);
                fail(code, msg);
            }
        });
    }

    /**
     * Schedules two timers from one start: 1004 ends the run after timeout and 1003 falls back to
     * BLE activation after phase1Timeout. With timeout 100000 and phase1Timeout 40000, polling has
     * 40000 before the fallback and the whole run 100000; phase1Timeout is not compared with
     * timeout, so a larger value lets 1004 fire first.
     */
    private void wifiBlePlusActivator(@NonNull MultiModeActivatorBean bean) {
        if (checkParam(bean)) return;
        if (bean.phase1Timeout <= 0) {
            L.d(TAG, "[wifiBlePlusActivator] invalid 'phase1Timeout'.");
            fail(207004, ErrorMessages.getMessage(207004));
            return;
        }
        if (this.tuyaBlePlugin == null) {
            L.d(TAG, "[wifiBlePlusActivator] tuyaBlePlugin is null.");
            fail(207001, ErrorMessages.getMessage(207001));
            return;
        }
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1004), bean.timeout);
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1003), bean.phase1Timeout);
        preConnect(false);
    }

    /**
     * Shared pre-connect step: activate true (startBleActivator) goes straight to activateByBle,
     * while false (304/404 and 403) stores the reported Zigbee MAC and posts 1005 for
     * startActivateByType.
     */
    private void preConnect(boolean activate) {
        blePreConnect(new OnBleConnectListener() {
            public void onFailure(int code, String msg, Object o) {
                L.d(TAG, "preConnect onFailure code:" + code + ", msg:" + msg);
                // A PRE_CONNECT_ERROR before any status report does not end the run: a log-only
                // justPreConnect starts and the run keeps waiting for a status or its timers. Any
                // other failure, or this one after a status arrived, fails and disconnects.
                if (code == PRE_CONNECT_ERROR && !MultiModeActivatorService.this.deviceStatusReported) {
                    justPreConnect();
                } else {
                    fail(code, msg, o);
                }
            }

            public void onSuccess(Map<String, Object> map) {
                L.d(TAG, "preConnect onSuccess");
                if (activate) {
                    activateByBle();
                } else {
                    // Stored for every caller of preConnect(false); only the 403 flow reads it, in
                    // sendZigBeeWhitelist and onSubDevAdded.
                    activatorState.zigBeeMac = map.get("ZIG_BEE_MAC");
                    MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1005));
                }
            }
        });
    }

    /**
     * Returns silently once the run has ended, so no callback fires and the calling flow stops
     * there.
     */
    private void blePreConnect(OnBleConnectListener onBleConnectListener) {
        if (!this.running.get()) {
            return;
        }
        L.d(TAG, "blePreConnect");
        BleControllerBean controller = new BleControllerBean();
        controller.deviceType = this.activatorBean.deviceType;
        controller.homeId = this.activatorBean.homeId;
        controller.uuid = this.activatorBean.uuid;
        controller.address = this.activatorBean.address;
        controller.onBleConnectListener = onBleConnectListener;
        this.tuyaBlePlugin.getTuyaBleController().preConnect(controller);
    }

    /**
     * 仅做 BLE 预连接，结果只记录日志
     */
    private void justPreConnect() {
        // Unlike blePreConnect there is no running check, and neither outcome changes the run.
        BleControllerBean controller = new BleControllerBean();
        controller.deviceType = this.activatorBean.deviceType;
        controller.homeId = this.activatorBean.homeId;
        controller.uuid = this.activatorBean.uuid;
        controller.address = this.activatorBean.address;
        controller.onBleConnectListener = new OnBleConnectListener() {
            @Override
            public void onFailure(int code, String msg, Object o) {
                L.d(TAG, "justPreConnect onFailure code" + code + ", msg:" + msg);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                L.d(TAG, "justPreConnect onSuccess");
            }
        };
        this.tuyaBlePlugin.getTuyaBleController().preConnect(controller);
    }

    /**
     * Validates its own set of fields (devId for the gateway but no token or ssid), then checks
     * the gateway before scheduling the timer.
     */
    private void zigBeeWifiActivator(@NonNull MultiModeActivatorBean bean) {
        if (bean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            fail(207002, ErrorMessages.getMessage(207002));
            return;
        }
        if (StringUtils.isEmpty(bean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("uuid"));
            return;
        }
        if (StringUtils.isEmpty(bean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("address"));
            return;
        }
        if (StringUtils.isEmpty(bean.devId)) {
            L.d(TAG, "[checkParam] 'devId' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("devId"));
            return;
        }
        if (bean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            fail(207004, ErrorMessages.getMessage(207004));
            return;
        }
        // The gateway must report sub-device BLE enable status 2; a gateway missing from the data
        // instance also fails with 207024.
        if (!isZigBeeGatewaySupported(bean.devId)) {
            L.d(TAG, "[checkParam] zigbee gateway not support");
            fail(207024, ErrorMessages.getMessage(207024));
            return;
        }
        MessageHandlerManager.getInstance().postTaskDelayed(this.taskKey, new MessageHandlerManager.MessagePayload(1004), bean.timeout);
        // Registered before the pre-connect, so gateway replies are caught from the start.
        this.devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(this.mqttMessageListener);
        preConnect(false);
    }

    private boolean isZigBeeGatewaySupported(String devId) {
        DeviceBean deviceBean = this.devicePlugin.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null) {
            return deviceBean.getZigBeeBleSubEnableStatus() == 2;
        } else {
            L.w(TAG, "gateway's data is null.");
            return false;
        }
    }

    /**
     * Reached through 1005 for type 403. It asks the gateway over MQTT protocol 64 to whitelist
     * the single MAC from the pre-connect, with timeout 30; a successful send is only logged, and
     * the outcome arrives later through mqttMessageListener.
     */
    private void sendZigBeeWhitelist() {
        if (!this.running.get()) {
            return;
        }
        // zigBeeMac is the raw map value; both null and an empty string form fail with 207014.
        if (this.activatorState.zigBeeMac == null || StringUtils.isEmpty(this.activatorState.zigBeeMac.toString())) {
            fail(207014, ErrorMessages.getMessage(207014));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("reqType", "zigbee_join_whitelist");
            String[] cids = new String[1];
            cids[0] = this.activatorState.zigBeeMac.toString();
            map.put("cids", cids);
            map.put("timeout", 30);
            this.devicePlugin.getMqttChannelInstance().sendDeviceMqttMessage(this.activatorBean.devId, map, 64, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.d(TAG, "mqtt send onError protocol:64, reqType:zigbee_join_whitelist, code:" + code + ", error:" + error);
                    fail(207011, code);
                }
                @Override
                public void onSuccess() {
                    L.d(TAG, "mqtt send onSuccess protocol:64, reqType:zigbee_join_whitelist");
                }
            });
        }
    }

    /**
     * Only a DeviceBean is acted on; any other payload is ignored and the run keeps waiting for
     * its timers.
     */
    private void onDeviceFound(Object obj) {
        if (obj instanceof DeviceBean) {
            DeviceBean bean = (DeviceBean)obj;
            updateBleController(bean);
            onDeviceReady(bean);
        }
    }

    /**
     * Gives the BLE controller the device's cloud identity for uuid: the id, the name and the
     * six-character key prefix from loginKeyPrefix.
     */
    private void updateBleController(DeviceBean bean) {
        BleControllerUpdateBean controller = new BleControllerUpdateBean();
        controller.devId = bean.devId;
        controller.devName = bean.name;
        controller.loginKey = loginKeyPrefix(bean);
        this.tuyaBlePlugin.getTuyaBleController().updateControllerBean(this.activatorBean.uuid, controller);
    }

    /**
     * Success path shared by polling, getDeviceById and Wi-Fi enable; it keeps the BLE link open.
     */
    private void onDeviceReady(DeviceBean bean) {
        notifySuccess(bean, false);
    }

    /**
     * Handles protocol 33 sub-device events from any gateway; only type add is acted on.
     */
    private void onSubDevAdded(MqttMessageBean message) {
        L.d(TAG, message.getData().toJSONString());
        String type = message.getData().getString("type");
        String devId = message.getData().getJSONObject("data").getString("devId");
        if ("add".equals(type)) {
            // The sub-device is fetched twice: the first result is only logged and the second is
            // matched against zigBeeMac.
            this.devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(message.getDataId(), devId, new ITuyaDataCallback<DeviceBean>() {
                public void onSuccess(DeviceBean subDev) {
                    if (subDev != null) {
                        L.d(TAG, "add: " + message.getDataId() + "; subDevOnline:" + subDev.getIsOnline());
                    }

                    MultiModeActivatorService.this.devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(message.getDataId(), devId, new ITuyaDataCallback<DeviceBean>() {
                        public void onSuccess(DeviceBean subDev) {
                            // Success only when the sub-device's node id equals the MAC stored at
                            // pre-connect, so other sub-devices joining are ignored; a match ends
                            // the run with a BLE disconnect.
                            if (MultiModeActivatorService.this.activatorState != null
                                    && MultiModeActivatorService.this.activatorState.zigBeeMac != null
                                    && MultiModeActivatorService.this.activatorState.zigBeeMac.equals(subDev.getNodeId())) {
                                MultiModeActivatorService.this.notifySuccess(subDev, true);
                            }
                        }

                        public void onError(String errorCode, String errorMessage) {
                            // A failure in either lookup ends the run with 207011 and the cache's
                            // error code.
                            MultiModeActivatorService.this.fail(207011, errorCode);
                        }
                    });
                }

                public void onError(String errorCode, String errorMessage) {
                    MultiModeActivatorService.this.fail(207011, errorCode);
                }
            });
        }
    }

    /**
     * Handles protocol 65 gateway replies. A whitelist reply ends the run as a failure: errCode 1
     * gives 207026 and any other or missing errCode gives 207025. A network-info reply is copied
     * into a map and forwarded to the device on channel 1004. Anything else is only logged.
     */
    private void handleMqttData(MqttMessageBean message) {
        // Holds only the log text for the cases that are not acted on.
        String code;
        if (message.getData() == null) {
            code = "mqtt data is null";
        } else if (!message.getData().containsKey("data")) {
            code = "reqType:" + message.getData().get("reqType");
        } else if ("zigbee_join_whitelist".equals(message.getData().getJSONObject("data").getString("reqType"))) {
            L.d(TAG, "reqType:zigbee_join_whitelist");
            Integer errCode = message.getData().getJSONObject("data").getInteger("errCode");
            fail(errCode != null && errCode == 1
                            ? 207026
                            : 207025,
                    ErrorMessages.getMessage(errCode != null && errCode == 1
                            ? 207026
                            : 207025));
            return;
        } else if ("zigbee_network_info".equals(message.getData().getJSONObject("data").getString("reqType"))) {
            // Any error while reading the info, such as a missing info object, fails with 207015.
            try {
                JSONObject info = message.getData().getJSONObject("data").getJSONObject("info");
                Map<String, Object> map = new HashMap<>();
                for (String key : info.keySet()) {
                    map.put(key, info.get(key));
                }
                L.d(TAG, JSON.toJSONString(map));
                // The gateway's network info goes to the device on channel 1004; only a failed
                // send ends the run, and a successful one leads to no further step here.
                this.tuyaBlePlugin.getTuyaBleController().sendChannel(this.activatorBean.uuid, 1004, map, new OnBleSendChannelListener() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, " sendGatewayInfoByBle sendActivatedInfo onSuccess");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, " sendGatewayInfoByBle sendActivatedInfo onFailure code:" + code + ", msg:" + msg);
                        fail(code, msg);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                fail(207015, ErrorMessages.getMessage(207015));
            }
            return;
        } else {
            code = "reqType:" + message.getData().get("reqType");
        }

        L.d(TAG, code);
    }

    /**
     * Ends the run and drops the BLE link.
     */
    private void fail(int errorCode, String msg) {
        notifyFailure(errorCode, msg, null, true);
    }

    /**
     * Ends the run but keeps the BLE link; used by the Wi-Fi enable flow and its status listener.
     */
    private void failKeepConnection(int errorCode, String msg) {
        notifyFailure(errorCode, msg, null, false);
    }

    private void fail(int errorCode, String msg, Object data) {
        notifyFailure(errorCode, msg, data, true);
    }

    /**
     * Returns the first six characters of localKey, so 'a1b2c3d4' gives 'a1b2c3'; a shorter key is
     * returned as is, a null key stays null and a null device gives an empty string.
     */
    private String loginKeyPrefix(DeviceBean dev) {
        if (dev == null) {
            return "";
        }
        String localKey = dev.localKey;
        if (localKey != null && localKey.length() >= 6) {
            localKey = localKey.substring(0, 6);
        }
        return localKey;
    }

    /**
     * The types accepted by startActivator and changeZigBeeSubToOldModel.
     */
    private boolean isSupportedType(int type) {
        return type == 101 || type == 301 || type == 304 || type == 403 || type == 404;
    }

    /**
     * Keeps a reference to the caller's bean, not a copy, and replaces a null pwd with an empty
     * string in that same object.
     */
    private void saveBean(MultiModeActivatorBean bean) {
        this.activatorBean = bean;
        if (this.activatorBean.pwd == null) {
            this.activatorBean.pwd = "";
        }
    }

    /**
     * 移除设备，之后回调失败并断开蓝牙连接
     *
     * @param devId 设备ID
     * @param code  失败错误码
     * @param msg   失败信息
     */
    private void removeDevice(String devId, int code, String msg) {
        if (this.devicePlugin == null) {
            L.d(TAG, "devicePlugin is null");
            fail(code, msg);
            return;
        }
        // The failure is reported only after the removal finishes, whichever way it ends, with the
        // original code and message.
        this.devicePlugin.newWiFiDeviceInstance(devId).removeDevice(new IResultCallback() {
            @Override
            public void onSuccess() {
                // 移除成功后，回调失败并断开蓝牙连接
                fail(code, msg);
            }

            @Override
            public void onError(String errorCode, String error) {
                L.d(TAG, "removeDevice onError code:" + errorCode + ", error:" + error);
                // 移除失败也要回调失败并断开蓝牙连接
                fail(code, msg);
            }
        });
    }

    /**
     * 清理资源并去除回调
     *
     * <p>激活结束（成功/失败/停止）时调用</p>
     *
     * @param uuid       BLE设备UUID
     * @param disconnect 是否断开BLE连接
     */
    private void cleanup(String uuid, boolean disconnect) {
        // Cancels the phase-1, overall and Wi-Fi enable timers and removes the handler before
        // anything else is released.
        MessageHandlerManager.getInstance().cancelTask(this.taskKey, new MessageHandlerManager.MessagePayload(1003));
        MessageHandlerManager.getInstance().cancelTask(this.taskKey, new MessageHandlerManager.MessagePayload(1004));
        MessageHandlerManager.getInstance().cancelTask(this.taskKey, new MessageHandlerManager.MessagePayload(1010));
        MessageHandlerManager.getInstance().removeHandler(this.taskKey);

        // With an empty uuid or no BLE plugin the status listeners stay registered; otherwise both
        // are unregistered, whichever flow registered one.
        if (this.tuyaBlePlugin != null && !StringUtils.isEmpty(uuid)) {
            this.tuyaBlePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, this.bleActivatorStatusListener);
            this.tuyaBlePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, this.wifiEnableStatusListener);

            // 断开蓝牙连接
            if (disconnect) {
                // disconnect is true for fail and for the two Zigbee successes, and false for
                // failKeepConnection, the device-ready success, stopActivator and the 101/301
                // path.
                this.tuyaBlePlugin.getTuyaBleController().disconnectDevice(uuid);
            }
        }

        // Both MQTT listeners are removed, whichever flow registered them.
        if (this.devicePlugin != null) {
            this.devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(this.mqttMessageListener);
            this.devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(this.mqttEnableListener);
        }

        if (this.pollingTask != null) {
            this.pollingTask.requestStop();
        }

        this.activatorState.reset();
        this.deviceStatusReported = false;

        this.listener = null;
        this.resultCallback = null;
        this.pollingTask = null;
        // running is cleared last, after all the state above has been reset.
        this.running.set(false);
    }

    /**
     * 通知激活失败并清理资源
     *
     * <p>调用失败回调，然后清理BLE连接、MQTT监听器等资源</p>
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param data      附加数据
     * @param disconnect 是否断开蓝牙连接
     */
    public void notifyFailure(int errorCode, String msg, Object data, boolean disconnect) {
        // No running check: after cleanup, listener and resultCallback are null, so a repeated
        // failure reaches no caller and only runs cleanup again.
        if (this.listener != null) {
            this.listener.onFailure(errorCode, msg, data);
        }

        if (this.resultCallback != null) {
            this.resultCallback.onError("" + errorCode, msg);
        }

        cleanup(this.activatorBean != null ? this.activatorBean.uuid : null, disconnect);
    }

    /**
     * 通知激活成功并清理资源
     *
     * <p>调用成功回调，然后清理BLE连接、MQTT监听器等资源</p>
     *
     * @param device 设备信息
     * @param disconnect 是否断开蓝牙连接
     */
    public void notifySuccess(DeviceBean device, boolean disconnect) {
        // A success arriving after the run ended is dropped, so a late success cannot follow a
        // timeout failure.
        if (!this.running.get()) {
            return;
        }

        if (this.listener != null) {
            this.listener.onSuccess(device);
        }

        if (this.resultCallback != null) {
            this.resultCallback.onSuccess();
        }

        cleanup(this.activatorBean != null ? this.activatorBean.uuid : null, disconnect);
    }

    /**
     * 检查激活参数是否合法
     *
     * @param bean 激活控制数据实体
     * @return true表示参数不合法，false表示合法
     */
    private boolean checkParam(@NonNull MultiModeActivatorBean bean) {
        // Checks run in this order and the first miss decides the error: homeId 0 with an empty
        // token reports 207002, not the token error.
        if (bean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            fail(207002, ErrorMessages.getMessage(207002));
            return true;
        }
        if (StringUtils.isEmpty(bean.token)) {
            L.d(TAG, "[checkParam] invalid 'token'.");
            fail(207003, ErrorMessages.getMessage("token"));
            return true;
        }
        if (StringUtils.isEmpty(bean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("uuid"));
            return true;
        }
        if (StringUtils.isEmpty(bean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("address"));
            return true;
        }
        if (StringUtils.isEmpty(bean.ssid)) {
            L.d(TAG, "[checkParam] 'ssid' cannot be empty.");
            fail(207003, ErrorMessages.getMessage("ssid"));
            return true;
        }
        if (bean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            fail(207004, ErrorMessages.getMessage(207004));
            return true;
        }
        return false;
    }

    /**
     * 通过 BLE 向设备发送 Wi-Fi 开启信息
     */
    private void sendWifiEnableInfo(Object o) {
        // Reached through 1011 once getEnv succeeds.
        if (!this.running.get()) {
            return;
        }
        if (!(o instanceof EnvBean)) {
            failKeepConnection(207009, ErrorMessages.getMessage(207009));
            return;
        }

        // Registered before the send, so device statuses after the Wi-Fi info reach
        // wifiEnableStatusListener.
        this.tuyaBlePlugin.getTuyaBleController().registerMultiModeDevStatusListener(this.activatorBean.uuid, this.wifiEnableStatusListener);

        EnvBean envBean = (EnvBean)o;
        String env = envBean.getSecket();
        L.d(TAG, "sendWifiEnableInfo secket received");
        Map<String, Object> map = new HashMap<>();
        map.put("ssid", this.activatorBean.ssid);
        map.put("pwd", this.activatorBean.pwd);
        map.put("env", env);
        // region comes from the network layer's current region, not from the bean.
        map.put("region", TuyaSmartNetWork.getRegion());

        // Channel 1002 carries ssid, pwd, env and region; success is only logged, and the outcome
        // comes from the status listener, an MQTT protocol 1 message or the 1010 timer.
        this.tuyaBlePlugin.getTuyaBleController().sendChannel(this.activatorBean.uuid, 1002, map, new OnBleSendChannelListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "sendWifiEnableInfo sendChannel onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                L.d(TAG, "sendWifiEnableInfo sendChannel onFailure code:" + code + ", msg:" + msg);
                failKeepConnection(code, msg);
            }
        });
    }

    /**
     * 获取 Wi-Fi 开启所需的环境信息
     */
    private void startWifiEnableGetEnv() {
        // On failure the server's error code is passed as msg under 207012; on success the EnvBean
        // is posted as 1011 for sendWifiEnableInfo.
        this.requestSender.getEnv(new Business.ResultListener<EnvBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, EnvBean envBean, String s) {
                L.d(TAG, "startWifiEnable getEnv onFailure errorCode:" + businessResponse.getErrorCode() + ", errorMsg:" + businessResponse.getErrorMsg() );
                failKeepConnection(207012, businessResponse.getErrorCode());
            }
            @Override
            public void onSuccess(BusinessResponse businessResponse, EnvBean envBean, String s) {
                L.d(TAG, "startWifiEnable getEnv onSuccess");
                MessageHandlerManager.getInstance().postTask(MultiModeActivatorService.this.taskKey, new MessageHandlerManager.MessagePayload(1011, envBean));
            }
        });
    }

    /**
     * Reads the cached device, and Wi-Fi enable state 2 completes the run. With timeoutFail true
     * (the 1010 timer) any other state fails with 207007; with false (an MQTT message) it keeps
     * waiting, and only a failed read ends the run, with 207011 and the cache error code.
     */
    private void checkWifiEnableState(boolean timeoutFail) {
        if (!this.running.get()) {
            return;
        }
        this.devicePlugin.newTuyaDeviceDataCacheManager().getDevice(this.activatorBean.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                L.d(TAG, "mqtt listener getDevice onSuccess wifiEnableState:" + deviceBean.getWifiEnableState());
                if (deviceBean.getWifiEnableState() == 2) {
                    onDeviceReady(deviceBean);
                } else if (timeoutFail) {
                    failKeepConnection(207007, ErrorMessages.getMessage(207007));
                }
            }
            @Override
            public void onError(String errorCode, String message) {
                L.d(TAG, "mqtt listener getDevice onError devId:" + activatorBean.devId + ", errorCode:" + errorCode + ", errorMessage:" + message);
                if (timeoutFail) {
                    failKeepConnection(207007, ErrorMessages.getMessage(207007));
                } else {
                    failKeepConnection(207011, errorCode);
                }
            }
        });
    }


    /**
     * 按 devId 查询设备，成功后完成激活
     */
    private void getDeviceById(Object o) {
        // Payloads come from 1009, from handleBleWifiDevice or from checkOfflineDevExist; the id
        // must be a String, otherwise the run fails with 207009.
        if (!this.running.get()) {
            return;
        }
        if (!(o instanceof String)) {
            fail(207009, ErrorMessages.getMessage(207009));
            return;
        }
        if (this.devicePlugin == null) {
            L.d(TAG, "devicePlugin is null");
            fail(207010, ErrorMessages.getMessage(207010));
            return;
        }

        this.devicePlugin.newTuyaDeviceDataCacheManager().getDevice(o.toString(), new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                L.d(TAG, "getDevice cacheManager getDevice onSuccess");
                updateBleController(deviceBean);
                // Binds the device to homeId for any non-negative homeId before reporting success.
                if (activatorBean.homeId >= 0) {
                    SubDevBinder.bind(activatorBean.homeId, deviceBean.devId);
                }
                onDeviceReady(deviceBean);
            }

            @Override
            public void onError(String errorCode, String message) {
                L.d(TAG, "getDevice cacheManager getDevice onError errorCode:" + errorCode + ", errorMessage:" + message);
                // The cache's message, not its code, is reported under 207011.
                fail(207011, message);
            }
        });
    }
}
