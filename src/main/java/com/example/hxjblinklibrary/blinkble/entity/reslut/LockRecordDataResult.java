/*
 * Collects what one record read returns: the raw content string, a more-data flag, a record count
 * and up to three record lists. Only setters fill it, and each list is kept by reference as
 * passed.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord1.HXRecordBaseModel;
import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord2.HXRecord2BaseModel;

import java.util.List;

/**
 * One page of lock records, in the short (log1) or long (log2) layout.
 */
public class LockRecordDataResult {
    public String logContentStr;
    public boolean moreData;
    public int logNum;
    /**
     * Short-layout records (see HXRecordBaseModel); log2Array below holds the long layout instead.
     */
    public List<HXRecordBaseModel> log1Array;
    public List<HXRecord2BaseModel> log2Array;
    /**
     * A third list form, in which each entry carries a timestamp, a record type and hex content.
     */
    public List<LockLogV2> lockLogV2List;

    public void setLogContentStr(String logContentStr) {
        this.logContentStr = logContentStr;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public void setLogNum(int logNum) {
        this.logNum = logNum;
    }

    public void setLog1Array(List<HXRecordBaseModel> log1Array) {
        this.log1Array = log1Array;
    }

    public void setLog2Array(List<HXRecord2BaseModel> log2Array) {
        this.log2Array = log2Array;
    }

    public void setLockLogV2List(List<LockLogV2> lockLogV2List) {
        this.lockLogV2List = lockLogV2List;
    }
}
