package com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord1;

import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordResult;

/**
 * A short-layout record: its number on the lock and what it says.
 */
public class HXRecordBaseModel {
    public final int recordNo;
    public final LockRecordResult record;

    public HXRecordBaseModel(int recordNo, LockRecordResult record) {
        this.recordNo = recordNo;
        this.record = record;
    }
}
