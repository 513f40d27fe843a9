/*
 * The default body does nothing, so implementers override it only when they need it.
 */
package com.lannotix.ads;

/**
 * Hears each config that is applied.
 */
public interface TopicObserver {
    default void handleRemoteConfig(ConfigResponse response) {
    }
}
