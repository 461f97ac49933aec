/*
 * These are static helpers the app calls around the push SDK. createNotificationChannel sets up
 * the "push" channel, initCloudChannel initialises the SDK, and registerPush registers the device.
 * The pushService field is written by registerPush's success callback and read by
 * getPushService().
 */
package com.elvinia.alipush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * The app's side of the push SDK: the notification channel, the cloud channel and the device
 * registration. getPushService() stays null until a registration succeeded.
 */
public class AliPushApplication {
    private static final String TAG = "AliPushApplication";
    public static final String CHANNEL_ID = "push";
    private static CloudPushService pushService;

    public static void createNotificationChannel(Context context) {
        // Channels exist from API 26 (O). On older versions the call is skipped, because
        // notifications there need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel again with the same ID does not override the importance the
            // user may have changed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static void initCloudChannel(Context context) {
        PushServiceFactory.init(context);
    }

    public static CloudPushService getPushService() {
        return pushService;
    }

    /**
     * Registers the device; the callback gets what = 0 on success and 1 on failure, on the main thread.
     */
    public static void registerPush(Application app, Handler.Callback callback) {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        // Whatever thread the SDK calls back on, this Handler delivers the message on the main
        // looper. msg.obj carries the response text or the error message.
        Handler handler = new Handler(app.getMainLooper(), callback);
        service.register(app, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "register: " + service.getDeviceId());
                // This field is set only on success, so a failed registration leaves any earlier
                // service, or null, in place.
                pushService = service;
                handler.sendMessage(Message.obtain(handler, 0, response));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "register failed: " + errorCode + " " + errorMessage);
                handler.sendMessage(Message.obtain(handler, 1, errorMessage));
            }
        });
    }
}
