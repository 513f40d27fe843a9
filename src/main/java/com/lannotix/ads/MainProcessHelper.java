/*
 * Registers the session receiver with the application context when the main process is created.
 */
package com.lannotix.ads;

import com.tormerio.app.framework.HSApplication;

/**
 * Work done once in the app's main process when it is created.
 */
public class MainProcessHelper {

    public static void onMainProcessCreate() {
        SessionBroadcastHelper.registerSessionReceiver(HSApplication.getContext());
    }
}
