package com.example.hxjblinklibrary.blinkble.parser.open;

import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord1.HXRecordBaseModel;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

import lock.response.LockRecordParser;

/**
 * Decodes the 4-byte body of a short lock record; the record number is its type.
 */
public abstract class HXOperationRecordParse1 {
    public static HXRecordBaseModel parseData(HXData data, long time, int recordNo) {
        return new HXRecordBaseModel(recordNo, LockRecordParser.buildRecordResult(recordNo, data, time));
    }
}
