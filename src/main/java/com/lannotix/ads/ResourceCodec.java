/*
 * Groups four conversion parts: decoding from a cache file or from source data into Z, encoding Z,
 * and encoding the source.
 */
package com.lannotix.ads;

import java.io.File;

/**
 * Decoders and encoders for turning data of type T into Z and caching both.
 */
public interface ResourceCodec<T, Z> {
    Fetcher<File, Z> getCacheDecoder();

    ResourceEncoder<Z> getEncoder();

    Fetcher<T, Z> getSourceDecoder();

    DataEncoder<T> getSourceEncoder();
}
