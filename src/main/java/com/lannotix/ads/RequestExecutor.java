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
    public final List<RequestTask2> tasks = new ArrayList<>();
    public TaskState state = TaskState.INIT;

    public synchronized void addTask(RequestTask2 task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public synchronized void removeTask(RequestTask2 task) {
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
                        state = error == null ? TaskState.SUCCESS : TaskState.FAILED;
                        List<RequestTask2> done;
                        synchronized (RequestExecutor.this) {
                            done = new ArrayList<>(tasks);
                        }
                        for (RequestTask2 task : done) {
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
