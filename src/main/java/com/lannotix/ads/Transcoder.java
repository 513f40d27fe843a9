package com.lannotix.ads;

/**
 * Turns a resource of type T into one of type Z.
 */
public interface Transcoder<T, Z> {
    Resource2<Z> transform(Resource2<T> resource);

    String getId();
}
