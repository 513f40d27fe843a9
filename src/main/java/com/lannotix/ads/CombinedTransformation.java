/*
 * Keeps the given transformations in the order they were passed, holding the varargs array itself.
 */
package com.lannotix.ads;

/**
 * Several transformations applied in order.
 */
public class CombinedTransformation<T> implements ResourceTransformation<T> {
    public final ResourceTransformation<T>[] transformations;

    @SafeVarargs
    public CombinedTransformation(ResourceTransformation<T>... transformations) {
        this.transformations = transformations;
    }
}
