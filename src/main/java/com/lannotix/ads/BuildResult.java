package com.lannotix.ads;

/**
 * What a BuildResultFactory builds for a resource of type R.
 */
public interface BuildResult<R> {
}
