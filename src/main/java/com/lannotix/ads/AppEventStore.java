/*
 * Looks up an AppEvent by its name for callers that need its topics.
 */
package com.lannotix.ads;

public interface AppEventStore {
    AppEvent findEvent(String name);
}
