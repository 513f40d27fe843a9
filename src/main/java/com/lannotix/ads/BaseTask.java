/*
 * Holds a task's context, config, listener and callback, plus a public done flag that isFinished
 * reports. The timeout is 0 unless a subclass overrides getTimeout.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * A task with its config, listener and callback; it is finished once done is set.
 */
public abstract class BaseTask {
    public final Context context;
    public final TaskConfig config;
    public final TaskListener listener;
    public final TaskCallback callback;
    /**
     * Starts false and nothing here sets it, so a subclass or the task's holder must set it.
     */
    public boolean done;

    public BaseTask(Context context, TaskConfig config, TaskListener listener, TaskCallback callback) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.callback = callback;
    }

    public boolean isFinished() {
        return done;
    }

    public long getTimeout() {
        return 0;
    }
}
