/*
 * Static helpers for request bodies. Attribution is always reported as enabled, and appendExtras
 * adds the app's identity fields to a JSON body.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonObject;

public class RequestHelper {
    public static boolean isAttributionEnabled() {
        return true;
    }

    /**
     * Adds the app's package name and version code.
     */
    public static void appendExtras(Context context, JsonObject body) {
        // addProperty overwrites any package_name or app_version_code already in the body.
        body.addProperty("package_name", context.getPackageName());
        body.addProperty("app_version_code", AppEnvironment.getVersionCode(context));
    }
}
