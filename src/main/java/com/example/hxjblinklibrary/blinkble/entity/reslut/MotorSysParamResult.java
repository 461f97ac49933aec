/*
 * Holds eight int motor settings, each filled by its own setter with no range check. There are no
 * getters, so readers use the public fields directly. It is the motor counterpart of
 * SysParamResult: SetSysParamAction with command type 2 addresses these parameters, not the
 * general ones.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

/**
 * The lock motor's parameters.
 */
public class MotorSysParamResult {
    public int unLockDirection;
    public int tongueLockTime;
    public int squareTongueBlockingCurrentLevel;
    public int squareTongueExcerciseTime;
    public int squareTongueHold;
    public int setKeyTriggerTime;
    public int tongueUlockTime;
    public int lockWaitTime;

    /**
     * Each setter below stores one value as given; zero and negatives are accepted alike.
     */
    public void setUnLockDirection(int unLockDirection) {
        this.unLockDirection = unLockDirection;
    }

    public void setTongueLockTime(int tongueLockTime) {
        this.tongueLockTime = tongueLockTime;
    }

    public void setSquareTongueBlockingCurrentLevel(int squareTongueBlockingCurrentLevel) {
        this.squareTongueBlockingCurrentLevel = squareTongueBlockingCurrentLevel;
    }

    public void setSquareTongueExcerciseTime(int squareTongueExcerciseTime) {
        this.squareTongueExcerciseTime = squareTongueExcerciseTime;
    }

    public void setSquareTongueHold(int squareTongueHold) {
        this.squareTongueHold = squareTongueHold;
    }

    public void setSetKeyTriggerTime(int setKeyTriggerTime) {
        this.setKeyTriggerTime = setKeyTriggerTime;
    }

    public void setTongueUlockTime(int tongueUlockTime) {
        this.tongueUlockTime = tongueUlockTime;
    }

    public void setLockWaitTime(int lockWaitTime) {
        this.lockWaitTime = lockWaitTime;
    }
}
