package com.lannotix.ads;

/**
 * Style of a ScalarEvent.
 */
public enum ScalarStyle {
}
