/*
 * Checks whether the device offers the system DownloadManager service by asking the context for
 * it.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Device checks of the own ad views.
 */
public class AdUtils {

    /** True when the system download manager is there to download an app on click. */
    public static boolean isDownloadEnabled(Context context) {
        return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }
}
