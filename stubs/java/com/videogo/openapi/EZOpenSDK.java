// Stand-in for the EZ camera SDK (not served by any registry). No camera cloud or video stream
// is rebuilt: it keeps the cameras it is given (putDevice) in memory and answers the app's calls
// from them, once an access token is set.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    /** Error code of a call made without an access token. */
    public static final int ERROR_NO_TOKEN = 110002;
    /** Error code of a serial the account does not hold. */
    public static final int ERROR_NO_DEVICE = 120002;
    /** Error code of a wrong verify code. */
    public static final int ERROR_VERIFY_CODE = 120010;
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
        if (serial == null) {
            return null;
        }
        synchronized (devices) {
            EZDeviceInfo device = devices.get(serial);
            if (device == null) {
                throw new BaseException("no such device", new ErrorInfo(ERROR_NO_DEVICE, "device does not exist"));
            }
            return device;
        }
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    public List<EZDeviceInfo> getDeviceList(int page, int size) throws BaseException {
        getDeviceInfo(null);
        synchronized (devices) {
            List<EZDeviceInfo> all = new ArrayList<>(devices.values());
            return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
        }
    }

    /** While formatting, each query moves the progress on by half until the card is ready. */
    public List<EZStorageStatus> getStorageStatus(String serial) throws BaseException {
        EZDeviceInfo device = getDeviceInfo(serial);
        synchronized (device) {
            if (device.storageStatus == 3) {
                device.formatRate = Math.min(100, device.formatRate + 50);
                if (device.formatRate == 100) {
                    device.storageStatus = 0;
                }
            }
            return Collections.singletonList(new EZStorageStatus(0, device.storageStatus, device.formatRate));
        }
    }

    public boolean formatStorage(String serial, int index) throws BaseException {
        EZDeviceInfo device = getDeviceInfo(serial);
        synchronized (device) {
            device.storageStatus = 3;
            device.formatRate = 0;
        }
        return true;
    }

    /** The cloud storage page is a web page of the camera cloud; there is none here. */
    public void openCloudPage(String serial, int cameraNo) throws BaseException {
        getDeviceInfo(serial);
    }

    public boolean setDefence(String serial, EZConstants.EZDefenceStatus status) throws BaseException {
        getDeviceInfo(serial).setDefence(status == EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN ? 1 : 0);
        return true;
    }

    /** Turning encryption off needs the camera's verify code. */
    public boolean setDeviceEncryptStatus(String serial, String verifyCode, boolean encrypt) throws BaseException {
        EZDeviceInfo device = getDeviceInfo(serial);
        if (!encrypt && !device.verifyCode.equals(verifyCode)) {
            throw new BaseException("verify code error", new ErrorInfo(ERROR_VERIFY_CODE, "verify code error"));
        }
        device.setIsEncrypt(encrypt ? 1 : 0);
        return true;
    }

    public EZDeviceVersion getDeviceVersion(String serial) throws BaseException {
        EZDeviceInfo device = getDeviceInfo(serial);
        return new EZDeviceVersion(device.version, device.newestVersion);
    }

    public boolean deleteDevice(String serial) throws BaseException {
        getDeviceInfo(serial);
        synchronized (devices) {
            devices.remove(serial);
        }
        return true;
    }

    public EZPlayer createPlayer(String serial, int cameraNo) {
        return new EZPlayer(this, serial, cameraNo);
    }

    /** A released player stops and reports to no handler any more. */
    public void releasePlayer(EZPlayer player) {
        player.stopRealPlay();
        player.setHandler(null);
    }
}
