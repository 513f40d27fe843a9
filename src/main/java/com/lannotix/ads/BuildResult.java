package com.lannotix.ads;

/**
 * What a RequestBuilder2 builds for a resource of type R.
 */
public interface BuildResult<R> {
}
