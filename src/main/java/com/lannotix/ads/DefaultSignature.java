/*
 * Stateless singleton: INSTANCE and get return the same object, so callers may compare it by
 * identity.
 */
package com.lannotix.ads;

/**
 * The signature of a request that sets none.
 */
public final class DefaultSignature implements RequestSignature {
    public static final DefaultSignature INSTANCE = new DefaultSignature();

    public static DefaultSignature get() {
        return INSTANCE;
    }
}
