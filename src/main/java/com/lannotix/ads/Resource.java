/*
 * Generic handle to a loaded value of type Z, with its size and a release call.
 */
package com.lannotix.ads;

/**
 * A loaded resource with its size in bytes. recycle gives it back once nothing uses it.
 */
public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
