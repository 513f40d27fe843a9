package com.lannotix.ads;

/**
 * Writes data of type T to the cache.
 */
public interface DataEncoder<T> {
}
