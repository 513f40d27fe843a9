/*
 * Exposes HSApplication's context, its application object, and a counter-based id for each ad
 * shown.
 */
package com.lannotix.ads;

import android.app.Application;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The application, for the ads SDK.
 */
public class AppHolder {

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static Application getApplication() {
        return (Application) HSApplication.getContext().getApplicationContext();
    }

    private static int showCount;

    /**
     * A new id for each ad display: the process id and a running count.
     */
    public static synchronized String nextShowId() {
        // Within one process the ids run 1234_1, 1234_2 and so on, and the count restarts with the
        // process.
        return android.os.Process.myPid() + "_" + (++showCount);
    }
}
