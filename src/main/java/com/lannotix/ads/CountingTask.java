/*
 * Counts pendingCount down from its target as nodes finish; the waiting flag is set and cleared by
 * startWaiting and stopWaiting.
 */
package com.lannotix.ads;

/**
 * Waits for a number of task nodes to finish: each finished node counts the pending count down.
 */
public class CountingTask extends TaskNode {
    public int pendingCount;
    public boolean waiting;

    public CountingTask(int target, boolean waiting) {
        this.pendingCount = target;
        this.waiting = waiting;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void onNodeFinished(TaskNode node) {
        // The count stops at zero, so extra finishes leave it at 0, e.g. a fourth finish on a
        // target of 3.
        if (pendingCount > 0) {
            pendingCount--;
        }
    }

    public void startWaiting() {
        waiting = true;
    }

    public void stopWaiting() {
        waiting = false;
    }

    /**
     * Counts one pending node as finished now.
     */
    public void dispatchNow() {
        onNodeFinished(this);
    }
}
