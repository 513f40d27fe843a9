/*
 * When executed, calls the provider at the content URI with method CALL_REQUEST_ACTIVE_FRAMEWORK
 * through callWithRetry, with no argument or extras.
 */
package com.lannotix.ads;

import android.content.Context;

import net.vallara.autopilot.core.AutopilotProvider;

public final class FrameworkActivator implements ActivationRequest {
    public final Context appContext;

    public FrameworkActivator(Context appContext) {
        // The application context is kept so this request holds no activity.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void execute() {
        ContentCallHelper.callWithRetry(appContext, AutopilotProvider.getContentUri(appContext), "CALL_REQUEST_ACTIVE_FRAMEWORK", null, null);
    }
}
