package com.lannotix.ads;

/**
 * Provides what loading a model of type A into R needs.
 */
public interface ImageLoadProvider<A, T, Z, R> {
}
