/*
 * Only getters are declared, so holders of this type cannot change the settings.
 */
package com.lannotix.ads;

/**
 * Read-only view of how a playback starts, repeats and retries.
 */
public interface PlaybackSettings {
    int getDelayMillis();

    int getRetryCount();

    boolean isAutoPlay();

    boolean isLoop();
}
