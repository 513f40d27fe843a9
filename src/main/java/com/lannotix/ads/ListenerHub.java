/*
 * Static front for one shared ListenerRegistry; both registration methods lock on the class, so
 * registrations run one at a time.
 */
package com.lannotix.ads;

public class ListenerHub {

    public static final ListenerRegistry registry = new ListenerRegistry();

    public synchronized static void register(String key, Listener listener) {
        registry.register(key, listener);
    }

    public synchronized static void registerDefault(Listener listener) {
        registry.registerDefault(listener);
    }

}
