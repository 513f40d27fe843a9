package com.lannotix.ads;

/**
 * The loader factories handed to ModelLoaderFactory.build.
 */
public interface GenericLoaderFactory {
}
