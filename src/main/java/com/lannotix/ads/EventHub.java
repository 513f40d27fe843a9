/*
 * Static holder: the context and listener are public fields set from outside and read through the
 * getters; both are null until assigned.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Holds the context handed to the modules that report through it.
 */
public class EventHub {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /** Receives the events EventHubLogger sends; null drops them. */
    public static ResultListener listener;

    public static ResultListener getListener() {
        return listener;
    }
}
