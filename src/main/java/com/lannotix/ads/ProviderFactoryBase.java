/*
 * Abstract base that adds nothing to BundleProviderFactory; subclasses supply every method.
 */
package com.lannotix.ads;

public abstract class ProviderFactoryBase implements BundleProviderFactory {
}
