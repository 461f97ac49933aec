// Stand-in for the EZ camera SDK (not served by any registry). No camera cloud or video stream
// is rebuilt: it keeps the cameras it is given (putDevice) in memory and answers the app's calls
// from them, once an access token is set.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class EZOpenSDK {
    /** Error code of a call made without an access token. */
    public static final int ERROR_NO_TOKEN = 110002;
    /** Error code of a serial the account does not hold. */
    public static final int ERROR_NO_DEVICE = 120002;
    private static EZOpenSDK instance;
    private static boolean log;
    private static boolean p2p;
    private static final Map<String, EZDeviceInfo> devices = new LinkedHashMap<>();
    private String accessToken;

    public static void showSDKLog(boolean show) {
        log = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        instance = new EZOpenSDK();
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    /** Puts a camera into the account (the stand-in's cloud). */
    public static void putDevice(EZDeviceInfo device) {
        synchronized (devices) {
            devices.put(device.getDeviceSerial(), device);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The device for serial; the account's call fails without a token or for an unknown serial. */
    public EZDeviceInfo getDeviceInfo(String serial) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token", new ErrorInfo(ERROR_NO_TOKEN, "no access token"));
        }
        synchronized (devices) {
            EZDeviceInfo device = devices.get(serial);
            if (device == null) {
                throw new BaseException("no such device", new ErrorInfo(ERROR_NO_DEVICE, "device does not exist"));
            }
            return device;
        }
    }

    public EZPlayer createPlayer(String serial, int cameraNo) {
        return new EZPlayer(this, serial, cameraNo);
    }
}
