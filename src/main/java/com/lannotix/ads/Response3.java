package com.lannotix.ads;

/**
 * The response a RequestCallback receives.
 */
public final class Response3 {
}
