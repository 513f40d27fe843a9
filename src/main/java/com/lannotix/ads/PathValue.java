package com.lannotix.ads;

/**
 * Animated path value.
 */
public class PathValue {
}
