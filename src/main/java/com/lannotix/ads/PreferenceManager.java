/*
 * Keeps one shared instance that writes a map of values into a single private preferences file and
 * reads single keys back. saveData turns every value into a string first, so getData returns a
 * String for anything saved through this class, whatever type it was given.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Saves values by key in shared preferences and reads them back.
 */
public class PreferenceManager {
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preference_manager", Context.MODE_PRIVATE);
    }

    /**
     * Stores each value as its string form.
     */
    public void saveData(Context context, Map<String, Object> data) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // String.valueOf turns a null value into the text "null", so a null entry is stored
            // rather than skipped.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    /**
     * The stored value of key, or fallback when none is stored.
     */
    public Object getData(Context context, String key, Object fallback) {
        // Looks the key up in the getAll map, so a value stored under any type is found, not only
        // strings.
        Object value = preferences(context).getAll().get(key);
        return value != null ? value : fallback;
    }
}
