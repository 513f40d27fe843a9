/*
 * Sends a runnable either to the main looper or to the WorkerHandler, and runs it inline only when
 * the caller is already on the main thread.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread or on the background worker.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; if so, the runnable
        // runs before this method returns instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        WorkerHandler.getHandler().post(runnable);
    }
}
