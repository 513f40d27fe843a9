/*
 * Base YAML event keeping its start and end marks; isStreamStart answers false for every type
 * unless a subclass overrides it.
 */
package com.lannotix.ads;

/**
 * YAML event that tells whether it starts a stream.
 */
public abstract class EventId extends YamlEvent {

    public EventId(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    public boolean isStreamStart(FilterType type) {
        return false;
    }
}
