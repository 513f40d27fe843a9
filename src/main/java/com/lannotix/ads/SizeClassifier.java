/*
 * Maps a byte count to a class number chosen by the implementation.
 */
package com.lannotix.ads;

/**
 * Buckets a size in bytes into a class number.
 */
public interface SizeClassifier {
    int classify(long size);
}
