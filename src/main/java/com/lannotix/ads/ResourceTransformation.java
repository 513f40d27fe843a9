package com.lannotix.ads;

/**
 * Transforms resources of type T.
 */
public interface ResourceTransformation<T> {
}
