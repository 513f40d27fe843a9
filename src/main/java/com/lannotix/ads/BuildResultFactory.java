/*
 * A single factory method that turns two flags into a BuildResult of R.
 */
package com.lannotix.ads;

/**
 * Builds one BuildResult of R from two flags. Each implementation decides what the flags mean.
 */
public interface BuildResultFactory<R> {
    BuildResult<R> build(boolean result, boolean forMemoryCache);
}
