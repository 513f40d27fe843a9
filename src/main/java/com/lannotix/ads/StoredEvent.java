/*
 * Pairs a stored event's row id with its JSON text, both fixed once the object is made.
 */
package com.lannotix.ads;

/**
 * One event row of the EventDatabase: its row id and its JSON.
 */
public class StoredEvent {
    public final long countId;
    public final String json;

    public StoredEvent(long countId, String json) {
        this.countId = countId;
        this.json = json;
    }
}
