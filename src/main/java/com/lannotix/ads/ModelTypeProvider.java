package com.lannotix.ads;

/**
 * A loader for models of type T.
 */
public interface ModelTypeProvider<T> {
}
