/*
 * Native ad type that adds nothing to VendorAd beyond passing its config up.
 */
package com.lannotix.ads;

/**
 * A native ad, as the native ad caches keep it.
 */
public class BaseNativeAd extends VendorAd {
    public BaseNativeAd(AdContext vendorConfig) {
        super(vendorConfig);
    }
}
