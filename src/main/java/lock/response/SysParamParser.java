/*
 * Decodes system-parameter responses by reading fields at fixed byte offsets. parseMotorSysParam
 * reads eight consecutive one-byte values from offset 0. parseSysParam picks the layout from the
 * hardware version. From 0xC on, the time is seconds since the epoch followed by a 3-byte timezone
 * and more flags, and two trailing bytes are optional. Older versions start the flags at offset 1,
 * skip a gap and carry the time as six separate bytes that are turned into text.
 */
package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.MotorSysParamResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.SysParamResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;

public abstract class SysParamParser {
    public static MotorSysParamResult parseMotorSysParam(HXData data) {
        int index = 0;
        // The fields are in fixed order at bytes 0..7, so the buffer needs at least 8 bytes.
        int squareTongueUnlockDirection = data.getIntValue(17, index++);//锁梁开锁方向
        int tongueLockTime = data.getIntValue(17, index++);//锁梁锁门时间
        int squareTongueBlockingCurrentLevel = data.getIntValue(17, index++);//锁梁堵转电流等级
        int squareTongueExcerciseTime = data.getIntValue(17, index++);//锁梁练手时间
        int squareTongueHold = data.getIntValue(17, index++);//锁梁自锁功能
        int setKeyTriggerTime = data.getIntValue(17, index++);//按键触发时间
        int squareTongueUlockTime = data.getIntValue(17, index++);//锁梁开锁时间
        int lockWaitTime = data.getIntValue(17, index);//锁门等待时间

        MotorSysParamResult config = new MotorSysParamResult();
        config.setUnLockDirection(squareTongueUnlockDirection);
        config.setTongueLockTime(tongueLockTime);
        config.setSquareTongueBlockingCurrentLevel(squareTongueBlockingCurrentLevel);
        config.setSquareTongueExcerciseTime(squareTongueExcerciseTime);
        config.setSquareTongueHold(squareTongueHold);
        config.setSetKeyTriggerTime(setKeyTriggerTime);
        config.setTongueUlockTime(squareTongueUlockTime);
        config.setLockWaitTime(lockWaitTime);

        return config;
    }

