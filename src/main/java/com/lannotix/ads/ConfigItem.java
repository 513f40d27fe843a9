package com.lannotix.ads;

/**
 * A native ad, as the native ad caches keep it.
 */
public class ConfigItem extends VendorAd {
    public ConfigItem(AdContext vendorConfig) {
        super(vendorConfig);
    }
}
