/*
 * Declares loader construction from a GenericLoaderFactory or a MultiModelFactory, plus teardown.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Builds model loaders. A factory overrides the build method for the factory type it gets.
 */
public interface ModelLoaderFactory<T, Y> {
    /**
     * Both build methods return null unless overridden.
     */
    default ModelLoader<T, Y> build(Context context, GenericLoaderFactory factories) {
        return null;
    }

    default ModelLoader<T, Y> build(Context context, MultiModelFactory factory) {
        return null;
    }

    void teardown();
}
