package com.lannotix.ads;

/**
 * A native ad, as the native ad caches keep it.
 */
public class ConfigItem extends AdInfo3 {
    public ConfigItem(AdContext vendorConfig) {
        super(vendorConfig);
    }
}
