/*
 * Receives push callbacks from the Huawei SDK, logs each event with its extras, and hands each new
 * token to ThirdPushTokenMgr, which stores it and then reports it.
 */
package com.tencent.qcloud.tim.demo.thirdpush;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class MyHuaweiPushReceiver extends PushReceiver {
    private final String TAG = MyHuaweiPushReceiver.class.getSimpleName();
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        String info = "\n";
        if (extras != null) {
            info = "\n" + extras.toString();
        }
        Log.d(TAG,"onEvent: " + event.name() + info);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.d(TAG, "onToken");
        try {
            // Wrapped so that an exception from the library does not stop the token being stored
            // and reported.
            super.onToken(context, token, extras);
        } catch (Exception e) {
            Log.e(TAG, "onToken: ", e);
        }
        // The token is stored before the report call, which relies on it being set.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
        //上报第三方推送token
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }
}
