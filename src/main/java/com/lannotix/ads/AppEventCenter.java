/*
 * Sends a broadcast whose action is the event name; setPackage limits delivery to receivers in
 * this app.
 */
package com.lannotix.ads;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

/**
 * Posts an app-wide event as a broadcast inside the app, its action being the event's name.
 */
public class AppEventCenter {

    public static void post(String event) {
        HSApplication.getContext().sendBroadcast(new Intent(event).setPackage(HSApplication.getContext().getPackageName()));
    }
}
