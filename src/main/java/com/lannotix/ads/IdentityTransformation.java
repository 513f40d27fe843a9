/*
 * A pass-through transcoder: transform returns the given resource unchanged, and its id is the
 * empty string.
 */
package com.lannotix.ads;

public class IdentityTransformation<Z> implements Transcoder<Z, Z> {
    public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

    public static <Z> Transcoder<Z, Z> getInstance() {
        // This unchecked cast is sound because the shared instance holds no state that depends on
        // the type.
        return (Transcoder<Z, Z>) INSTANCE;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public Resource<Z> transform(Resource<Z> resource) {
        return resource;
    }
}
