/*
 * Forwards the game's named events, with or without string parameters, to TridentLogger.
 * logEventWithParams and logEventWithPairs both end in the two-argument logEvent.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's analytics events, handed on to Trident.
 */
public class Analytics {

    public static void logEvent(String eventName) {
        TridentLogger.logEvent(eventName);
    }

    /**
     * Each parameter becomes a field of the event.
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        TridentLogger.logEvent(eventName, params);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        logEvent(eventName, params);
    }

    /**
     * pairs holds names and values in turn, e.g. {"feature", "start"}.
     */
    public static void logEventWithPairs(String eventName, String[] pairs) {
        Map<String, String> params = new HashMap<>();
        // Pairs are read two at a time. A trailing name with no value is dropped, and a repeated
        // name keeps its last value, e.g. {"a","1","a","2","b"} gives only a=2.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        logEvent(eventName, params);
    }
}
