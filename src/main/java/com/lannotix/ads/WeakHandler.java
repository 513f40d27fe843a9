package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Once the callback is collected, messages are dropped silently. Callers must keep their own
 * strong reference to it.
 */
public class WeakHandler extends Handler {

    // Held weakly so the handler does not keep the callback alive
    public WeakReference<MessageCallback> callbackRef;

    /**
     * @param looper   Looper to use
     * @param callback Callback called on message received
     */
    public WeakHandler(Looper looper, WeakHandler.MessageCallback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once per message, so it cannot be cleared between the null check and the call.
        MessageCallback callback = callbackRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }

    public interface MessageCallback {
        void onMessage(Message message);
    }

}
