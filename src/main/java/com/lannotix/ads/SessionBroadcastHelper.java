/*
 * Forwards app session start and end broadcasts to the Autopilot content provider as manual
 * session calls. The receiver is registered only after AutopilotInitializer.initialize succeeds.
 * All calls target the provider URI built from the HSApplication context and go through
 * ContentCallHelper.callWithRetry, while sendEnableSession makes its enable call directly.
 */
package com.lannotix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

import net.vallara.autopilot.core.AutopilotProvider;

/**
 * 注册广播之前先确保 Autopilot 是否可用
 */
public class SessionBroadcastHelper {

    /**
     * Only an Error counts as unavailable. An Exception thrown by initialize propagates to the
     * caller.
     */
    public static boolean isAutopilotAvailable(Context context) {
        try {
            AutopilotInitializer.initialize(context);
        } catch (Error e) {
            return false;
        }
        return true;
    }

    public static Uri buildAutopilotUri() {
        return AutopilotProvider.getContentUri(HSApplication.getContext());
    }

    public static Uri getAutopilotUri() {
        return buildAutopilotUri();
    }

    public static void sendEnableSession() {
            ContentCallHelper.callWithRetry(HSApplication.getContext().getApplicationContext(),
                    buildAutopilotUri(), "CALL_MANUAL_SESSION_ENABLE", null, null);
    }

    /**
     * One static receiver instance, so any unregister call must pass this same object.
     */
    public static BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri autopilotUri = getAutopilotUri();
            // Actions other than the two session ones fall through the switch and are ignored. A
            // null action would make the string switch throw, hence this return.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "hs.app.session.SESSION_START":
                    ContentCallHelper.callWithRetry(context,
                            autopilotUri, "CALL_MANUAL_SESSION_START", null, null);
                    break;
                case "hs.app.session.SESSION_END":
                    ContentCallHelper.callWithRetry(context,
                            autopilotUri, "CALL_MANUAL_SESSION_END", null, null);
                    break;
            }
        }
    };

    public static void registerSessionReceiver(Context context) {
        if (!isAutopilotAvailable(context)) {
            return;
        }
        IntentFilter additionalIntentFilter = new IntentFilter();
        additionalIntentFilter.addAction("hs.app.session.SESSION_START");
        additionalIntentFilter.addAction("hs.app.session.SESSION_END");
        // A sender must hold the permission from PermissionHelper for its broadcast to arrive
        // here. The null handler makes onReceive run on the main thread.
        context.registerReceiver(sessionReceiver, additionalIntentFilter, PermissionHelper.getReceiverPermission(context), null);
    }

}
