/*
 * A process-wide singleton that stores the AdSettings handed to init; a later init call replaces
 * them.
 */
package com.lannotix.ads;

/**
 * Holds the ads SDK's settings once it is initialized.
 */
public class AdRegistry {
    private static final AdRegistry instance = new AdRegistry();
    private AdSettings settings;

    public static AdRegistry getInstance() {
        return instance;
    }

    public void init(AdSettings settings) {
        this.settings = settings;
    }
}
