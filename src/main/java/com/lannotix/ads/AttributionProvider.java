/*
 * Creates one attribution record the first time it is asked for and hands out that same instance
 * on every later call.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * The install's attribution. Until an attribution source reports one, the install is organic.
 */
public class AttributionProvider {
    private static AppStarter.AttributionInfo attributionInfo;

    public static synchronized void initialize() {
        if (attributionInfo == null) {
            attributionInfo = new AppStarter.AttributionInfo();
        }
    }

    public static synchronized AppStarter.AttributionInfo getAttributionInfo(Context context) {
        // Both methods lock the class, so concurrent first calls still create only one instance;
        // the context argument is not read.
        initialize();
        return attributionInfo;
    }
}