    public static SysParamResult parseSysParam(HXData data, int param) {
        int index;
        if (param >= 0xC) {
            // Bytes 0..8 are one-byte flags, ending with deviceStatus at 8.
            int isLockOpenFlag = data.getIntValue(17, index = 0);//闭锁后开锁标志
            int isNormallyOpen = data.getIntValue(17, ++index);//自动常开标志
            int isSound = data.getIntValue(17, ++index);//声音开关
            int sysVolume = data.getIntValue(17, ++index);//音量
            int isTamperWarn = data.getIntValue(17, ++index);//防撬开关
            int isLockCoreWarn = data.getIntValue(17, ++index);//防拆开关
            int isLock = data.getIntValue(17, ++index);//开锁/短封开关
            int isLockCap = data.getIntValue(17, ++index);//长封开关
            int deviceStatus = data.getIntValue(17, ++index);//电池更换(初始化)
            // The pre-increment moves index to 9, the 4-byte time at 9..12. index is not moved
            // again, so the later reads are relative to 9: timezone at 13, then single bytes from
            // 16 up to lockLanguage at 27.
            int sysTimeSeconds = data.getIntValue(20, ++index);//系统时间
            // The next read is at index + 7, so the timezone uses bytes 13..15.
            int timezoneOffset = data.getIntValue(19, index + 4);//时区
            int outElectricNum = data.getIntValue(17, index + 7);//外部继电器控制次数 0/1
            int isNoPowerOpen = data.getIntValue(17, index + 8);//断电开
            int isNoOpenKey = data.getIntValue(17, index + 9);//无钥匙开门
            int isNormallyOpenFlag = data.getIntValue(17, index + 10);//常开标志
            int isLockFlag = data.getIntValue(17, index + 11);//锁机标志
            int isBigBolt = data.getIntValue(17, index + 12);//大梁标志
            int isBolt = data.getIntValue(17, index + 13);//锁舌标志
            int isNoOpenFlag = data.getIntValue(17, index + 14);//无开门开关标志
            int isCover = data.getIntValue(17, index + 15);//开盖状态
            int isClose = data.getIntValue(17, index + 16);//闭锁状态
            int isLockCoreFlag = data.getIntValue(17, index + 17);//锁芯标志
            int lockLanguage = data.getIntValue(17, index + 18);//语言设置（电子锁）
            int isLockSystemFunction = 0;
            // Byte 28 is read only when the buffer is longer than 28 bytes, and byte 29 only when
            // it is longer than 29. The guards match exactly the byte each read needs, so 28 bytes
            // is the minimum.
            if (data.getValue().length > 28) {
                isLockSystemFunction = data.getIntValue(17, index + 19);//门锁系统功能
            }
            int isNetLockSystemFunction2 = 0;
            if (data.getValue().length > 29) {
                isNetLockSystemFunction2 = data.getIntValue(17, index + 20);//门锁系统功能2
            }

            SysParamResult config = new SysParamResult();
            config.setLockOpen(isLockOpenFlag);
            config.setNormallyOpen(isNormallyOpen);
            config.setIsSound(isSound);
            config.setSysVolume(sysVolume);
            config.setIsTamperWarn(isTamperWarn);
            config.setIsLockCoreWarn(isLockCoreWarn);
            config.setIsLock(isLock);
            config.setIsLockCap(isLockCap);
            config.setInitStatus(deviceStatus);
            // The 1000L makes the multiplication long. In int, any seconds value above about
            // 2,147,483 would overflow.
            config.setSysTime(TimeUtils.millis2String(sysTimeSeconds * 1000L));
            config.setTimezoneOffset(timezoneOffset);
            config.setElectricNum(outElectricNum);
            config.setNoPowerOpenNo(isNoPowerOpen);
            config.setNoOpenKey(isNoOpenKey);
            config.setNormallyOpenFlag(isNormallyOpenFlag);
            config.setIsLockFlag(isLockFlag);
            config.setBigBoltFlag(isBigBolt);
            config.setBoltFlag(isBolt);
            config.setIsNoOpenFlag(isNoOpenFlag);
            config.setIsCover(isCover);
            config.setIsClose(isClose);
            config.setCoreFlag(isLockCoreFlag);
            config.setSystemLanguage(lockLanguage);
            // The optional setters run only when their byte was present; otherwise those fields
            // keep the result object's defaults.
            if (data.getValue().length > 28) {
                config.setLockSystemFunction(isLockSystemFunction);
            }
            if (data.getValue().length > 29) {
                config.setLockNetSystemFunction2(isNetLockSystemFunction2);
            }

            return config;
        } else {

            // The legacy layout starts at offset 1: flags at 1..8, then bytes 9..15 skipped by the
            // jump to 16.
            int isLockOpenFlag = data.getIntValue(17, index = 1);
            int isNormallyOpen = data.getIntValue(17, ++index);
            int isSound = data.getIntValue(17, ++index);
            int sysVolume = data.getIntValue(17, ++index);
            int isTamperWarn = data.getIntValue(17, ++index);
            int isLockCoreWarn = data.getIntValue(17, ++index);
            int isLock = data.getIntValue(17, ++index);
            int isLockCap = data.getIntValue(17, ++index);
            index += 8;

            // From 16 on, the bytes are status, then year, month, day, hour, minute and second at
            // 17..22, then flags at 23..33, so 34 bytes are needed.
            int deviceStatus = data.getIntValue(17, index);
            int year = data.getIntValue(17, ++index);
            int month = data.getIntValue(17, ++index);
            int day = data.getIntValue(17, ++index);
            int hour = data.getIntValue(17, ++index);
            int minute = data.getIntValue(17, ++index);
            int second = data.getIntValue(17, ++index);
            int outElectricNum = data.getIntValue(17, ++index);
            int isNoPowerOpen = data.getIntValue(17, ++index);
            int isNoOpenKey = data.getIntValue(17, ++index);
            int isNormallyOpenFlag = data.getIntValue(17, ++index);
            int isLockFlag = data.getIntValue(17, ++index);
            int isBigBolt = data.getIntValue(17, ++index);
            int isBolt = data.getIntValue(17, ++index);
            int isNoOpenFlag = data.getIntValue(17, ++index);
            int isCover = data.getIntValue(17, ++index);
            int isClose = data.getIntValue(17, ++index);
            int isLockCoreFlag = data.getIntValue(17, ++index);

            SysParamResult config = new SysParamResult();
            config.setLockOpen(isLockOpenFlag);
            config.setNormallyOpen(isNormallyOpen);
            config.setIsSound(isSound);
            config.setSysVolume(sysVolume);
            config.setIsTamperWarn(isTamperWarn);
            config.setIsLockCoreWarn(isLockCoreWarn);
            config.setIsLock(isLock);
            config.setIsLockCap(isLockCap);
            config.setInitStatus(deviceStatus);

            // The year is an offset from 2000, and no field is zero-padded. For example, 24, 3, 5,
            // 9, 7, 2 becomes "2024-3-5 9:7:2". This layout has no timezone.
            String sysTime = "" + (2000 + year) + '-' + month + '-' + day + ' ' + hour + ':' + minute + ':' + second;
            config.setSysTime(sysTime);
            config.setElectricNum(outElectricNum);
            config.setNoPowerOpenNo(isNoPowerOpen);
            config.setNoOpenKey(isNoOpenKey);
            config.setNormallyOpenFlag(isNormallyOpenFlag);
            config.setIsLockFlag(isLockFlag);
            config.setBigBoltFlag(isBigBolt);
            config.setBoltFlag(isBolt);
            config.setIsNoOpenFlag(isNoOpenFlag);
            config.setIsCover(isCover);
            config.setIsClose(isClose);
            config.setCoreFlag(isLockCoreFlag);
            return config;
        }
    }
}
