package com.lannotix.ads;

/**
 * A request that a RequestCallback hears about.
 */
public final class Request2 {
}
