package com.elvinia.hxj;

import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;

/**
 * The result of adding a lock: its DNA, and for locks with an RF (NB) module the module type
 * and the two version texts the module reports.
 */
public class NbLockInfo {
    private final DnaInfo dnaInfo;
    private int rfModuleType;
    private String rfModuleVer;
    private String moduleVer2;

    public NbLockInfo(DnaInfo dnaInfo) {
        this.dnaInfo = dnaInfo;
    }

    public DnaInfo getDnaInfo() {
        return dnaInfo;
    }

    public void setRfModuleType(int rfModuleType) {
        this.rfModuleType = rfModuleType;
    }

    public void setRfModuleVer(String rfModuleVer) {
        this.rfModuleVer = rfModuleVer;
    }

    public void setModuleVer2(String moduleVer2) {
        this.moduleVer2 = moduleVer2;
    }

    @Override
    public String toString() {
        return "NbLockInfo{dnaInfo=" + dnaInfo + ", rfModuleType=" + rfModuleType
                + ", rfModuleVer='" + rfModuleVer + "', moduleVer2='" + moduleVer2 + "'}";
    }
}
