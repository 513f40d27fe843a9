/*
 * NONE is a listener that overrides nothing. factory ignores the Call it receives and hands out
 * the one listener it was given, so every call shares that instance.
 */
package com.lannotix.ads;

/**
 * Listens to the events of a call.
 */
public abstract class EventListener {
    public static final EventListener NONE = new EventListener() {
    };

    /**
     * Returns a factory that gives every call the same listener.
     */
    public static Factory factory(final EventListener listener) {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return listener;
            }
        };
    }

    public interface Factory {
        EventListener create(Call call);
    }
}
