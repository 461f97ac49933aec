/*
 * Pairs a lock record payload with a code and a timestamp; instances come only from the result
 * factory, and no setters exist to change them later.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public final class LockRecordResult<E> {

    private E data;
    private int code;
    private long timeStamp;

    private LockRecordResult(E data, int code, long timeStamp) {
        this.data = data;
        this.code = code;
        this.timeStamp = timeStamp;
    }

    /**
     * data may be null; the code and timestamp are stored exactly as given.
     */
    public static <E> LockRecordResult<E> result(@Nullable E data, int code, long timeStamp) {
        return new LockRecordResult<>(data, code, timeStamp);
    }

    /**
     * 正确返回的对象
     */
    @Nullable
    public E body() {
        return data;
    }

    /**
     * 错误码
     */
    public int code() {
        return code;
    }

}
