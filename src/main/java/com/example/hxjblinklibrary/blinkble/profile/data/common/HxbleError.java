package com.example.hxjblinklibrary.blinkble.profile.data.common;

/**
 * A lock command that failed before the lock answered: a code, a text and the lock's MAC.
 */
public class HxbleError extends Throwable {
    public final int code;
    public final String mac;

    public HxbleError(int code, String msg, String mac) {
        super(msg);
        this.code = code;
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "HxbleError{code=" + code + ", msg=" + getMessage() + ", mac=" + mac + '}';
    }
}
