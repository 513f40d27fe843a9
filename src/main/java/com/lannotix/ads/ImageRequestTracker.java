/*
 * Starts requests and drops them from tracking again.
 */
package com.lannotix.ads;

/**
 * Runs requests and forgets them again.
 */
public interface ImageRequestTracker {
    void runRequest(ImageRequest request);

    void removeRequest(ImageRequest request);
}
