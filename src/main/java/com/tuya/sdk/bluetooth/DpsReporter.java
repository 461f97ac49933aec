/*
 * Takes data point values decoded from a BLE response, checks them against the schema of the
 * virtual device, and merges them into a running response that keeps the latest value per dp id.
 * The accepted values then update the device's cached state and, depending on timeType, are
 * reported to the server, to the handler as message 300, or to both; failed server reports go to
 * reportQueue for flushReportQueue to resend. setDeviceIds must be called first, since
 * updateDpStatus returns early without virtualDevId. When uploadMode is not 0, a Wi-Fi-capable
 * device reachable another way is not reported.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DpsReporter {
    public static final String LOG_TAG = "tyble_DpsCache";
    public AuthKeyApi serverUploader;//上传服务器代理
    public DataChannelCache reportQueue;//reportQueue上报队列
    public DeviceBean device;
    public String virtualDevId;
    public String devId;
    public Handler handler;
    /**
     * Grows across calls and holds at most one entry per dp id.
     */
    public BLEDpResponseBean dpResponse = null;
    /**
     * Only 0 turns off the Wi-Fi skip in updateDpStatus; the default -1 leaves it on.
     */
    public int uploadMode = -1;

    public BLEDpResponseBean getDpResponse() {
        return dpResponse;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public DpsReporter(Handler handler) {
        serverUploader = new AuthKeyApi();
        reportQueue = new DataChannelCache();
        this.handler = handler;
    }

    /**
     * Builds two maps: dpMap holds decoded values for the local cache and handler, dpResponseMap
     * the same values with raw (type 0) data replaced by Base64 text for the server.
     */
    public void updateDpStatus(int mode, int timeType, int dpsTime, BLEDpResponseBean dpResponseBean, boolean success) {
        if (dpResponseBean == null) {
            L.e(LOG_TAG, "updateDpStatus: dpResponseBean is null");
            logDps("updateDpStatus: dpResponseBean is null");
            return;
        }
        if (TextUtils.isEmpty(virtualDevId)) {
            L.e(LOG_TAG, "updateDpStatus: getVirtualDevId is null");
            logDps("updateDpStatus: getVirtualDevId is null");
            return;
        }
        // The device is looked up again on every call so the schema and online state are current.
        this.device = ModuleBusiness.INSTANCE.getDeviceBean(virtualDevId);
        if (device == null) {
            L.e(LOG_TAG, "updateDpStatus: deviceBean get is null");
            logDps("updateDpStatus: deviceBean get is null");
            return;
        }
        Map<String, SchemaBean> schemaMap = device.getSchemaMap();
        Map<String, Object> dpMap = new HashMap<>();
        Map<String, Object> dpResponseMap = new HashMap<>();
        for (BLEDpBean bLEDpBean : dpResponseBean.getDpList()) {

            SchemaBean schemaBean = schemaMap.get(String.valueOf(bLEDpBean.getId()));
            if (schemaBean == null) {
                L.e(LOG_TAG, "updateDpStatus: checkResult is false, dpId not contain: schemaBean is null");
                logDps("updateDpStatus: checkResult is false, dpId not contain: schemaBean is null");
                continue;
            }
            Object realValue;
            // Enum values (type 4) need the schema to turn the received index into its string.
            if (bLEDpBean.getType() == 4) {
                realValue = bLEDpBean.getDpValueEnum(schemaBean);
            } else {
                realValue = bLEDpBean.getDpValueExceptEnum();
            }
            // An invalid value is skipped and not merged; a valid null value is merged into
            // dpResponse but left out of both maps.
            if (DpValidator.isValidDpValue(schemaBean, String.valueOf(bLEDpBean.getId()), realValue)) {
                if (realValue != null) {
                    dpMap.put(String.valueOf(bLEDpBean.getId()), realValue);
                    dpResponseMap.put(String.valueOf(bLEDpBean.getId()), realValue);
                }
            } else {
                String logContent = "updateDpStatus: checkResult is false, dpValue is illegal dpId = [" + bLEDpBean.getId() + "]" + ",dpValue = [" + realValue + "]";
                logDps(logContent);
                continue;
            }
            if (dpResponse != null) {
                BLEDpBean oldBean = null;
                // 同一 dp id 只保留最新的数据
                for (BLEDpBean ble : dpResponse.getDpList()) {
                    if (ble.getId() == bLEDpBean.getId()) {
                        oldBean = ble;
                        break;
                    }
                }
                List<BLEDpBean> dpList = null;
                if (oldBean != null) {
                    dpResponse.getDpList().remove(oldBean);
                }
                dpList = dpResponse.getDpList();
                dpList.add(bLEDpBean);
            } else {
                // The first accepted value creates the response with type 4.
                dpResponse = new BLEDpResponseBean();
                List<BLEDpBean> dpList = null;
                dpResponse.setType(4);
                dpList = dpResponse.getDpList();
                dpList.add(bLEDpBean);
            }
            if (bLEDpBean.getType() == 0) {
                // Overwrites the raw entry in the server map only; dpMap keeps the decoded value.
                String dpResponseJsonStr = BytesStringCodec.bytesToString(Base64.encodeBase64(bLEDpBean.getData()));
                dpResponseMap.put(String.valueOf(bLEDpBean.getId()), dpResponseJsonStr);
            }
        }
        String jsonString = new JSONObject(dpMap).toString();
        L.d(LOG_TAG, "jsonString:" + jsonString);
        logDps("[dps]dpsTime = " + dpsTime + ",jsonString:" + jsonString);
        String dpResponseJsonStr = new JSONObject(dpResponseMap).toJSONString();
        //说明是离线支持wifi设备 的局域网优先上报逻辑
        if(uploadMode != 0 && device.getProductBean().hasWifi()) {
            if (device.getCommunicationOnline(CommunicationEnum.LAN)) {
                L.i(LOG_TAG," no upload ble dps:  isCloudOnline = " + device.isCloudOnline() + "， localOnline = " + device.getIsLocalOnline());
                return;
            } else if (device.isCloudOnline() && NetworkUtil.networkAvailable(TuyaSmartNetWork.getAppContext())) {
                L.i(LOG_TAG," no upload ble dps:  isCloudOnline = " + device.isCloudOnline() + "， localOnline = " + device.getIsLocalOnline());
                return;
            }
        }
        // An empty dpMap serializes as "{}", so nothing is stored or reported.
        if (TextUtils.isEmpty(jsonString) || TextUtils.equals(jsonString, "{}")) {
            L.e(LOG_TAG, "updateDpStatus: dps is null ****************************");
        } else {
            // The local cache is updated before any report goes out.
            uploadToServer(virtualDevId, jsonString, dpsTime);
            reportDps(mode, timeType, dpsTime, jsonString, dpResponseJsonStr, success);
        }
    }

    /**
     * timeType 3 reports nothing, 1 reports to the server only, 2 to the handler only, and any
     * other value to both.
     */
    private void reportDps(int mode, int timeType, int dpsTime, String jsonString, String dpResponseJsonStr, boolean success) {
        if (timeType == 3) {
            return;
        }
        if (timeType == 1) {
            uploadDps(mode, dpsTime, dpResponseJsonStr, success);
        } else {
            if (timeType != 2) {
                uploadDps(mode, dpsTime, dpResponseJsonStr, success);
            }
            sendResultMessage(jsonString);
        }
    }

    /**
     * On failure the JSON and its time are queued in reportQueue for a later flush; on success
     * they are only logged.
     */
    private void uploadDps(final int mode, final int dpsTime, final String dpResponseJsonStr, boolean success) {
        serverUploader.reportDps(virtualDevId, dpResponseJsonStr, dpsTime, mode, success, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse result, Boolean uploaded, String s) {
                L.d(LOG_TAG, "bleDeviceDpReport  onFailure:" + result.getErrorCode() + "  " + result.getErrorMsg());
                logUploadError("[dps]upload to server:error = " + result.getErrorMsg());
                getReportQueue(DpsReporter.this).cacheDps(dpsTime, dpResponseJsonStr);
            }

            @Override
            public void onSuccess(BusinessResponse result, Boolean uploaded, String s) {
                L.d(LOG_TAG, "bleDeviceDpReport  onSuccess " + uploaded);
                logUploadError("[dps]upload to server:" + uploaded);
            }
        });
    }

    /**
     * Updates cached device state rather than sending anything: merges the new values into the
     * device's dps map and stamps each key's time.
     */
    private void uploadToServer(String mDevId, String dpsJson, int dpsTime) {
        L.d(LOG_TAG, "uploadToServer onDpUpdate " + dpsJson + " mDevId  = " + mDevId + "，dpsTime= " + dpsTime);
        DpTraceRecorder.record(mDevId, dpsJson, false);
        Map<String, Object> dps = JSON.parseObject(dpsJson, new TypeReference<LinkedHashMap<String, Object>>() {});
        if (null != device) {
            Map<String, Object> mDps = device.getDps();
            for (Map.Entry<String, Object> entry : dps.entrySet()) {
                String key = entry.getKey();
                L.d(LOG_TAG, "oldDps:" + mDps.get(key));
                // If any key is new or changed, all parsed values are merged at once; if none
                // differ the map is left as is.
                if (mDps.get(key) == null || (mDps.get(key) != null && !entry.getValue().equals(mDps.get(key)))) {
                    mDps.putAll(dps);
                    break;
                }
            }
            // dpsTime is multiplied by 1000 as a long, so 12 becomes 12000 without int overflow.
            if (dpsTime != 0) {
                DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(mDevId);
                if (deviceRespBean == null) {
                    // Leaving here skips only the timestamps; the values are already merged.
                    return;
                }
                Map<String, Long> dpsTime1 = deviceRespBean.getDpsTime();
                if (dpsTime1 == null) {
                    dpsTime1 = new HashMap<>();
                    deviceRespBean.setDpsTime(dpsTime1);
                }
                for (Map.Entry<String, Object> entry : dps.entrySet()) {
                    String key = entry.getKey();
                    dpsTime1.put(key, dpsTime * 1000L);
                }
            }
        }
    }

    private void logUploadError(String inf) {
        logDps(inf);
    }

    private void logDps(String inf) {
        BleEventTracker.instance.track(devId, inf);
    }

    private void sendResultMessage(String jsonString) {
        // The handler receives what 300 with the data point JSON wrapped in a Result.
        Message msg = this.handler.obtainMessage(300);
        msg.obj = new Result(jsonString);
        this.handler.sendMessage(msg);
    }

    /**
     * virDevId drives the device lookup and server reports, devId the event tracking; reportQueue
     * takes them in the opposite order.
     */
    public void setDeviceIds(String devId, String virDevId) {
        this.virtualDevId = virDevId;
        this.devId = devId;
        device = ModuleBusiness.INSTANCE.getDeviceBean(virDevId);
        reportQueue.setDeviceIds(virDevId, devId);
    }

    public void flushReportQueue() {
        // The queue is only flushed once it has been given device ids.
        if (!TextUtils.isEmpty(reportQueue.getDevId())) {
            reportQueue.uploadCache();
        }
    }

    /**
     * Static accessor that the anonymous failure listener in uploadDps uses to reach the queue.
     */
    public static DataChannelCache getReportQueue(DpsReporter ref) {
        return ref.reportQueue;
    }
}
