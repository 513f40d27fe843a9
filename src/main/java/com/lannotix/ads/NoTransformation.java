/*
 * One shared instance serves every resource type.
 */
package com.lannotix.ads;

/**
 * The transformation of a request that sets none.
 */
public final class NoTransformation<T> implements ResourceTransformation<T> {
    public static final NoTransformation<?> INSTANCE = new NoTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> ResourceTransformation<T> get() {
        // The unchecked cast works for every T because the class holds no value of that type.
        return (ResourceTransformation<T>) INSTANCE;
    }
}
