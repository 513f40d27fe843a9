package com.lannotix.ads;

/**
 * Base of the download callbacks.
 */
public interface BaseListener {
}
