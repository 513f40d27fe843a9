package com.lannotix.ads;

/**
 * Hears about a NetworkInitializer's start.
 */
public interface NetworkInitListener {
}
