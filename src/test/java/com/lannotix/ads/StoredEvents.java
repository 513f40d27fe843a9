/*
 * Each round queries the event database by name, advances the main looper 50 ms of clock time and
 * sleeps 20 ms of real time. It fails, naming the event, once 10 seconds of wall time have passed.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** For the ad tests: waits, running the main looper, until the event store holds an event. */
public final class StoredEvents {
    private StoredEvents() {
    }

    public static void await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (EventManager.getInstance().dbHelper.queryEvents(0, name).isEmpty()) {
            assertTrue("no " + name + " event", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
