package com.lannotix.ads;

/**
 * Target that a request builder loads into.
 */
public interface ImageTarget<R> extends Target<R> {
}
