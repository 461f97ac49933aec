/*
 * Holds the ids and authorization counters returned after a key is added to a lock, and lets them
 * pass through an Android Parcel. writeToParcel writes lockKeyId, authorTimes and authorNum as
 * three ints, and the Parcel constructor reads them back in that same order. If one side changes,
 * the other must change with it.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

import android.os.Parcel;
import android.os.Parcelable;

public class AddLockKeyResult implements Parcelable {

    public int lockKeyId; //锁钥匙id
    public int authorTimes; //授权时间
    public int authorNum; //授权次数

    public AddLockKeyResult() {
    }

    public AddLockKeyResult(Parcel in) {
        lockKeyId = in.readInt();
        authorTimes = in.readInt();
        authorNum = in.readInt();
    }

    /**
     * Required by Parcelable: the system calls createFromParcel to rebuild instances and newArray
     * to size arrays of them.
     */
    public static final Creator<AddLockKeyResult> CREATOR = new Creator<AddLockKeyResult>() {
        @Override
        public AddLockKeyResult createFromParcel(Parcel in) {
            return new AddLockKeyResult(in);
        }

        @Override
        public AddLockKeyResult[] newArray(int size) {
            return new AddLockKeyResult[size];
        }
    };

    public int getAuthorNum() {
        return authorNum;
    }

    public int getAuthorTimes() {
        return authorTimes;
    }

    public int getLockKeyId() {
        return lockKeyId;
    }

    public void setAuthorNum(int authorNum) {
        this.authorNum = authorNum;
    }

    public void setAuthorTimes(int authorTimes) {
        this.authorTimes = authorTimes;
    }

    public void setLockKeyId(int lockKeyId) {
        this.lockKeyId = lockKeyId;
    }

    @Override
    public String toString() {
        return "AddLockKeyResult{" +
                "lockKeyId=" + lockKeyId +
                ", authorTimes=" + authorTimes +
                ", authorNum=" + authorNum +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lockKeyId);
        dest.writeInt(authorTimes);
        dest.writeInt(authorNum);
    }
}
