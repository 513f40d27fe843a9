/*
 * Posts to a Handler on the main looper, so the runnable always runs on the main thread, whichever
 * thread posts it.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one runnable on the main thread, at once or after a delay, unless canceled first.
 */
public class DelayTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;

    public void runDelayed(Runnable runnable, long delayMillis) {
        // Only the last runnable is remembered, so cancel removes just that one; the field is not
        // cleared after the runnable has run.
        this.runnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        runDelayed(runnable, 0);
    }

    public void cancel() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
