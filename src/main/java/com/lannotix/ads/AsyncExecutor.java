/*
 * Sends runnables either to a shared cached thread pool, which creates threads on demand and
 * reuses idle ones, or to the main looper's message queue.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread or on the main thread.
 */
public class AsyncExecutor {
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void post(Runnable runnable) {
        // Each call makes a fresh Handler on the main looper, so the runnable runs on the UI
        // thread after messages already queued there.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        post(runnable);
    }
}
