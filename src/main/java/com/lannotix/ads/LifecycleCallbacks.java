/*
 * Contract for an object that can be reset and report done or empty.
 */
package com.lannotix.ads;

public interface LifecycleCallbacks {
    void reset();

    boolean isDone();

    boolean isEmpty();
}
