/*
 * Adapts a Uri-keyed loader to String models: each string is parsed with Uri.parse, and the width
 * and height pass through unchanged.
 */
package com.lannotix.ads;

import android.net.Uri;

/**
 * Loads String models by parsing them as Uris for the given Uri loader.
 */
public class BaseModelLoader<T> implements ModelLoader<String, T> {
    public final ModelLoader<Uri, T> uriLoader;

    public BaseModelLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> getResourceFetcher(String model, int width, int height) {
        return uriLoader.getResourceFetcher(Uri.parse(model), width, height);
    }
}
