package com.lannotix.ads;

/**
 * The response a Callback2 receives.
 */
public final class Response3 {
}
