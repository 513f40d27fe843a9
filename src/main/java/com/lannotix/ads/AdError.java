/*
 * Has one value, which covers a load that failed for any reason.
 */
package com.lannotix.ads;

/**
 * Why a native ad load failed.
 */
public enum AdError {
    LOAD_AD_FAILED
}
