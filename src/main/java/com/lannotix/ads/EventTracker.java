/*
 * Records an event by category and action with a parameter map, and reports through a
 * TrackCallback.
 */
package com.lannotix.ads;

import java.util.Map;

public interface EventTracker {
    void track(String category, String action, Map<String, Object> params, TrackCallback callback);
}
