package com.lannotix.ads;

/**
 * The result a DataResultListener is given when a load succeeds or fails.
 */
public class DataResult {
}
