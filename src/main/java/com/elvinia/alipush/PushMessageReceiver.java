package com.elvinia.alipush;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives the pushes: a message goes on as JSON {title, content}, an opened notification as its
 * extra map, to the screens that observe AliPushUtils.
 */
public class PushMessageReceiver extends MessageReceiver {
    @Override
    protected void onMessage(Context context, CPushMessage message) {
        Map<String, String> push = new LinkedHashMap<>();
        push.put("title", message.getTitle());
        push.put("content", message.getContent());
        AliPushUtils.pushJson.postValue(JSON.toJSONString(push));
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        AliPushUtils.pushOpenedJson.postValue(extraMap);
    }
}
