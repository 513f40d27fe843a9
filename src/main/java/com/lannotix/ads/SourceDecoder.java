package com.lannotix.ads;

/**
 * Decodes source data of type T.
 */
public interface SourceDecoder<T> {
}
