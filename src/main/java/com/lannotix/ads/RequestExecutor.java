/*
 * Runs work once per instance. schedule moves the state from INIT to RUNNING and executes work on
 * AsyncExecutor. It then posts to the main looper, where the state becomes SUCCESS or FAILED and
 * each registered task is completed or failed. Tasks are added and removed under the instance
 * lock.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the work of the tasks registered with it; schedule starts it on a background thread. On the
 * main thread its tasks then complete when the work gives no error, and fail with it otherwise.
 */
public abstract class RequestExecutor {
    public final List<ExecutorTask> tasks = new ArrayList<>();
    public TaskState state = TaskState.INIT;

    public synchronized void addTask(ExecutorTask task) {
        // A duplicate add is ignored, so each task is notified once per run.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public synchronized void removeTask(ExecutorTask task) {
        tasks.remove(task);
    }

    public TaskState getState() {
        return state;
    }

    /**
     * The work itself, run on a background thread: null on success, otherwise the error.
     */
    protected abstract ApiError work();

    public synchronized void schedule() {
        // Only the first call starts the work. Later calls, including calls after completion,
        // return at once, so tasks added after the run finishes are never notified by this
        // executor.
        if (state != TaskState.INIT) {
            return;
        }
        state = TaskState.RUNNING;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiError error = work();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The state is set before any task is notified, so a task that reads
                        // getState in its callback already sees the outcome.
                        state = error == null ? TaskState.SUCCESS : TaskState.FAILED;
                        List<ExecutorTask> done;
                        synchronized (RequestExecutor.this) {
                            // Copying under the lock lets a task remove itself, or add others,
                            // from inside complete or fail without disturbing this loop.
                            done = new ArrayList<>(tasks);
                        }
                        for (ExecutorTask task : done) {
                            if (error == null) {
                                task.complete();
                            } else {
                                task.fail(error);
                            }
                        }
                    }
                });
            }
        });
    }
}
