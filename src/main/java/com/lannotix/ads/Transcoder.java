/*
 * Converts a resource of one type into another, with an id string alongside.
 */
package com.lannotix.ads;

/**
 * Turns a resource of type T into one of type Z.
 */
public interface Transcoder<T, Z> {
    Resource<Z> transform(Resource<T> resource);

    String getId();
}
