/*
 * Registration point for listeners that want a call on each time tick.
 */
package com.lannotix.ads;

/**
 * Calls its registered listeners on every time tick.
 */
public interface TimeTickService {
    void register(TimeTickListener listener);
}
