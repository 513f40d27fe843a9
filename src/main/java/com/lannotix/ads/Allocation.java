package com.lannotix.ads;

/**
 * The connection and streams one call holds.
 */
public final class Allocation {
}
