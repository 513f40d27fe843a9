package com.lannotix.ads;

/**
 * Class-level locking keeps registrations into the shared registry from running concurrently.
 */
public class ListenerHub {

    public static final ListenerRegistry registry = new ListenerRegistry();

    public synchronized static void register(String callback, Listener listener2) {
        registry.register(callback, listener2);
    }

    public synchronized static void registerDefault(Listener listener2) {
        registry.registerDefault(listener2);
    }

}
