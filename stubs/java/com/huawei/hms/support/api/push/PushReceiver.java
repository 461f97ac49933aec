// Stand-in for the Huawei push SDK's receiver (not served by any registry): no push service is
// rebuilt. A push token arrives as the broadcast ACTION_TOKEN (extra "token"), a push event as
// ACTION_EVENT (extra "event", the Event's name); both are handed to the receiver's callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.push.TOKEN";
    public static final String ACTION_EVENT = "com.huawei.hms.push.EVENT";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString("token"), extras);
        } else if (ACTION_EVENT.equals(intent.getAction())) {
            onEvent(context, Event.valueOf(extras.getString("event", Event.NOTIFICATION_OPENED.name())), extras);
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }
}
