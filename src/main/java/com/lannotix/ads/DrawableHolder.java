/*
 * Base Resource whose get returns the drawable fixed at construction; subclasses supply any other
 * Resource methods.
 */
package com.lannotix.ads;

/**
 * Resource that holds a drawable.
 */
public abstract class DrawableHolder<T> implements Resource<T> {
    public final T drawable;

    public DrawableHolder(T drawable) {
        this.drawable = drawable;
    }

    @Override
    public T get() {
        return drawable;
    }
}
