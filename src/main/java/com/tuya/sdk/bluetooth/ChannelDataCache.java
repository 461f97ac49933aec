/*
 * Keeps per-device state for a chunked channel transfer: summaries and a buffer in memory that
 * rebuild one bulk from successive chunks, plus a persistent key-value store holding a big-data
 * CRC32, the last retransmitted bulk index, the accumulated bulk bytes as hex, and per-index
 * flags. Every stored key is devId followed by a suffix, so setDevId must run before any persisted
 * call. appendBulkData fills the buffer; a completed bulk whose CRC16 matches its summary is
 * written to the store and its index recorded. clearCache drops those stored entries and the
 * in-memory bulk state.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.packet.bean.BigDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataSummaryRep;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelDataCache {
    /**
     * Backing store under one fixed name, so entries are shared by every instance that uses the
     * same devId.
     */
    public MMKVManager cache;
    //大数据
    public BigDataSummaryRep bigSummary;
    public BulkDataSummaryRep bulkSummary;
    /**
     * Sized to bulkSummary.bulkLen when a bulk starts; bulkOffset counts the bytes written so far.
     */
    public byte[] bulkData;
    public int bulkOffset = 0;
    public String devId;
    public String dpsJson;

    public final String logTag = "tyble_V4ChannelDataCache";
    public final String bigDataCrcKey = "big_data_summary_crc32";
    public final String retransBulkIndexKey = "retrans_bulk_index";
    public final String bulkDataKey = "bulk_data";

    public ChannelDataCache() {
        cache = new MMKVManager(TuyaBaseSdk.getApplication(), "ble_channel_cache_data_V4");
    }

    public void setBigSummary(BigDataSummaryRep bigSummary) {
        this.bigSummary = bigSummary;
    }

    public void setBulkSummary(BulkDataSummaryRep bulkSummary) {
        this.bulkSummary = bulkSummary;
    }


    public void setDpsJson(String dpsJson) {
        this.dpsJson = dpsJson;
    }

    /**
     * Moves up to 100 entries from the front of the caller's list, which is changed in place: 250
     * items give back the first 100 and leave 150, so repeated calls drain it in order.
     */
    public List<DataParseBean.BatchDps> pollBatch(List<DataParseBean.BatchDps> batchDps) {
        if (batchDps == null || batchDps.size() == 0)
            return new ArrayList<>();

        int size = batchDps.size() > 100 ? 100 : batchDps.size();
        List<DataParseBean.BatchDps> results = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            DataParseBean.BatchDps dps = batchDps.remove(0);
            results.add(dps);
        }
        return results;
    }

    /**
     * Yields 0 when nothing has been stored for this device.
     */
    public int getBigDataCrc32() {
        return cache.getInt(devId + bigDataCrcKey, 0);
    }

    public boolean isBigDataCrcMatch(int crc32) {
        int saved = cache.getInt(devId + bigDataCrcKey, 0);
        return saved == crc32;
    }

    public void saveBigDataCrc32(int crc32) {
        cache.putInt(devId + bigDataCrcKey, crc32);
    }

    public void saveRetransBulkIndex(int bulkIndex) {
        cache.putInt(devId + retransBulkIndexKey, bulkIndex);
    }

    public int getRetransBulkIndex() {
        // -1 means no bulk index has been stored yet.
        return cache.getInt(devId + retransBulkIndexKey, -1);
    }

    /**
     * Tri-state result: null while the bulk is incomplete or bulkIndex is not the current
     * summary's, true when the bulk is full and its CRC16 matches, false on a mismatch.
     */
    public Boolean appendBulkData(int bulkIndex, int currentBatchDataIndex, byte[] data) {
        //如果bulkIndex 不是当前bulkSummary的bulkIndex，则不做处理
        if (this.bulkSummary != null && bulkIndex == this.bulkSummary.bulkIndex) {
            // A chunk with batch index 0 always restarts the buffer, which also recovers from an
            // earlier CRC mismatch.
            if (bulkData == null || currentBatchDataIndex == 0) {
                bulkData = new byte[bulkSummary.bulkLen];
                bulkOffset = 0;
                L.d(logTag, "initial bulk");
            }
            // A chunk that would overflow is dropped and the offset kept: with bulkLen 100 and
            // offset 90, a 20-byte chunk is ignored.
            if (bulkOffset + data.length <= bulkSummary.bulkLen) {
                System.arraycopy(data, 0, bulkData, bulkOffset, data.length);
                bulkOffset += data.length;
            }
            L.d(logTag, "bulkIndex:" + bulkIndex + ",mCurrentBulkDataIndex:" + bulkOffset + ",data.len:" + data.length);
            // Completion needs an exact fill of bulkLen bytes.
            if (bulkOffset == bulkSummary.bulkLen) {
                L.d(logTag, "bulkIndex:" + (int) bulkSummary.bulkIndex + ",bulkData:" + AdvDataParser.bytesToHex(bulkData));
                L.e(logTag, "bulk data crc16:" + AdvDataParser.formatBytes(Crc16Util.crc16(bulkData))
                        + ",bulk summary crc16:" + AdvDataParser.formatBytes(bulkSummary.crc16));
                if (Arrays.equals(Crc16Util.crc16(bulkData), bulkSummary.crc16)) {
                    // Bulk 0 replaces the stored data; every later index appends, so bulks are
                    // stored in arrival order.
                    saveBulkData(bulkData, bulkSummary.bulkIndex != 0);
                    saveRetransBulkIndex(bulkSummary.bulkIndex);
                    // Reset so the next bulk starts from an empty buffer.
                    bulkData = null;
                    bulkOffset = 0;
                    return true;
                } else {
                    return false;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Stores bytes as hex text; appending concatenates onto the existing hex, otherwise the old
     * entry is removed first.
     */
    public void saveBulkData(byte[] bulkData, boolean isAppend) {
        if (bulkData == null) {
            return;
        }
        String oldData = "";
        if (isAppend) {
            oldData = cache.getString(devId + bulkDataKey, "");
        } else {
            cache.remove(devId + bulkDataKey);
        }
        cache.putString(devId + bulkDataKey, oldData + AdvDataParser.bytesToHex(bulkData));
    }

    /**
     * Decodes the whole stored hex string; an empty array when nothing is stored.
     */
    public byte[] loadBulkData() {
        String bulkString = cache.getString(devId + bulkDataKey, "");
        if (!TextUtils.isEmpty(bulkString)) {
            byte[] data = AdvDataParser.hexToBytes(bulkString);
            return data;
        } else {
            return new byte[]{};
        }
    }

    /**
     * Key is devId plus the decimal index, e.g. devId "abc" and index 5 give "abc5".
     */
    public void saveIndexFlag(int index, boolean isUp) {
        cache.putBoolean(devId + index, isUp);
    }

    public boolean isIndexSaved(int index) {
        return cache.getBoolean(devId + index, false);
    }

    public BigDataSummaryRep getBigSummary() {
        return bigSummary;
    }

    public BulkDataSummaryRep getBulkSummary() {
        return bulkSummary;
    }

    public String getDpsJson() {
        return dpsJson;
    }

    /**
     * Only the flag of the given bulkIndex is removed; bigSummary and dpsJson stay in memory.
     */
    public void clearCache(int bulkIndex) {
        //重置大数据 crc32
        cache.remove(devId + bigDataCrcKey);
        //重置重传 bulk 索引
        cache.remove(devId + retransBulkIndexKey);
        //重置bulkData
        cache.remove(devId + bulkDataKey);
        //移除索引
        cache.remove(devId + bulkIndex);

        bulkSummary = null;
        bulkData = null;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

}
