package com.example.hxjblinklibrary.blinkble.entity.reslut;

/**
 * One lock record: when, its type and its 32-bit content as hex.
 */
public class LockLogV2 {
    public long timestamp;
    public int recordType;
    public String parsingContent;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setParsingContent(String parsingContent) {
        this.parsingContent = parsingContent;
    }
}
