package com.lannotix.ads;

/**
 * Decodes cached data of type T into a resource Z.
 */
public interface CacheDecoder<T, Z> {
}
