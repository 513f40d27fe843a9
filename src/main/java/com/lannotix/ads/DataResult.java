package com.lannotix.ads;

/**
 * The result an AdListener2 is given when a load succeeds or fails.
 */
public class DataResult {
}
