// Stand-in for the EZ camera SDK's storage record (not served by any registry).
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int index;
    private final int status;
    private final int formatRate;

    public EZStorageStatus(int index, int status, int formatRate) {
        this.index = index;
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getIndex() {
        return index;
    }

    /** 0 normal, 1 error, 2 not formatted, 3 formatting. */
    public int getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }
}
