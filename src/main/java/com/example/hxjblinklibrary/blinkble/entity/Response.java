/*
 * Holds the outcome of one command sent to a lock: the command number, a result code, an optional
 * typed body and the lock's MAC. The constructor is private and is reached only through the error,
 * response and success factories; success fixes the code to 0x01. Callers test the code with
 * isSuccessful or isError, and the two accept different sets of codes.
 */
package com.example.hxjblinklibrary.blinkble.entity;

import androidx.annotation.Nullable;

import no.nordicsemi.android.ble.data.Data;

@SuppressWarnings("unused")
public final class Response<T> {

    private final Data rawResponse;
    public T body;
    private int cmd;
    public int code;
    private String messsage;
    private String lockMac;

    private int snr;

    private Response(Data response, T body, int code, int cmd, String lockMac) {
        this.rawResponse = response;
        this.body = body;
        this.code = code;
        this.cmd = cmd;
        this.lockMac = lockMac;
    }

    public static Response error(int cmd, int code, String lockMac) {
        return new Response<>(null, null, code, cmd, lockMac);
    }

    public static <T> Response<T> response(int cmd, int code, @Nullable T body, String lockMac) {
        return new Response<>(null, body, code, cmd, lockMac);
    }

    public static <T> Response<T> success(int cmd, @Nullable T body, String lockMac) {
        return new Response<>(null, body, 0x01, cmd, lockMac);
    }

    /**
     * 正确返回的对象
     */
    @Nullable
    public T body() {
        return body;
    }

    /**
     * 错误码
     */
    public int code() {
        return code;
    }

    public String getLockMac() {
        return lockMac;
    }

    /**
     * 获取指令执行结果
     */
    public boolean isError() {
        // Codes 0x01, 0x10, 0x11 and 0x0f all count as not an error, but isSuccessful accepts only
        // 0x01, so a code of 0x10 makes both methods return false.
        return !(0x01 == code
                || 0x10 == code
                || 0x11 == code
                || 0x0f == code
        );
    }

    public boolean isSuccessful() {
        return code == 0x01;
    }

    /**
     * 提示词
     */
    public String message() {
        return this.messsage;
    }

    @Override
    public String toString() {
        return "Response{" +
                "body=" + body +
                ", code=0x" + Integer.toHexString(code) +
                '}';
    }

}
