package com.ab.pvia;

/**
 * A stretch of recording on the time bar, its ends in PlaybackTimeUtil's record time format.
 */
public class RecordBlock {
    private String startTime;
    private String endTime;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
