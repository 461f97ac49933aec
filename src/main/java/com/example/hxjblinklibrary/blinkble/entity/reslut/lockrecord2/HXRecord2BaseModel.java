package com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord2;

/**
 * A long-layout record: time, number, parsing type and the 26 body bytes as hex.
 */
public class HXRecord2BaseModel {
    public final long time;
    public final int recordNo;
    public final int parsingType;
    public final String content;

    public HXRecord2BaseModel(long time, int recordNo, int parsingType, String content) {
        this.time = time;
        this.recordNo = recordNo;
        this.parsingType = parsingType;
        this.content = content;
    }
}
