package com.example.hxjblinklibrary.blinkble.parser.open;

import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord2.HXRecord2BaseModel;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * Keeps the 26 body bytes of a long lock record as hex, with its time, number and type.
 */
public abstract class HXOperationRecordParse2 {
    public static HXRecord2BaseModel parseData(HXData data, long time, int recordNo, int parsingType) {
        return new HXRecord2BaseModel(time, recordNo, parsingType, data.toHexString());
    }
}
