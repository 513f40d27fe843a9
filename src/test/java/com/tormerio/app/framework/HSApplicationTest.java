/*
 * Checks app start under Robolectric: the installation id and launch counters across a relaunch,
 * that GDPR consent and the customer user id reach the autopilot preference provider, that
 * activity start and stop open and close sessions, and that RemoteConfig reads the shipped config
 * with defaults. prefsCall reads one value through a content call to that provider.
 */
package com.tormerio.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lannotix.ads.AppLifecycle;
import com.lannotix.ads.ContentCallHelper;
import com.lannotix.ads.CustomerUserIdManager;
import com.lannotix.ads.RemoteConfig;
import com.lannotix.ads.ServiceLocator;
import com.lannotix.ads.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSApplicationTest {

    private static Bundle prefsCall(Context context, String method, String key, Bundle extras) {
        extras.putString("EXTRA_FILE_NAME", "PREFS_AUTO_PILOT");
        extras.putString("EXTRA_KEY", key);
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.PreferenceProvider");
        return ContentCallHelper.callWithRetry(context, uri, method, null, extras);
    }

    @Test
    public void firstStartThenRelaunchKeepsInstallationIdAndCountsLaunches() {
        HSApplication first = (HSApplication) RuntimeEnvironment.getApplication();
        String installationId = HSApplication.getInstallationId();
        assertFalse(installationId.isEmpty());
        // The first start is launch 1 in both the session config and the install config.
        assertEquals(1, HSApplication.getSessionConfig().launchId);
        assertEquals("1.0", HSApplication.getSessionConfig().appVersion);
        assertEquals(1, HSApplication.getInstallConfig().launchId);
        // Lets start-up tasks posted to the main looper finish before the relaunch.
        shadowOf(Looper.getMainLooper()).idle();

        // The relaunch reuses the same base context, so stored data survives. The installation id
        // stays, the session launch id rises to 2, and the install config keeps launch 1.
        HSApplication relaunch = new HSApplication();
        relaunch.attachBaseContext(first.getBaseContext());
        relaunch.onCreate();

        assertEquals(installationId, HSApplication.getInstallationId());
        assertEquals(2, HSApplication.getSessionConfig().launchId);
        assertEquals(1, HSApplication.getInstallConfig().launchId);
    }

    @Test
    public void gdprConsentAndCustomerUserIdReachTheProviders() {
        Context context = RuntimeEnvironment.getApplication();
        // Consent must already be granted after start, both through the provider and through
        // UserPrefs.
        assertTrue(prefsCall(context, "METHOD_GET_BOOLEAN_STABLE", "prefs_key_is_gdpr_consent_granted", new Bundle()).getBoolean("EXTRA_VALUE"));
        assertTrue(UserPrefs.getGdprStatus(context));

        // The new id must be readable at once through the provider and UserPrefs, with no looper
        // idling in between.
        CustomerUserIdManager.setCustomerUserId("player-42");

        assertEquals("player-42", prefsCall(context, "METHOD_GET_STRING_STABLE", "Prefs_key.Customer.UserId", new Bundle()).getString("EXTRA_VALUE"));
        assertEquals("player-42", UserPrefs.getCustomerUserId(context));
    }

    @Test
    public void activitiesStartAndEndTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        // Manual sessions must be switched on at start, so sessions follow the activities rather
        // than some other trigger.
        assertTrue(context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE).getBoolean("prefs_key_manual_session_enabled", false));

        AppLifecycle lifecycle = ServiceLocator.getInstance().getService(AppLifecycle.class);
        // setup drives the activity through create, start and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE).getBoolean("prefs_key_session_started", false));
        assertEquals(1, lifecycle.sessionCount);

        // Stopping the only activity must end the session and clear prefs_key_session_started.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE).getBoolean("prefs_key_session_started", true));

        // Coming back from the background starts one new session.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lifecycle.sessionCount);
        assertNotNull(lifecycle.getSessionId());
    }

    @Test
    public void remoteConfigReadsTheShippedConfigAndFallsBackToTheDefault() {
        assertEquals("https://www.example.com/privacy.html",
                RemoteConfig.getString("default", new String[]{"Application", "Modules", "PrivacyURL"}));
        // A key missing from the shipped config gives back the default.
        assertEquals("default", RemoteConfig.getString("default", new String[]{"Application", "Modules", "Missing"}));
        assertEquals(100, RemoteConfig.getInt(7, new String[]{"libCommons", "Analytics", "FlyerSendProbability"}));
        // A key that yields no int, here UMAppKey, gives back the default 7.
        assertEquals(7, RemoteConfig.getInt(7, new String[]{"libCommons", "Analytics", "UMAppKey"}));
    }
}
