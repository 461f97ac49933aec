/*
 * Keeps data-point records that could not be uploaded in a persistent string set per device key,
 * with each record stored as its JSON text, and uploads them later. saveDps and saveToCache merge
 * records into that set. uploadCached, also run by setDeviceIdAndUpload, takes the whole set out
 * of the store and sends it in batches of at most 100, one request after another. A failed request
 * writes its batch and the rest back through saveToCache, so records stay until a later upload
 * succeeds.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DataChannelCache {

    public static final String TAG = "tyble_ChannelData";
    /**
     * Key for the persisted set and the id sent with each report; while it is empty, uploadCached
     * does nothing.
     */
    public String deviceId;
    /**
     * Used only to tag log lines.
     */
    public String uuid;

    /**
     * Each device key maps to a set of JSON strings, one per record; because it is a set, two
     * identical records are kept and uploaded once.
     */
    public MMKVManager store = new MMKVManager(TuyaBaseSdk.getApplication(), "ble_channel_cache_data_V2");
    public AuthKeyApi api = new AuthKeyApi();

    /**
     * 每个包的条数
     */
    private List<DataParseBean.BatchDps> takeBatch(List<DataParseBean.BatchDps> list) {
        List<DataParseBean.BatchDps> batchDpsList;
        if (list == null || list.size() == 0) {
            batchDpsList = new ArrayList<>();
        } else {
            // Caps a batch at 100: a list of 250 yields 100, 100 and 50, then an empty batch that
            // ends the upload chain.
            int batchCount = list.size() > 100 ? 100 : list.size();
            batchDpsList = new ArrayList<>(batchCount);
            for (int i = 0; i < batchCount; i++) {
                // Removing from the front shrinks the caller's list, which is how the recursive
                // upload sees only what is left.
                batchDpsList.add(list.remove(0));
            }
        }
        return batchDpsList;
    }

    /**
     * Same one-batch-at-a-time upload as the controller, but without a listener. The first failure
     * ends the chain. Its batch and the batches not yet sent are cached again unless the error code
     * is "ILLEGAL", in which case they are dropped.
     */
    private void uploadToServer(final String deviceId, List<DataParseBean.BatchDps> dpsList) {
        L.d(TAG, "uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");
        log("[cache] uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");
        List<DataParseBean.BatchDps> batchDpsList = takeBatch(dpsList);

        if (batchDpsList.size() == 0) {
            L.d(TAG, "[upload] data upload over");
            log("[upload] data upload over");
        } else {
            log("[upload] uploadToServer size = " + batchDpsList.size() + ", data = " + JSON.toJSONString(batchDpsList));
            api.reportDps(deviceId, deviceId, JSON.toJSONString(batchDpsList), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                    // Any error other than ILLEGAL puts the failed batch and the not-yet-sent
                    // remainder back into the store for a later uploadCached.
                    if (!TextUtils.equals(bizResponse.getErrorCode(), "ILLEGAL")) {
                        saveToCache(batchDpsList);
                        saveToCache(dpsList);
                    }
                    log("[upload][ERROR] size = " + batchDpsList.size() + ",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d(TAG, "upload bleDeviceDpReport  onSuccess " + aBoolean);
                    //上传成功,递归上传
                    uploadToServer(deviceId, dpsList);
                    log("[upload][SUCCESS] upload size = " + batchDpsList.size() + "： upload result " + aBoolean);
                    L.d(TAG, "[upload][SUCCESS] upload size = " + batchDpsList.size() + "： upload result " + aBoolean);
                }
            });
        }
    }

    private void log(String msg) {
        BleLogger.INSTANCE.log(uuid, msg);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void saveDps(int time, String dps) {
        DataParseBean.BatchDps batchDps = new DataParseBean.BatchDps();
        // A time of 0 means now, in Unix seconds.
        batchDps.setDpsTime(String.valueOf(time == 0 ? System.currentTimeMillis() / 1000: time));
        batchDps.setDps(dps);
        L.d(TAG, "saveDpsToCache: batchDps = " + batchDps);
        List<DataParseBean.BatchDps> dpsList = new ArrayList<>();
        dpsList.add(batchDps);
        saveToCache(dpsList);
    }

    public synchronized void setDeviceIdAndUpload(String devId) {
        this.deviceId = devId;
        // Synchronized, like uploadCached, so the id cannot change while the records stored under
        // it are read and removed.
        uploadCached();
    }

    public void setDeviceInfo(String devId, String uuid) {
        this.deviceId = devId;
        this.uuid = uuid;
    }

    public synchronized void saveToCache(List<DataParseBean.BatchDps> dpsList) {
        if (dpsList == null || dpsList.size() == 0) return;
        HashSet<String> cache = null;
        try {
            // If reading fails, it falls back to an empty set, so the new records are still
            // written, as a fresh set.
            cache = (HashSet<String>) store.getStringSet(deviceId, new HashSet<String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cache == null) {
            cache = new HashSet<>();
        }
        for (DataParseBean.BatchDps dps : dpsList) {
            cache.add(JSON.toJSONString(dps));
        }
        store.putStringSet(deviceId, cache);
    }

    public synchronized void uploadCached() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (!store.contains(deviceId)) {
            return;
        }
        HashSet<String> cache = (HashSet<String>) store.getStringSet(deviceId, new HashSet<String>());
        // The key is removed before uploading, so records saved meanwhile start a new set; failed
        // batches come back through saveToCache.
        store.remove(deviceId);
        if (cache == null || cache.size() <= 0) {
            return;
        }
        List<DataParseBean.BatchDps> cacheList = new ArrayList<>(cache.size());
        // Set iteration order is not the save order, so records upload in no fixed sequence.
        for (String s : cache) {
            cacheList.add(JSON.parseObject(s, DataParseBean.BatchDps.class));
        }
        uploadToServer(deviceId, cacheList);
    }

}
