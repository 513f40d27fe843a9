/*
 * A single callback for a change of config.
 */
package com.lannotix.ads;

/**
 * Hears that the config has changed.
 */
public interface ConfigListener {
    void onConfigChanged();
}
