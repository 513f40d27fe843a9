/*
 * Queues tasks on one shared background thread so they never run at the same time. Each task is
 * wrapped so that it first renames the thread.
 */
package com.lannotix.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread, one after another in the order given, on one background thread.
 */
public class TaskExecutor {
    /**
     * With a single thread, a long task delays every task queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * name names the thread while the task runs.
     */
    public static void execute(final Runnable task, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The name is not reset afterwards, so the thread keeps the last task's name until
                // the next task runs.
                Thread.currentThread().setName(name);
                task.run();
            }
        });
    }
}
