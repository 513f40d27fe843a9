/*
 * Reports a fixed analytics SDK version string and reads the app's version name from the package
 * manager.
 */
package com.lannotix.ads;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * Versions of the app and of its analytics SDK.
 */
public class AppInfo {
    private static final String SDK_VERSION = "1.0.0";

    /**
     * The context is not used; the version is a constant.
     */
    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getVersionName() {
        // Uses HSApplication's context, so that context must already be set.
        return getAppVersion(HSApplication.getContext());
    }
}
