/*
 * Holds one shared scheduler that posts delayed and repeating work to the NpthThread handler, so
 * every scheduled task runs on that handler's thread.
 */
package com.lannotix.ads;

import android.os.Handler;

/**
 * Runs tasks later on the NpthThread handler.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(long delay, Runnable task) {
        NpthThread.getHandler().postDelayed(task, delay);
    }

    /**
     * Runs the task after delay, then again every interval until it has run times times.
     */
    public void scheduleRepeated(long delay, final Runnable task, final int times, final long interval) {
        final Handler handler = NpthThread.getHandler();
        handler.postDelayed(new Runnable() {
            int runs = 0;

            @Override
            public void run() {
                task.run();
                // The counter lives inside this one runnable, so each call keeps its own count,
                // and a times of 0 or 1 both give a single run. With times 3 and interval 500, the
                // task runs at delay, delay+500 and delay+1000.
                if (++runs < times) {
                    handler.postDelayed(this, interval);
                }
            }
        }, delay);
    }
}
