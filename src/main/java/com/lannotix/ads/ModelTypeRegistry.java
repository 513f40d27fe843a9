/*
 * Maps a pair of model and resource classes to a transcoder, returning an identity transcoder when
 * no pair is registered.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

public class ModelTypeRegistry {

    public static final ClassPairKey lookupKey = new ClassPairKey();
    public final Map<ClassPairKey, Transcoder<?, ?>>
            transcoders = new HashMap<>();

    public <T, Z> void register(Class<T> modelClass, Class<Z> resourceType,
                                Transcoder<T, Z> transcoder) {
        transcoders.put(new ClassPairKey(modelClass, resourceType), transcoder);
    }

    @SuppressWarnings("unchecked")
    public <T, Z> Transcoder<T, Z> getTranscoder(Class<T> modelClass,
                                                 Class<Z> resourceClass) {
        Transcoder<?, ?> result;
        // The one static key is shared by every registry, so set and get must happen together
        // under its lock or another lookup could change the key in between.
        synchronized (lookupKey) {
            lookupKey.set(modelClass, resourceClass);
            result = transcoders.get(lookupKey);
        }
        if (result == null) {
            result = IdentityTransformation.getInstance();
        }
        return (Transcoder<T, Z>) result;
    }
}
