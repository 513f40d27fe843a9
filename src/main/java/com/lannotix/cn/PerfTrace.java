/*
 * Keeps three maps keyed by an id from a shared counter: name, start time and attributes. start
 * fills all three, putAttribute adds to the attribute map, and stop removes all three and logs the
 * elapsed time. Every method locks the class, so ids stay unique across threads.
 */
package com.lannotix.cn;

import com.lannotix.ads.AdLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timings: start gives an id, stop logs the time since its start with the attributes put on
 * it. Ids that were never started are ignored.
 */
public class PerfTrace {
    private static int lastId = 0;
    private static final Map<Integer, String> names = new HashMap<>();
    private static final Map<Integer, Long> startTimes = new HashMap<>();
    private static final Map<Integer, Map<String, String>> attributes = new HashMap<>();

    public static synchronized int start(String name) {
        // Ids start at 1, so 0 never names a trace.
        int id = ++lastId;
        names.put(id, name);
        startTimes.put(id, System.currentTimeMillis());
        attributes.put(id, new HashMap<String, String>());
        return id;
    }

    public static synchronized void putAttribute(int id, String key, String value) {
        Map<String, String> map = attributes.get(id);
        if (map != null) {
            map.put(key, value);
        }
    }

    public static synchronized void stop(int id) {
        // Removing here makes a second stop of the same id a no-op, since its start time is gone.
        Long startTime = startTimes.remove(id);
        if (startTime == null) {
            return;
        }
        AdLogger.debug("PerfTrace", names.remove(id) + " took " + (System.currentTimeMillis() - startTime)
                + " ms " + attributes.remove(id));
    }
}
