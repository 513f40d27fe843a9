/*
 * Contract for one decode step: fetch turns a source into a resource sized width by height.
 */
package com.lannotix.ads;

import java.io.IOException;

/**
 * Decodes a source of type T into a resource of Z at the given size.
 */
public interface Fetcher<T, Z> {
    Resource<Z> fetch(T source, int width, int height, boolean breakOnException) throws IOException;

    String getId();
}
