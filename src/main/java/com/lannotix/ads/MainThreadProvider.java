/*
 * Holds one handler bound to the main looper, created when the class loads, so work posted through
 * it runs on the main thread whichever thread posts it.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared handler of the main thread.
 */
public class MainThreadProvider {
    private static final MainThreadProvider instance = new MainThreadProvider();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadProvider getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
