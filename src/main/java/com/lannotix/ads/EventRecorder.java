/*
 * record appends under the class lock. Nothing here removes entries, so the list grows for the
 * life of the process.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the page events recorded by ActivityTracker.
 */
public class EventRecorder {
    public static final List<PageEvent> events = new ArrayList<>();

    public static synchronized void record(PageEvent event) {
        events.add(event);
    }
}
