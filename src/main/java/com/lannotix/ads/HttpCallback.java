package com.lannotix.ads;

/**
 * Receives what an HTTP request brings back.
 */
public interface HttpCallback {
}
