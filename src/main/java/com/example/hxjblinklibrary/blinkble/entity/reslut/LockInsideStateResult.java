/*
 * One immutable int state, set once by the constructor and never changed.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

public class LockInsideStateResult {
    public final int state;

    public LockInsideStateResult(int state) {
        this.state = state;
    }
}
