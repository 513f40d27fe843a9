/*
 * Holds a parent provider plus decoder overrides that stay null until they are set.
 */
package com.lannotix.ads;

/**
 * Wraps a load provider so a request builder can replace its decoders.
 */
public class MutableImageLoadProvider<A, T, Z, R> implements Cloneable {
    public final ImageLoadProvider<A, T, Z, R> parent;
    public CacheDecoder<T, Z> cacheDecoder;
    public SourceDecoder<T> sourceDecoder;

    public MutableImageLoadProvider(ImageLoadProvider<A, T, Z, R> parent) {
        this.parent = parent;
    }

    public void setCacheDecoder(CacheDecoder<T, Z> cacheDecoder) {
        this.cacheDecoder = cacheDecoder;
    }

    public void setSourceDecoder(SourceDecoder<T> sourceDecoder) {
        this.sourceDecoder = sourceDecoder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MutableImageLoadProvider<A, T, Z, R> clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares parent and the current
            // decoders, but setting a decoder on the copy leaves the original unchanged.
            return (MutableImageLoadProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; the catch exists only to
            // satisfy the checked exception.
            throw new RuntimeException(e);
        }
    }
}
