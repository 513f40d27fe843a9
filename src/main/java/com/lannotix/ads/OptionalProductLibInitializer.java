/*
 * Takes the framework's global context as an Application and passes it to each SdkInitializer
 * step, one after another in the order shown.
 */
package com.lannotix.ads;

import android.app.Application;

import com.tormerio.app.framework.HSApplication;

/**
 * Starts the optional product libraries that this build carries.
 */
public class OptionalProductLibInitializer {

    public static void onApplicationCreate() {
        // The cast throws ClassCastException if getContext returns a context that is not an
        // Application.
        Application application = (Application) HSApplication.getContext();
        SdkInitializer.initUmeng(application);
        SdkInitializer.registerPush(application);
        SdkInitializer.initAds(application);
        SdkInitializer.initBugly(application);
        SdkInitializer.initAdSettings(application);
    }
}
