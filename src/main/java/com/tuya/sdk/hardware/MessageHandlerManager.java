/*
 * Keeps a process-wide map from string keys to handlers bound to the main looper, so background
 * code such as the polling task can deliver results to main-thread callbacks by key. A callback
 * must be registered under a key first. Posting or cancelling to an unknown key returns false and
 * does nothing. The payload travels as the message's obj, and its code is copied into what so that
 * cancelTask can remove pending messages by code.
 */
package com.tuya.sdk.hardware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tuya.smart.android.common.utils.SafeHandler;

import java.util.HashMap;
import java.util.Map;

public class MessageHandlerManager {
    /**
     * Created lazily with double-checked locking. The volatile field makes the fully built
     * instance visible to other threads.
     */
    public static volatile MessageHandlerManager instance;
    public final Map<String, SafeHandler> handlers = new HashMap<>();

    public static MessageHandlerManager getInstance() {
        if (instance == null) {
            synchronized (MessageHandlerManager.class) {
                if (instance == null) {
                    instance = new MessageHandlerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removing a key stops future posts to it, but messages already queued on that handler are not
     * removed.
     */
    public synchronized void removeHandler(String key) {
        handlers.remove(key);
    }

    public boolean postTask(String key, MessagePayload payload) {
        return postTaskDelayed(key, payload, 0);
    }

    /**
     * Synchronized with register and remove, so the contains check and the lookup see the same
     * map. A delay of 0 queues the message behind those already pending on the main thread.
     */
    public synchronized boolean postTaskDelayed(String key, MessagePayload payload, long delayMillis) {
        if (!handlers.containsKey(key)) {
            return false;
        }

        Message message = new Message();
        message.what = payload.what;
        message.obj = payload;

        SafeHandler handler = handlers.get(key);
        handler.sendMessageDelayed(message, delayMillis);
        return true;
    }
    /**
     * A duplicate key is rejected with false and the first callback stays in place, so a key must
     * be removed before it can be reused.
     */
    public synchronized boolean registerHandler(String key, MessageCallback callback) {
        if (handlers.containsKey(key)) {
            return false;
        }
        SafeHandler handler = new SafeHandler(Looper.getMainLooper(), callback);
        handlers.put(key, handler);
        return true;
    }

    public synchronized boolean cancelTask(String key, MessagePayload payload) {
        if (!handlers.containsKey(key)) {
            return false;
        }
        SafeHandler handler = handlers.get(key);
        // Removes every pending message with this code on the handler, not just the given payload.
        // The payload's obj is not used.
        handler.removeMessages(payload.what);
        return true;
    }

    public abstract static class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Object obj = msg.obj;
            // Messages whose obj is not a payload are ignored. Returning false tells the Android
            // handler that the message was not consumed by the callback.
            if (obj instanceof MessagePayload) {
                onMessage((MessagePayload)(obj));
            }
            return false;
        }

        public abstract void onMessage(MessagePayload payload);
    }

    public static class MessagePayload {
        public int what;
        public Object obj;

        public MessagePayload(int what) {
            this.what = what;
        }

        public MessagePayload(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }
    }
}
