package com.lannotix.ads;

import okhttp3.internal.cache.InternalCache;

/**
 * The cache that a ResourceHolder hands to the client.
 */
public interface WrappedStream extends InternalCache {
}
