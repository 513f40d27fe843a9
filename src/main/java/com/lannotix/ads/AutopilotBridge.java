package com.lannotix.ads;

import android.content.Context;

public class AutopilotBridge extends BaseProvider {
    public AdContext config;

    public AutopilotBridge(Context context, AdContext config, String review, int maxCount) {
        super(new AutopilotBridgeProvider(context, config, review, maxCount));
        this.config = config;
    }

    public AdContext getConfig() {
        return config;
    }

    /**
     * The cast relies on the constructor always passing an AutopilotBridgeProvider to super.
     */
    public AutopilotSettings getSettings() { return ((AutopilotBridgeProvider) getProvider()).getSettings();   }
}
