/*
 * Runs a task once and tells each registered BaseProvider about progress, success or failure.
 * State moves from INIT to RUNNING through start, then to SUCCESS, FAILED or CANCELED. Success and
 * failure callbacks go through a DelayTask post, and only the first of them creates that timer.
 * Removing the last listener cancels the task.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义可以被取消的任务
 */
public abstract class CancelableTask {
    /**
     * Callbacks iterate over a copy, so a listener may add or remove listeners while being called.
     */
    public final List<BaseProvider> listeners = new ArrayList<>();

    public TaskState state = TaskState.INIT;

    public DelayTask timer;

    public boolean started;

    public TaskState getState() {
        return state;
    }

    public void notifySuccess() {
        // Only the first of success or failure creates the timer and posts callbacks. Later calls
        // still change state but post nothing. A canceled task stays canceled and posts nothing.
        if (state == TaskState.CANCELED) {
            return;
        }
        state = TaskState.SUCCESS;
        if (timer == null) {
            timer = new DelayTask();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<BaseProvider> ls = new ArrayList<>(listeners);
                    for (BaseProvider listener : ls) {
                        listener.onSuccess();
                    }
                }
            });
        }
    }

    public void notifyFailure(final AcbError error) {
        if (state == TaskState.CANCELED) {
            return;
        }
        state = TaskState.FAILED;
        if (timer == null) {
            timer = new DelayTask();
            timer.post(new Runnable() {
                @Override
                public void run() {
                    List<BaseProvider> ls = new ArrayList<>(listeners);
                    for (BaseProvider listener : ls) {
                        listener.onFailure(error);
                    }
                }
            });
        }
    }

    /**
     * Runs right away on the caller's thread, not through the timer, and still runs after cancel.
     */
    public void notifyProgress(float progress) {
        List<BaseProvider> ls = new ArrayList<>(listeners);
        for (BaseProvider listener : ls) {
            listener.onProgress(progress);
        }
    }

    public abstract void onStart();

    /**
     * Only an INIT task starts; later calls, even after it finishes, do nothing.
     */
    public final void start() {
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            onStart();
        }
    }

    /**
     * A listener already in the list is not added again.
     */
    public void addListener(BaseProvider listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * When the last listener goes, the task cancels itself, and no success or failure is
     * delivered.
     */
    public void removeListener(BaseProvider listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            cancel();
        }
    }

    public void cancel() {
        // Clears the timer; a later notify then posts nothing, as the task stays canceled.
        state = TaskState.CANCELED;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
