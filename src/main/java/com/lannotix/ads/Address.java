/*
 * Answers whether two addresses match; sameAddress gives the same answer as equals.
 */
package com.lannotix.ads;

/**
 * Where a connection goes.
 */
public final class Address {

    public boolean sameAddress(Address other) {
        return equals(other);
    }
}
