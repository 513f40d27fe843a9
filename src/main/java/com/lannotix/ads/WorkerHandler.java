/*
 * Lazily starts one HandlerThread and hands out a Handler on its looper, so every posted job runs
 * in order on that one thread.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for small jobs that must not run on the main thread.
 */
public class WorkerHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WorkerHandler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
