/*
 * Callback pair for uncaught exceptions: filter decides, onUncaughtException receives thread id,
 * thread and throwable.
 */
package com.lannotix.ads;

/**
 * Handles an uncaught exception that passes its filter.
 */
public interface UncaughtHandler {
    boolean filter(Throwable e);

    void onUncaughtException(long tid, Thread t, Throwable e);
}
