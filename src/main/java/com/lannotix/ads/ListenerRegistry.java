/*
 * Adds named registration methods over CallbackHub's addListener.
 */
package com.lannotix.ads;

/**
 * The name callers use for a CallbackHub. The static calls go to the shared one in ListenerHub.
 */
public class ListenerRegistry extends CallbackHub {
    public static final String DEFAULT_KEY = "default";

    public void register(String key, Listener listener) {
        addListener(key, listener);
    }

    public void registerDefault(Listener listener) {
        addListener(DEFAULT_KEY, listener);
    }

    public static void unregister(Listener listener) {
        // This static call removes the listener from the shared ListenerHub.registry, not from the
        // instance it is called through.
        ListenerHub.registry.removeListener(listener);
    }
}
