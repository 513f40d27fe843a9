package com.lannotix.ads;

/**
 * Listener given to a log sender.
 */
public interface LogListener {
}
