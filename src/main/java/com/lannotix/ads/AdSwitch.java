/*
 * Reads the boolean at the config path nativeAds, enabled, passing true as the default.
 */
package com.lannotix.ads;

/**
 * The app-wide switch of native ads, on unless the config (nativeAds/enabled) turns it off.
 */
public class AdSwitch {
    public static boolean isEnabled() {
        return ConfigReader.readBoolean(true, new String[]{"nativeAds", "enabled"});
    }
}
