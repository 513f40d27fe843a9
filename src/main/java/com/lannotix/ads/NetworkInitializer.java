/*
 * Keeps the application and, once start is called, the listener it is given.
 */
package com.lannotix.ads;

import android.app.Application;

/**
 * Starts the ad networks for an application.
 */
public class NetworkInitializer {
    private final Application application;
    private NetworkInitListener listener;

    public NetworkInitializer(Application application) {
        this.application = application;
    }

    public void start(NetworkInitListener listener) {
        // Only stores the listener, replacing any earlier one.
        this.listener = listener;
    }
}
