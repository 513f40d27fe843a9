/*
 * Keeps one JSON object as a string under "values" in a private preferences file. putValues reads
 * the stored object, replaces each top-level key present in the new values, and writes the whole
 * object back. getStoredValues parses a fresh copy on each call, so changing that copy changes
 * nothing stored.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Values of the config's "values" object, kept in preferences.
 */
public class ConfigurationService {
    public final SharedPreferences prefs;

    public ConfigurationService(Context context) {
        prefs = context.getSharedPreferences("autopilot_values", Context.MODE_PRIVATE);
    }

    public JsonObject getStoredValues() {
        JsonObject values = GsonUtils.parseJsonObject(prefs.getString("values", null));
        return values == null ? new JsonObject() : values;
    }

    public void putValues(JsonObject newValues) {
        // A null argument is ignored and the stored values stay as they are.
        if (newValues == null) {
            return;
        }
        JsonObject values = getStoredValues();
        for (Map.Entry<String, JsonElement> entry : newValues.entrySet()) {
            values.add(entry.getKey(), entry.getValue());
        }
        prefs.edit().putString("values", values.toString()).commit();
    }
}
