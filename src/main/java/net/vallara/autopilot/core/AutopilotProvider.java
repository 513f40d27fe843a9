/*
 * Lets other processes reach Autopilot's settings through ContentProvider.call. Each method name
 * writes one value to the PREFS_AUTO_PILOT preferences, and the session and active calls also
 * forward to the Autopilot singleton once it is initialized. onCreate stores the application
 * context in a static field, so isGdprConsentGranted can read the same preferences without a
 * provider instance. Query, insert, update and delete do nothing, so call is the provider's only
 * working entry.
 */
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lannotix.ads.AppLifecycle;
import com.lannotix.ads.Autopilot;
import com.lannotix.ads.ServiceLocator;

/**
 * Autopilot's entry for the app's processes: the GDPR consent, the customer user id and the manual
 * session state are kept in the autopilot preferences ("PREFS_AUTO_PILOT").
 */
public class AutopilotProvider extends ContentProvider {

    /**
     * Builds the authority from the package name plus a fixed suffix, so every app that embeds the
     * provider gets its own authority; callers pass this URI to call.
     */
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.AutopilotProvider");
    }

    /**
     * Null until the system creates the provider, and until then isGdprConsentGranted reports
     * false.
     */
    public static Context appContext;

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        return true;
    }

    /**
     * Whether the user granted GDPR consent (CALL_SET_GDPR).
     */
    public static boolean isGdprConsentGranted() {
        // Returns false both before onCreate and when CALL_SET_GDPR has never stored a value.
        return appContext != null && appContext.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE)
                .getBoolean("prefs_key_is_gdpr_consent_granted", false);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
        switch (method) {
            case "CALL_SET_GDPR":
                // commit writes synchronously, so the value is stored before call returns and the
                // next read of these preferences sees it.
                prefs.edit().putBoolean("prefs_key_is_gdpr_consent_granted", extras.getBoolean("EXTRA_KEY_GDPR_STATE_VALUE")).commit();
                break;
            case "CALL_SET_CUSTOMER_USERID":
                prefs.edit().putString("Prefs_key.Customer.UserId", extras.getString("EXTRA_KEY_CUSTOMER_USERID_VALUE")).commit();
                break;
            case "CALL_MANUAL_SESSION_ENABLE":
                prefs.edit().putBoolean("prefs_key_manual_session_enabled", true).commit();
                break;
            case "CALL_MANUAL_SESSION_START":
                // The started flag is written before Autopilot is told, and it is written whether
                // or not Autopilot is initialized.
                prefs.edit().putBoolean("prefs_key_session_started", true).commit();
                // A return from the background closes the last session and logs main_app_open for
                // the new one; the first session was opened when Autopilot started.
                if (!Autopilot.getInstance().isUninitialized()
                        && ServiceLocator.getInstance().getService(AppLifecycle.class).onSessionStart()) {
                    Autopilot.getInstance().startSession(getContext());
                }
                break;
            case "CALL_MANUAL_SESSION_END":
                prefs.edit().putBoolean("prefs_key_session_started", false).commit();
                // Going to the background stores a pending close; the real one follows on return.
                if (!Autopilot.getInstance().isUninitialized()) {
                    ServiceLocator.getInstance().getService(AppLifecycle.class).onSessionEnd();
                }
                break;
            case "CALL_REQUEST_ACTIVE_FRAMEWORK":
                // The framework asks Autopilot to log its active event.
                if (!Autopilot.getInstance().isUninitialized()) {
                    Autopilot.getInstance().logActive(getContext(), true);
                }
                break;
            default:
                // Unknown method names return null, while every handled one returns an empty
                // Bundle, which lets a caller tell the two apart.
                return null;
        }
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the URI and serves no rows; only call carries data.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
