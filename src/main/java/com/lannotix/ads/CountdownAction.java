/*
 * Completion comes from CountingTask. Each finished node lowers the pending count, and at zero
 * dispatch cancels any timer and runs the stored callback. scheduleDelayed either dispatches at
 * once, arms a DelayTask timeout, or just waits.
 */
package com.lannotix.ads;

/**
 * Invokes a callback once no dependencies are pending, or when the optional delay runs out.
 */
public class CountdownAction extends CountingTask {

    public interface Callback {
        void onFinished();
    }

    public DelayTask timer;
    public Callback callback;

    public CountdownAction(int target) {
        super(target, false);
    }

    @Override
    public void onNodeFinished(TaskNode counter) {
        // super runs first so the pending count already includes this node before the zero check.
        super.onNodeFinished(counter);
        if (getPendingCount() == 0) {
            dispatch();
        }
    }

    /**
     * A negative delay waits for the dependencies without a timeout.
     */
    public void scheduleDelayed(long delayMillis, Callback callback) {
        this.callback = callback;
        // Cancelling the previous timer keeps an earlier timeout from firing after a reschedule.
        if (null != timer) {
            timer.cancel();
        }
        if (getPendingCount() == 0) {
            dispatch();
        } else {
            // With 2 nodes pending and a 500 ms delay, the callback fires after 500 ms even if the
            // nodes are still pending.
            if (delayMillis > 0) {
                timer = new DelayTask();
                timer.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopWaiting();
                        dispatchCallback(CountdownAction.this);
                    }
                }, delayMillis);
            } else if (delayMillis == 0) {
                stopWaiting();
                dispatch();
            }
            startWaiting();
        }
    }

    public void schedule(Callback callback) {
        scheduleDelayed(-1, callback);
    }

    public static void dispatchCallback(CountdownAction action) {
        action.dispatch();
    }

    /**
     * Cancelling the timer here stops a later timeout from calling the callback again after
     * completion by count.
     */
    public final void dispatch() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != callback) {
            callback.onFinished();
        }
    }
}
