/*
 * Counts started activities in one int so that session broadcasts fire only at the edges: going
 * from 0 to 1 sends the start action, and going from 1 to 0 sends the end action. register must be
 * called with the Application before any callbacks arrive. The other lifecycle callbacks are left
 * empty.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Watches the app's activities: the first one started begins a session and the last one stopped
 * ends it, told by the broadcasts hs.app.session.SESSION_START and SESSION_END.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor instance = new AppStateMonitor();
    private int startedCount;

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    private void send(Activity activity, String action) {
        // setPackage keeps the broadcast inside this app, and receivers must hold the permission
        // that PermissionHelper returns.
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName()),
                PermissionHelper.getReceiverPermission(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check uses the value before the increment. E.g. starting A from 0 sends the start
        // action, then starting B over A raises the count to 2 silently.
        if (startedCount++ == 0) {
            send(activity, "hs.app.session.SESSION_START");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            send(activity, "hs.app.session.SESSION_END");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
