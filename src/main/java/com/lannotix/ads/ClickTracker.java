/*
 * Tracking here is a single debug log line that combines the parameters, the meta info and the
 * click time.
 */
package com.lannotix.ads;

import java.util.Map;

/**
 * Records an ad click (its event parameters, meta info and time) in the ads SDK's log.
 */
public class ClickTracker {
    public static void track(Map<String, String> params, String metaInfo, long clickTime) {
        AdLogger.debug("ClickTracker", "click " + params + " " + metaInfo + " at " + clickTime);
    }
}
