/*
 * Turns a ModelKey into a StreamFetcher, first passing the key through a ModelCache so that an
 * equal key seen earlier is replaced by the stored instance. The Factory creates one cache with a
 * size of 500 and passes it to every loader it builds, so all of those loaders share that cache.
 */
package com.lannotix.ads;

import android.content.Context;

import java.io.InputStream;

public class CachedStreamLoader implements ModelLoader<ModelKey, InputStream> {
  public final ModelCache<ModelKey, ModelKey> modelCache;

  public CachedStreamLoader(ModelCache<ModelKey, ModelKey> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(ModelKey model, int width, int height) {
    ModelKey result = model;
    if (modelCache != null) {
      // The width and height arguments are ignored and the cache is keyed with 0 and 0, so one
      // entry serves every size. On a miss, the key is stored as its own value.
      result = modelCache.get(model, 0, 0);
      if (result == null) {
        modelCache.put(model, 0, 0, model);
        result = model;
      }
    }
    return new StreamFetcher(result);
  }

  public static class Factory implements ModelLoaderFactory<ModelKey, InputStream> {
    public final ModelCache<ModelKey, ModelKey> cache = new ModelCache<ModelKey, ModelKey>(500);

    @Override
    public ModelLoader<ModelKey, InputStream> build(Context context, GenericLoaderFactory factories) {
      return new CachedStreamLoader(cache);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
