/*
 * Bundles a context and an ad config with settings built from the review string and max count, all
 * fixed when the provider is constructed.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * The provider an AutopilotBridge wraps: its context, ad config and settings.
 */
public class AutopilotBridgeProvider {
    public final Context context;
    public final AdContext config;
    public final AutopilotSettings settings;

    public AutopilotBridgeProvider(Context context, AdContext config, String review, int maxCount) {
        this.context = context;
        this.config = config;
        // Settings are created here, so each provider owns its own instance and getSettings
        // returns that same one each time.
        this.settings = new AutopilotSettings(review, maxCount);
    }

    public AutopilotSettings getSettings() {
        return settings;
    }
}
