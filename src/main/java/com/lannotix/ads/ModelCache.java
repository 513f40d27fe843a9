/*
 * Caches values in an LruCache whose key is a list of the model, width and height.
 */
package com.lannotix.ads;

import java.util.Arrays;
import java.util.List;

/**
 * Caches a value per model, width and height, holding at most size entries.
 */
public class ModelCache<A, B> {
    public final LruCache<List<Object>, B> cache;

    public ModelCache(int size) {
        cache = new LruCache<>(size);
    }

    public B get(A model, int width, int height) {
        // Lists compare element by element, so an equal model at an equal size finds the same
        // entry; the model needs matching equals and hashCode.
        return cache.get(Arrays.<Object>asList(model, width, height));
    }

    public void put(A model, int width, int height, B value) {
        cache.put(Arrays.<Object>asList(model, width, height), value);
    }
}
