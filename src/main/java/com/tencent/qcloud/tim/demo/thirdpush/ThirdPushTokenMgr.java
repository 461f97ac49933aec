package com.tencent.qcloud.tim.demo.thirdpush;

import android.util.Log;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Keeps the push token of the phone's push service (Huawei) and reports it, so pushes reach this
 * phone. The app has no chat SDK of its own; the token goes to the app's push registration for
 * Huawei phones, the smart-home cloud (provider "huawei").
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    private String thirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public String getThirdPushToken() {
        return thirdPushToken;
    }

    public void setThirdPushToken(String token) {
        thirdPushToken = token;
    }

    public void setPushTokenToTIM() {
        if (thirdPushToken == null || thirdPushToken.isEmpty()) {
            return;
        }
        TuyaHomeSdk.getPushInstance().registerDevice(thirdPushToken, "huawei", new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "registerDevice: " + code + " " + error);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "registerDevice: done");
            }
        });
    }
}
