/*
 * Declares how a model becomes a DataFetcher for one size.
 */
package com.lannotix.ads;

/**
 * Turns a model of type T into a fetcher of data Y at the given size.
 */
public interface ModelLoader<T, Y> {
    DataFetcher<Y> getResourceFetcher(T model, int width, int height);
}
