package com.lannotix.ads;

/**
 * Answers Target.getSize.
 */
public interface SizeCallback {
}
