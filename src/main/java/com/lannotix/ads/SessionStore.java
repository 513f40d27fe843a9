/*
 * Defines the per-topic session lookups that SessionChecker relies on.
 */
package com.lannotix.ads;

/**
 * Keeps, per topic, the time its session was last recorded and whether its session is forced.
 */
public interface SessionStore {
    /**
     * @return the last recorded time in milliseconds, or 0 when none is recorded
     */
    long getLastTime(String topicId);

    boolean isForced(String topicId);
}
