/*
 * Lifecycle of a load: begin starts it, pause and clear stop it, and the query methods expose its
 * state.
 */
package com.lannotix.ads;

/**
 * A load that can be started, paused, cleared and recycled.
 */
public interface Request {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();

    boolean isResourceSet();

    void recycle();
}
