// Stand-in for the EZ camera SDK's error record (not served by any registry).
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + '}';
    }
}
