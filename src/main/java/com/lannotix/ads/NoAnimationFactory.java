/*
 * One shared, stateless factory is handed out for every result type.
 */
package com.lannotix.ads;

/**
 * The animation factory of a request that animates nothing.
 */
public final class NoAnimationFactory<R> implements AnimationFactory<R> {
    public static final NoAnimationFactory<?> INSTANCE = new NoAnimationFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> AnimationFactory<R> get() {
        // The unchecked cast works for every R because the class holds no value of that type.
        return (AnimationFactory<R>) INSTANCE;
    }
}
