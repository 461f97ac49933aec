/*
 * Holds power and unlocking duration as ints; toString prints both fields.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

public class HxBLEUnlockResult {
    public int power;
    public int unlockingDuration;

    @Override
    public String toString() {
        return "HxBLEUnlockResult{power=" + power + ", unlockingDuration=" + unlockingDuration + '}';
    }
}
