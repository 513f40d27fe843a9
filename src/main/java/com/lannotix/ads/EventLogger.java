/*
 * Passes the event name through to TridentLogger.logEvent unchanged.
 */
package com.lannotix.ads;

/**
 * Logs the SDK's own analytics events through Trident.
 */
public class EventLogger {

    public static void logEvent(String eventName) {
        TridentLogger.logEvent(eventName);
    }
}
