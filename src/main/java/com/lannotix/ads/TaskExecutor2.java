package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the work of the tasks registered with it; schedule starts it.
 */
public abstract class TaskExecutor2 {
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

    public abstract void schedule();
}
