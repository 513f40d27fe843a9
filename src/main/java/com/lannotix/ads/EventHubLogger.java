/*
 * Forwards a named event with its label and extras to EventHub's listener, tagged with a fixed
 * level per method. The listener is looked up on each call, so one set later applies to the next
 * event.
 */
package com.lannotix.ads;

import org.json.JSONObject;

public class EventHubLogger {

    /**
     * Sends level 3. The event is dropped when EventHub has no listener.
     */
    public static void logWarning(String eventName, String label, JSONObject extras) {
        ResultListener listener = EventHub.getListener();
        if(listener != null) {
            listener.onResult(3, eventName, label, extras);
        }
    }

    /**
     * Sends level 2. The event is dropped when EventHub has no listener.
     */
    public static void logInfo(String eventName, String label, JSONObject extras) {
        ResultListener listener = EventHub.getListener();
        if(listener != null) {
            listener.onResult(2, eventName, label, extras);
        }
    }
}
