/*
 * Holds the lock's system parameters in 25 public fields, 24 of them int and one String. Each
 * field has a getter and a setter that only read or store it. No setter checks ranges, so a flag
 * outside the documented values is kept as given. The instance is filled field by field, so an
 * unset field reads as 0, or null for sysTime, the same as a reported 0.
 */
package com.example.hxjblinklibrary.blinkble.entity.reslut;

/**
 * The lock's system parameters as SysParamParser reads them (flags: 0 = none, 1/2 = the two states).
 */
public class SysParamResult {
    /**
     * lockOpen is separate from normallyOpen and normallyOpenFlag; the three are set
     * independently.
     */
    public int lockOpen;
    /**
     * normallyOpen and isSound share their names with fields of SetSysParamAction, where 1 means
     * on and 2 off.
     */
    public int normallyOpen;
    public int isSound;
    public int sysVolume;
    public int isTamperWarn;
    public int isLockCoreWarn;
    public int isLock;
    public int isLockCap;
    public int initStatus;
    /**
     * sysTime is the only String field; its text format is whatever the parser wrote.
     */
    public String sysTime;
    /**
     * timezoneOffset is a signed int, so negative offsets fit; no unit is fixed here.
     */
    public int timezoneOffset;
    /**
     * electricNum and noPowerOpenNo are plain ints with no range enforced here.
     */
    public int electricNum;
    public int noPowerOpenNo;
    public int noOpenKey;
    /**
     * The *Flag fields are apart from the like-named fields above (normallyOpen, isLock), each
     * with its own setter.
     */
    public int normallyOpenFlag;
    public int isLockFlag;
    public int bigBoltFlag;
    public int boltFlag;
    public int isNoOpenFlag;
    public int isCover;
    public int isClose;
    public int coreFlag;
    public int systemLanguage;
    /**
     * lockSystemFunction and lockNetSystemFunction2 are kept as whole ints; no bit is split out
     * here.
     */
    public int lockSystemFunction;
    public int lockNetSystemFunction2;

    /**
     * The getters and setters below mirror the fields one to one; none derives or converts a
     * value.
     */
    public int getLockOpen() {
        return lockOpen;
    }

    public void setLockOpen(int lockOpen) {
        this.lockOpen = lockOpen;
    }

    public int getNormallyOpen() {
        return normallyOpen;
    }

    public void setNormallyOpen(int normallyOpen) {
        this.normallyOpen = normallyOpen;
    }

    public int getIsSound() {
        return isSound;
    }

    public void setIsSound(int isSound) {
        this.isSound = isSound;
    }

    public int getSysVolume() {
        return sysVolume;
    }

    public void setSysVolume(int sysVolume) {
        this.sysVolume = sysVolume;
    }

    public int getIsTamperWarn() {
        return isTamperWarn;
    }

    public void setIsTamperWarn(int isTamperWarn) {
        this.isTamperWarn = isTamperWarn;
    }

    public int getIsLockCoreWarn() {
        return isLockCoreWarn;
    }

    public void setIsLockCoreWarn(int isLockCoreWarn) {
        this.isLockCoreWarn = isLockCoreWarn;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getIsLockCap() {
        return isLockCap;
    }

    public void setIsLockCap(int isLockCap) {
        this.isLockCap = isLockCap;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public String getSysTime() {
        return sysTime;
    }

    /**
     * Stores the reference as given; null is accepted and then returned by getSysTime.
     */
    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public int getElectricNum() {
        return electricNum;
    }

    public void setElectricNum(int electricNum) {
        this.electricNum = electricNum;
    }

    public int getNoPowerOpenNo() {
        return noPowerOpenNo;
    }

    public void setNoPowerOpenNo(int noPowerOpenNo) {
        this.noPowerOpenNo = noPowerOpenNo;
    }

    public int getNoOpenKey() {
        return noOpenKey;
    }

    public void setNoOpenKey(int noOpenKey) {
        this.noOpenKey = noOpenKey;
    }

    public int getNormallyOpenFlag() {
        return normallyOpenFlag;
    }

    public void setNormallyOpenFlag(int normallyOpenFlag) {
        this.normallyOpenFlag = normallyOpenFlag;
    }

    public int getIsLockFlag() {
        return isLockFlag;
    }

    public void setIsLockFlag(int isLockFlag) {
        this.isLockFlag = isLockFlag;
    }

    public int getBigBoltFlag() {
        return bigBoltFlag;
    }

    public void setBigBoltFlag(int bigBoltFlag) {
        this.bigBoltFlag = bigBoltFlag;
    }

    public int getBoltFlag() {
        return boltFlag;
    }

    public void setBoltFlag(int boltFlag) {
        this.boltFlag = boltFlag;
    }

    public int getIsNoOpenFlag() {
        return isNoOpenFlag;
    }

    public void setIsNoOpenFlag(int isNoOpenFlag) {
        this.isNoOpenFlag = isNoOpenFlag;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getCoreFlag() {
        return coreFlag;
    }

    public void setCoreFlag(int coreFlag) {
        this.coreFlag = coreFlag;
    }

    public int getSystemLanguage() {
        return systemLanguage;
    }

    public void setSystemLanguage(int systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public int getLockSystemFunction() {
        return lockSystemFunction;
    }

    public void setLockSystemFunction(int lockSystemFunction) {
        this.lockSystemFunction = lockSystemFunction;
    }

    public int getLockNetSystemFunction2() {
        return lockNetSystemFunction2;
    }

    public void setLockNetSystemFunction2(int lockNetSystemFunction2) {
        this.lockNetSystemFunction2 = lockNetSystemFunction2;
    }
}
