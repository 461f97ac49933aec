// Stand-in for the EZ camera SDK's player (not served by any registry). No video stream is
// rebuilt: starting reports success or failure to the handler, from the device's state.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    /** Error codes of a failed start: device offline, verify code missing or wrong. */
    public static final int ERROR_OFFLINE = 400901;
    public static final int ERROR_VERIFY_CODE = 400035;
    private final EZOpenSDK sdk;
    private final String serial;
    private final int cameraNo;
    private Handler handler;
    private String verifyCode;
    private boolean playing;

    EZPlayer(EZOpenSDK sdk, String serial, int cameraNo) {
        this.sdk = sdk;
        this.serial = serial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Reports MSG_REALPLAY_PLAY_SUCCESS, or MSG_REALPLAY_PLAY_FAIL with an ErrorInfo. */
    public boolean startRealPlay() {
        ErrorInfo error = null;
        try {
            EZDeviceInfo device = sdk.getDeviceInfo(serial);
            if (device.getStatus() != 1) {
                error = new ErrorInfo(ERROR_OFFLINE, "device offline");
            } else if (device.getIsEncrypt() == 1 && !device.verifyCode.equals(verifyCode)) {
                error = new ErrorInfo(ERROR_VERIFY_CODE, "verify code error");
            }
        } catch (BaseException e) {
            error = e.getErrorInfo();
        }
        playing = error == null;
        if (handler != null) {
            handler.sendMessage(playing ? Message.obtain(handler, MSG_REALPLAY_PLAY_SUCCESS, cameraNo, 0)
                    : Message.obtain(handler, MSG_REALPLAY_PLAY_FAIL, error));
        }
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }
}
