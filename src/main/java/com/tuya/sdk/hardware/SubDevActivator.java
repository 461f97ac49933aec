/*
 * Drives the pairing of sub-devices through a gateway. start registers this object for gateway
 * hardware replies, MQTT messages and sub-device events, and arms a timeout and an earlier
 * sub-device list query on a main-thread handler. It then asks the gateway to enable pairing for
 * timeOut seconds: over MQTT when the gateway is online and the MQTT link is connected, and
 * locally otherwise. Each new sub-device from onSubDevAdded goes to the listener once and cancels
 * the timeout, while the list query binds newer devices not yet reported. stop unregisters
 * everything, sends a zero-time enable request and drops queued messages.
 */
package com.tuya.sdk.hardware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.device.utils.SandRMap;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.IDeviceHardwareResponseListener;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.interior.device.confusebean.MQ_201_EnableWifiSuccessBean;
import com.tuya.smart.interior.device.confusebean.Protocol_33_Bean;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.enums.FrameTypeEnum;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子设备配网类
 */
public class SubDevActivator implements ITuyaActivator, ISubDevListener, IDeviceHardwareResponseListener, IDeviceMqttProtocolListener {
    public static final String LOG_TAG = "TuyaSubDevActivatorImpl";
    /**
     * Handler message codes: MSG_TIMEOUT ends the run with an error, and MSG_QUERY_SUB_DEVS scans
     * the gateway's sub-device list.
     */
    public static final int MSG_TIMEOUT = 1;
    public static final int MSG_QUERY_SUB_DEVS = 2;

