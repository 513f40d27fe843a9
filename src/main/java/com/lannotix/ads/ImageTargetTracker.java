/*
 * Registers targets that requests load into.
 */
package com.lannotix.ads;

/**
 * Keeps the targets that requests load into.
 */
public interface ImageTargetTracker {
    void track(ImageTarget<?> target);
}
