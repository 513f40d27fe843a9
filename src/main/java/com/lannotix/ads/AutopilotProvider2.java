package com.lannotix.ads;

import android.content.Context;

/**
 * The provider an AutopilotBridge wraps: its context, ad config and settings.
 */
public class AutopilotProvider2 {
    public final Context context;
    public final AdContext config;
    public final AutopilotSettings settings;

    public AutopilotProvider2(Context context, AdContext config, String review, int maxCount) {
        this.context = context;
        this.config = config;
        this.settings = new AutopilotSettings(review, maxCount);
    }

    public AutopilotSettings getSettings() {
        return settings;
    }
}
