package com.lannotix.ads;

/**
 * Fetches data of type T for a model.
 */
public interface DataFetcher<T> {
}
