/*
 * Keeps the application context given to initialize and uses it for every later call. Each setter
 * sends a Bundle to Autopilot's provider under a method name through ContentCallHelper. initialize
 * must run first, since the setters depend on the stored context.
 */
package net.vallara.apevent;

import android.content.Context;
import android.os.Bundle;

import com.lannotix.ads.AutopilotInitializer;
import com.lannotix.ads.ContentCallHelper;

import net.vallara.autopilot.core.AutopilotProvider;

/**
 * The app's autopilot event facade: it starts Autopilot and hands it the user's consent and id.
 */
public class AcbAPEvent {
    private static Context context;

    public static void initialize(Context application) {
        // getApplicationContext keeps the static field from holding on to an activity.
        context = application.getApplicationContext();
        AutopilotInitializer.initialize(context);
    }

    public static void setGdprConsentGranted(boolean granted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_GDPR_STATE_VALUE", granted);
        // No arg is passed; the value travels only in the bundle.
        ContentCallHelper.callWithRetry(context, AutopilotProvider.getContentUri(context), "CALL_SET_GDPR", null, bundle);
    }

    public static void setCustomerUserId(String customerUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_CUSTOMER_USERID_VALUE", customerUserId);
        ContentCallHelper.callWithRetry(context, AutopilotProvider.getContentUri(context), "CALL_SET_CUSTOMER_USERID", null, bundle);
    }
}
