/*
 * Disk cache choices; RESULT is the only one defined.
 */
package com.lannotix.ads;

/**
 * What a request keeps in the disk cache. RESULT keeps the transformed result.
 */
public enum CacheStrategy {
    RESULT
}
