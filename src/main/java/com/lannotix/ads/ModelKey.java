package com.lannotix.ads;

/**
 * Model that a CachedStreamLoader loads a stream for.
 */
public class ModelKey {
}
