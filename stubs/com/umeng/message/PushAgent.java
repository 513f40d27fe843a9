package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not served here). There is no push service to
 * register with, so register reports a failure.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        // Called at once, not later as Umeng's registration does.
        callback.onFailure("-1", "no push service in this build");
    }
}
