/*
 * Holds a remaining time as a long and a prompt day count as an int, and moves them through an
 * Android Parcel. writeToParcel writes the long before the int, and the Parcel constructor reads
 * them in that order. Swapping either side would read values of the wrong width.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpirationTimeResult implements Parcelable {

    private long remainingTime; //剩余时间
    private int promptDays; //提示天数

    public ExpirationTimeResult() {
    }

    public ExpirationTimeResult(Parcel in) {
        remainingTime = in.readLong();
        promptDays = in.readInt();
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ExpirationTimeResult> CREATOR = new Creator<ExpirationTimeResult>() {
        @Override
        public ExpirationTimeResult createFromParcel(Parcel in) {
            return new ExpirationTimeResult(in);
        }

        @Override
        public ExpirationTimeResult[] newArray(int size) {
            return new ExpirationTimeResult[size];
        }
    };

    public int getPromptDays() {
        return promptDays;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setPromptDays(int promptDays) {
        this.promptDays = promptDays;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public String toString() {
        return "ExpirationTimeResult{" +
                "remainingTime=" + remainingTime +
                ", promptDays=" + promptDays +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(remainingTime);
        dest.writeInt(promptDays);
    }
}
