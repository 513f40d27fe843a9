package com.lannotix.ads;

/**
 * Extra data that tells otherwise equal requests apart.
 */
public interface RequestSignature {
}
