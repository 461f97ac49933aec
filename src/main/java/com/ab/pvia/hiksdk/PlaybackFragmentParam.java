/*
 * Mutable holder for the values of one playback request: a channel, a first camera id, a message
 * id, a record time and a sector id. Each getter returns what its setter last stored, and unset
 * fields stay 0 or null.
 */
package com.ab.pvia.hiksdk;

import androidx.annotation.Keep;

@Keep
public class PlaybackFragmentParam {

    private int channel;

    private String firstCameraId;

    private String messageId;

    private long recordTime;

    private String sectorId;

    public int getChannel() {
        return channel;
    }

    public String getFirstCameraId() {
        return firstCameraId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getSectorId() {
        return sectorId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFirstCameraId(String firstCameraId) {
        this.firstCameraId = firstCameraId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }
}