    public final TuyaGwSubDevActivatorBuilder builder;
    public final ITuyaSmartActivatorListener listener;
    /**
     * The pairing window in milliseconds, taken from the builder. It sets the timeout delay and
     * the query delay (8000 ms earlier), and divided by 1000 it gives the seconds sent to the
     * gateway.
     */
    public final long timeOut;
    public ConfigRequestSender requestSender;
    public ITuyaGateway gateway;
    public ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);
    /**
     * Guards start and stop so each takes effect once per start/stop cycle.
     */
    public boolean started;
    /**
     * Server timestamp taken at start. The list query only considers sub-devices whose time is
     * later than this value.
     */
    public long startTime;
    /**
     * Ids already passed to onActiveSuccess. onSubDevAdded uses it to drop repeats, and the list
     * query uses it to skip devices already reported.
     */
    public List<String> addedSubDevIds = new ArrayList<>();
    public ConfigTrace configTrace;
    public ConfigResultTracker resultTracker;
    /**
     * Uuids of error reports already sent during this run. Only the keys matter, and the map is
     * cleared on stop.
     */
    public Map<String, String> handledUuids;
    /**
     * Switched to the sigmesh variant in start when the gateway has sig mesh configured. It is
     * sent with every log and tracker event.
     */
    public String configType = "wifi_config_subdevice";
    public DeviceBean gatewayBean;

    // 处理配网超时与子设备列表查询
    public Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // stop runs first, so the listeners are unregistered before error 1006 is
                // reported. The trace and tracker flags keep the failure from being recorded
                // twice. onSubDevAdded removes this message, so a run with a success never reaches
                // it.
                case MSG_TIMEOUT:
                    stop();
                    if (listener != null) {

                        listener.onError("1006", "time out");
                        // 超时使用 sdk 算超时时间
                        if (configTrace != null && !configTrace.isFailureReported()) {
                            configTrace.setFailureReported(true);
                            configTrace.getFailureData().put("type", configType);
                            configTrace.getFailureData().put("currentTime", System.currentTimeMillis() + "");
                            if (logPlugin != null) {
                                logPlugin.event("f22f53893cedc95aa34844b792f341ba",configTrace.getFailureData());
                            }
                        }

                        if (resultTracker != null && !resultTracker.isFailureReported()) {
                            resultTracker.setFailureReported(true);
                            Map<String, Object> exitMap = new HashMap<>();
                            exitMap.put("config_result", "failure");
                            resultTracker.recordEnd(exitMap, null);
                        }
                    }
                    break;
                case MSG_QUERY_SUB_DEVS:
                    // Without the device plugin no list can be fetched, so the query is skipped
                    // without a report.
                    if (devicePlugin == null) {
                        break;
                    }
                    ITuyaDeviceDataCacheManager manager = devicePlugin.newTuyaDeviceDataCacheManager();
                    if (resultTracker != null) {
                        Map<String, Object> stepMap = new HashMap<>();
                        stepMap.put("step", "sub_dev_recv");
                        resultTracker.recordStep(null, stepMap);
                        manager.setTraceIdAndBizDm(resultTracker.getTraceId(),"device_config_add");
                    }
                    if (configTrace != null) {
                        configTrace.getFailureData().put("step", "sub_dev_recv");
                    }
                    // Fetches the gateway's sub-devices, so devices that never came through
                    // onSubDevAdded can still be bound. An error is ignored.
                    manager.getSubDevList(builder.getDevId(), new ITuyaDataCallback<List<DeviceBean>>() {
                        @Override
                        public void onSuccess(List<DeviceBean> deviceBeans) {
                            for (DeviceBean subDeviceBean : deviceBeans) {
                                L.d(LOG_TAG, "deviceBean: " + subDeviceBean.getTime());
                                // Devices whose time is not after startTime are left alone. With
                                // startTime 1000, a device at 1000 is skipped and one at 1001 is
                                // considered.
                                if (subDeviceBean.getTime() <= startTime) {
                                    continue;
                                }
                                // Devices already reported through onSubDevAdded are skipped;
                                // scanning continues with the rest.
                                if (addedSubDevIds.contains(subDeviceBean.getDevId())) {
                                    continue;
                                }
                                // The bind itself neither calls the listener nor adds the id to
                                // addedSubDevIds.
                                SubDevBinder.bindSubDevice(builder.getDevId(), subDeviceBean.getDevId());
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {

                        }
                    });
                    break;
                default:
                    break;
            }
            // Returning false lets the handler's own handleMessage run as well.
            return false;
        }
    });

    public SubDevActivator(TuyaGwSubDevActivatorBuilder builder) {
        this.builder = builder;
        // A missing gateway id fails fast with IllegalArgumentException, before the listener and
        // trackers are set up.
        if (TextUtils.isEmpty(builder.getDevId())) {
            throw new IllegalArgumentException("deviceId is null");
        }
        this.listener = builder.getListener();
        this.requestSender = new ConfigRequestSender();
        this.handledUuids = new HashMap<>();
        this.timeOut = builder.getTimeOut();
        this.configTrace = new ConfigTrace(new HashMap<String, Object>(), new HashMap<String, Object>(), new HashMap<String, Object>());
        this.resultTracker = new ConfigResultTracker();
    }

    @Override
    public void onSubDevAdded(String devId) {
        // Nothing is reported without both a listener and the device plugin, but the timeout below
        // is cancelled in every case.
        if (listener != null && devicePlugin != null) {
            // A repeated add event for the same id is dropped before any reporting, and the
            // timeout is left as it is.
            if (addedSubDevIds.contains(devId)) {
                return;
            }
            addedSubDevIds.add(devId);
            listener.onActiveSuccess(devicePlugin.getDataInstance().getDeviceBean(devId));
            // 配网成功，上报配网耗时
            if (configTrace != null && !configTrace.isSuccessReported()) {
                configTrace.setSuccessReported(true);
                configTrace.setEndTime(System.currentTimeMillis());
                configTrace.getSuccessData().put("type", configType);
                // Elapsed whole seconds since start, truncated: for example, 12500 ms gives 12.
                configTrace.getSuccessData().put("time", (configTrace.getEndTime()  - configTrace.getStartTime()) / 1000 + "");
                configTrace.getSuccessData().put("currentTime", System.currentTimeMillis() + "");
                if (logPlugin != null) {
                    logPlugin.event("3c99d3ab3debaf41d896296b490d2a85",configTrace.getSuccessData());
                }
            }
            if (resultTracker != null && !resultTracker.isSuccessReported()) {
                resultTracker.setSuccessReported(true);
                Map<String, Object> exitMap = new HashMap<>();
                exitMap.put("config_result", "success");
                resultTracker.recordEnd(exitMap, null);
            }
        }
        L.d(LOG_TAG, "onSubDevAdded : " + devId);
        // After the first added device the run can no longer fail on time. Later devices are still
        // accepted until stop.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
    }

    @Override
    public void onSubDevRemoved(String devId) {

    }

    @Override
    public void onSubDevInfoUpdate(String devId) {

    }

    @Override
    public void onSubDevDpUpdate(String devId, String dps) {

    }

    @Override
    public void onSubDevStatusChanged(List<String> online, List<String> offline) {

    }

    /**
     * Drops both pending messages, so neither a timeout nor a list query fires after stop.
     */
    private void requestStop() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.removeMessages(MSG_QUERY_SUB_DEVS);
    }

    private void enableWifi(final int time) {
        // A time of 0 comes from stop, so only a real enable request records the act_sub_dev step.
        if (time != 0) {
            if (configTrace != null) {
                configTrace.getFailureData().put("step", "act_sub_dev");
            }
            if (resultTracker != null) {
                Map<String, Object> stepMap = new HashMap<>();
                stepMap.put("step","act_sub_dev");
                resultTracker.recordStep(null, stepMap);
            }
        }
        ITuyaMqttPlugin plugin = PluginManager.service(ITuyaMqttPlugin.class);
        // The cloud path needs the cached gateway bean to be online and a live MQTT connection.
        // Anything else falls back to the local command with the same seconds value.
        if (gatewayBean != null && gatewayBean.getIsOnline() && plugin != null && plugin.getMqttServerInstance().isRealConnect()) {
            L.d(LOG_TAG, "enableWifi by cloud time: " + time);
            enableWifiByCloud(time);
        } else {
            L.d(LOG_TAG, "enableWifi by local time: " + time);
            DeviceCommandSender.enableWifiLocal(builder.getDevId(), time, null);
        }
    }

    /**
     * 云端组包，mqtt下发
     */
    private void enableWifiByCloud(long time) {
        // A SandO kept per gateway id in the shared map is created on first use, and SAdd is
        // called on it before each publish. The same object is then passed along with the request.
        SandO sandO = SandRMap.getInstance().get(builder.getDevId());
        if (sandO == null) {
            sandO = new SandO();
            SandRMap.getInstance().put(builder.getDevId(), sandO);
        }
        sandO.SAdd();
        JSONObject reqData = new JSONObject();
        // time carries the seconds passed in from enableWifi, including 0 from stop.
        reqData.put("type", 0);
        reqData.put("time", time);
        DeviceCommandSender.publishEnableWifi(gatewayBean.getDevId(), gatewayBean.getPv(), gatewayBean.getLocalKey(), reqData, sandO, new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 云端组包，mqtt下发
     */
    private void enableWifiByMac(int time) {
        SandO sandO = SandRMap.getInstance().get(builder.getDevId());
        if (sandO == null) {
            sandO = new SandO();
            SandRMap.getInstance().put(builder.getDevId(), sandO);
        }
        sandO.SAdd();
        JSONObject reqData = new JSONObject();
        // Asks the gateway to add the one sub-device with the builder's MAC, over the publish
        // path, with the same seconds value.
        reqData.put("reqType", "device_add_with_mac");
        reqData.put("mac", builder.getSubDevMac());
        reqData.put("time", time);
        DeviceCommandSender.publishAddWithMac(gatewayBean.getDevId(), gatewayBean.getPv(), gatewayBean.getLocalKey(), reqData, sandO, new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void onResponse(String gwId, int errorCode, boolean success, byte[] payload) {

    }

    @Override
    public void onDestroy() {
        stop();
    }

    @Override
    public void start() {
        // A second start while a run is active is ignored.
        if (started) {
            return;
        }
        started = true;
        // Taken before anything is registered, so any sub-device timed after this point counts as
        // new in the list query.
        startTime = TimeStampManager.instance().getCurrentTimeStamp();
        // The gateway bean comes from the local device cache. Without it the run reports 1001 and
        // returns, and started stays true, so a later stop still runs its cleanup.
        gatewayBean = devicePlugin.getDataInstance().getDeviceBean(builder.getDevId());
        if (null == gatewayBean) {
            L.d(LOG_TAG, "gw deviceBean is null");

            if (null != listener) {
                listener.onError("1001", "deviceBean == null");
            }
            return;
        } else {
            L.d(LOG_TAG, "config start");
        }

        if (null != devicePlugin) {
            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceHardwareResponseListener(FrameTypeEnum.ENABLE_WIFI.getType(), this);

            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_201_EnableWifiSuccessBean.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(Protocol_33_Bean.class, this);
            // Gateway instance through which sub-device add events reach onSubDevAdded. stop
            // destroys it.
            gateway = devicePlugin.newGatewayInstance(builder.getDevId());
            gateway.registerSubDevListener(this);
        }

        // Both delays count from now. With timeOut 100000, the list query fires at 92 seconds and
        // the timeout at 100 seconds.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeOut);
        timeoutHandler.sendEmptyMessageDelayed(MSG_QUERY_SUB_DEVS, timeOut - 8000);

        // Without a MAC the general enable path is used; with one, the add-by-MAC request is
        // published. Both get the whole seconds of timeOut, so 100000 ms gives 100.
        if (TextUtils.isEmpty(builder.getSubDevMac())) {
            enableWifi((int) (timeOut / 1000));
        } else {
            enableWifiByMac((int) (timeOut / 1000));
        }

        // configType is settled before the first log event, so the start event and the trace data
        // all carry the final type.
        if (null != gatewayBean) {
            if (gatewayBean.hasConfigSigMesh()) {
                configType = "wifi_config_sigmesh_subdevice";
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", configType);
        if (logPlugin != null) {
            logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c",  map);
        }

        // 开启配网时间差计算
        if (configTrace != null) {
            configTrace.setStartTime(System.currentTimeMillis());
        }

        if (resultTracker != null) {
            Map<String, Object> startMap = new HashMap<>();
            startMap.put("type", configType);
            resultTracker.recordStart(startMap, null);
        }
    }

    @Override
    public void stop() {
        // Runs once per start; later calls return at once.
        if (!started) {
            return;
        }
        started = false;

        if (gateway != null) {
            gateway.onDestroy();
        }

        if (devicePlugin != null) {
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceHardwareResponseListener(this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_201_EnableWifiSuccessBean.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(Protocol_33_Bean.class, this);

        }

        // Sends the enable request with time 0, by the cloud or local route that enableWifi picks.
        // No step is recorded for it.
        enableWifi(0);

        // Clears the queued timeout and query messages. On the timeout path, the timeout message
        // is the one already being handled.
        requestStop();
        //每次结束，清除uuid列表
        handledUuids.clear();
    }

    @Override
    public void onResult(Object obj) {
        if (null == obj) {
            return;
        }
        if (obj instanceof MQ_201_EnableWifiSuccessBean) {
            MQ_201_EnableWifiSuccessBean mesh = (MQ_201_EnableWifiSuccessBean) obj;
            // Error code 1 on the enable-success message is passed to the listener as error "7"
            // with an empty message. Other codes are ignored here.
            if (mesh.getErrorCode() == 1) {
                if (listener != null) {
                    listener.onError("7", "");
                }
            }
        } else if (obj instanceof Protocol_33_Bean) {
            Protocol_33_Bean protocol_33_bean = (Protocol_33_Bean) obj;
            String errorGw = protocol_33_bean.getGwId();
            String uuid = protocol_33_bean.getUuid();
            String errorCode = protocol_33_bean.getErrorCode();
            // Each uuid is reported to the server at most once per run, even if the gateway
            // repeats the message.
            if (!handledUuids.containsKey(uuid)) {
                handledUuids.put(uuid, uuid);
                reportConfigError(errorGw, uuid, errorCode);
            }
        }
    }

    //配网错误的上报
    private void reportConfigError(String gwId, String uuid, String errorCode) {
        // The server's answer is wrapped in a one-item list and passed to the listener as JSON
        // under error 1007. A failed request reports nothing.
        requestSender.requestConfigError(gwId, uuid, errorCode, new Business.ResultListener<ConfigErrorRespBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigErrorRespBean configErrorConfig, String apiName) {
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigErrorRespBean configErrorConfig, String apiName) {
                List<ConfigErrorRespBean> list = new ArrayList<>();
                list.add(configErrorConfig);
                if (listener != null) {
                    listener.onError("1007", JSON.toJSONString(list));
                }
            }
        });
    }

}
