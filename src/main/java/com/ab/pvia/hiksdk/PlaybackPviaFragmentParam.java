/*
 * Mutable holder for a playback request given as a channel, a machine index code, an RTSP URL and
 * a from/to time range; unset fields stay 0 or null.
 */
package com.ab.pvia.hiksdk;

import androidx.annotation.Keep;

@Keep
public class PlaybackPviaFragmentParam {

    private int channel;

    private long fromTime;

    private String machineIndexCode;

    private String rtspUrl;

    /**
     * The setters do not check that toTime is at or after fromTime.
     */
    private long toTime;

    public int getChannel() {
        return channel;
    }

    public long getFromTime() {
        return fromTime;
    }

    public String getMachineIndexCode() {
        return machineIndexCode;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public long getToTime() {
        return toTime;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setMachineIndexCode(String machineIndexCode) {
        this.machineIndexCode = machineIndexCode;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }
}
