package com.lannotix.ads;

/**
 * A request that a Callback2 hears about.
 */
public final class Request2 {
}
