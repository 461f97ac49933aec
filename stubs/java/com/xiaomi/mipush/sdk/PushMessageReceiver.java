// Stand-in for the Xiaomi push SDK (not served by any registry): with no push service, a command
// result arrives as a broadcast "com.xiaomi.mipush.RECEIVE_MESSAGE" with the extras "command",
// "arguments" (a string list) and "resultCode" (long).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && intent.hasExtra("command")) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1)));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
