/*
 * Answers ContentProvider.call requests by method name, taking the preference file name, key and
 * value from the extras. It writes with commit, so a put is on disk before the call returns. Reads
 * answer with the stored value or the supplied default under EXTRA_VALUE. Puts, remove and clear
 * answer with an empty bundle. The row methods return null or 0; only call does any work.
 */
package net.vallara.autopilot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Serves preference files to every process of the app: each call names the file, the key and the
 * value or default in its extras, and a read answers with the value under "EXTRA_VALUE".
 */
public class PreferenceProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up, since the preferences are opened on each call.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Without extras there is no file name, so the call answers null.
        if (extras == null) {
            return null;
        }
        // The file is opened before the method is checked, so this happens even for a method name
        // that ends up unknown.
        SharedPreferences prefs = getContext().getSharedPreferences(extras.getString("EXTRA_FILE_NAME"), Context.MODE_PRIVATE);
        String key = extras.getString("EXTRA_KEY");
        Bundle result = new Bundle();
        // method must not be null, since a switch on a null string throws NullPointerException.
        switch (method) {
            case "METHOD_PUT_STRING_STABLE":
                // commit, unlike apply, writes synchronously, so a read from another process right
                // after sees the value.
                prefs.edit().putString(key, extras.getString("EXTRA_VALUE")).commit();
                break;
            case "METHOD_PUT_LONG_STABLE":
                // A missing EXTRA_VALUE reads as 0 for numbers and false for booleans, the Bundle
                // getters' defaults, and that value gets stored.
                prefs.edit().putLong(key, extras.getLong("EXTRA_VALUE")).commit();
                break;
            case "METHOD_PUT_INT_STABLE":
                prefs.edit().putInt(key, extras.getInt("EXTRA_VALUE")).commit();
                break;
            case "METHOD_PUT_FLOAT_STABLE":
                prefs.edit().putFloat(key, extras.getFloat("EXTRA_VALUE")).commit();
                break;
            // Both boolean put names do the same thing.
            case "METHOD_PUT_BOOLEAN":
            case "METHOD_PUT_BOOLEAN_STABLE":
                prefs.edit().putBoolean(key, extras.getBoolean("EXTRA_VALUE")).commit();
                break;
            case "METHOD_GET_STRING_STABLE":
                // When the key is absent, the caller's EXTRA_DEFAULT_VALUE comes back; a missing
                // default falls back to null, 0 or false.
                result.putString("EXTRA_VALUE", prefs.getString(key, extras.getString("EXTRA_DEFAULT_VALUE")));
                break;
            case "METHOD_GET_LONG_STABLE":
                result.putLong("EXTRA_VALUE", prefs.getLong(key, extras.getLong("EXTRA_DEFAULT_VALUE")));
                break;
            case "METHOD_GET_INT_STABLE":
                // A key stored with another type makes the typed getter throw ClassCastException.
                result.putInt("EXTRA_VALUE", prefs.getInt(key, extras.getInt("EXTRA_DEFAULT_VALUE")));
                break;
            case "METHOD_GET_FLOAT_STABLE":
                result.putFloat("EXTRA_VALUE", prefs.getFloat(key, extras.getFloat("EXTRA_DEFAULT_VALUE")));
                break;
            case "METHOD_GET_BOOLEAN_STABLE":
                result.putBoolean("EXTRA_VALUE", prefs.getBoolean(key, extras.getBoolean("EXTRA_DEFAULT_VALUE")));
                break;
            case "METHOD_CONTAINS_STABLE":
                // The answer goes under the key itself, not EXTRA_VALUE: for key k the caller
                // reads getBoolean(k).
                result.putBoolean(key, prefs.contains(key));
                break;
            case "METHOD_REMOVE_STABLE":
                prefs.edit().remove(key).commit();
                break;
            case "METHOD_CLEAR_STABLE":
                prefs.edit().clear().commit();
                break;
            default:
                // An unknown method answers null, which callers can tell apart from the empty
                // bundle a put returns.
                return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
