/*
 * Wraps one int state, fixed at construction and never changed afterwards.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

public class GetDeviceStateResult {
    public final int state;

    public GetDeviceStateResult(int state) {
        this.state = state;
    }
}
