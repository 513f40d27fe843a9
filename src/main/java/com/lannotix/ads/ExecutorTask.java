/*
 * Base for units of work run by a RequestExecutor. Construction registers the task, and start
 * moves it from INIT to RUNNING and asks the executor to schedule. complete, fail and cancel set a
 * final state and call finish. finish unregisters the task from the executor and from its
 * TaskDispatcher listener, then runs the completionHandler. All fields are public and shared with
 * the executor and dispatcher, so either may read or replace them.
 */
package com.lannotix.ads;

public abstract class ExecutorTask {
    public RequestExecutor executor;
    public CompletionHandler completionHandler;

    public TaskState state = TaskState.INIT;
    public ResultCallback callback;
    public Object tag;
    public TaskDispatcher listener;

    public RequestExecutor getExecutor() {
        return executor;
    }

    /**
     * The task registers with the executor before start, so executor must not be null.
     */
    public ExecutorTask(RequestExecutor executor) {
        this.executor = executor;
        executor.addTask(this);
    }

    public void start() {
        // Only an INIT task is scheduled. Repeated calls, or calls after cancel, complete or fail,
        // do nothing.
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            executor.schedule();
        }

    }

    /**
     * The state changes before the callback runs, so code inside onSuccess already sees SUCCESS.
     */
    public void complete() {
        state = TaskState.SUCCESS;
        if (callback != null)
            callback.onSuccess();
        finish();
    }

    public final void finish() {
        // The callback is cleared first, so a later complete, fail or cancel never reaches it.
        // Those calls still unregister the task again and call completionHandler again.
        callback = null;
        executor.removeTask(this);
        if (listener != null) {
            listener.removeTask(this);
        }
        if (completionHandler != null)
            completionHandler.onFinished();
    }

    public Object getTag() {
        return tag;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike complete and fail, cancel never calls the callback; finish just drops it.
     */
    public void cancel() {
        state = TaskState.CANCELED;
        finish();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void fail(ApiError error) {
        state = TaskState.FAILED;
        if (callback != null) {
            callback.onFailure(error);
        }
        finish();
    }

    public void setPriority(float priority) {

    }

    public boolean isDuplicateOf(ExecutorTask task) {
        return false;
    }

    public void setExecutor(RequestExecutor executor) {
        // Removing the task from the old executor before reassigning keeps it registered with one
        // executor at a time.
        this.executor.removeTask(this);
        this.executor = executor;
        // The task takes the new executor's state rather than keeping its own.
        this.state = executor.getState();
        this.executor.addTask(this);
    }

}
