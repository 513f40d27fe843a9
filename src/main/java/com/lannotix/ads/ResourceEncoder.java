package com.lannotix.ads;

/**
 * Writes a resource of type Z to the cache.
 */
public interface ResourceEncoder<Z> {
}
