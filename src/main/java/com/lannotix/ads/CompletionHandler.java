/*
 * Posts runnables to the main looper and remembers only the last one, so cancel removes just that
 * runnable; onFinished is an empty hook.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread and can take back what it posted.
 */
public class CompletionHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable posted;

    public void post(Runnable runnable) {
        posted = runnable;
        handler.post(runnable);
    }

    public void cancel() {
        if (posted != null) {
            handler.removeCallbacks(posted);
            posted = null;
        }
    }

    public void onFinished() {
    }
}
