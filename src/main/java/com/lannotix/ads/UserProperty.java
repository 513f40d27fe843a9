/*
 * Wraps a JSON object of custom user properties kept as text under prefs_key_custom_user_property
 * in the autopilot preferences. getProperties parses the stored text, and putProperty reads it,
 * adds one field and writes the whole object back. Equality, hash and text form all follow the
 * JSON content.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Custom user properties, sent as the custom audience. They are kept in the autopilot
 * preferences.
 */
public class UserProperty {
    public final JsonObject json;

    public UserProperty(JsonObject json) {
        // A null object becomes an empty one, so json is never null.
        this.json = json == null ? new JsonObject() : json;
    }

    public static UserProperty fromString(String text) {
        return new UserProperty(GsonUtils.parseJsonObject(text));
    }

    public static UserProperty getProperties(Context context) {
        return fromString(DeviceUtils.getAutopilotPrefs(context).getString("prefs_key_custom_user_property", ""));
    }

    public static void putProperty(Context context, String name, String value) {
        UserProperty properties = getProperties(context);
        // Setting a name that already exists replaces its value; other fields are kept.
        properties.json.addProperty(name, value);
        // commit writes synchronously, so the new value is on disk when this returns.
        DeviceUtils.getAutopilotPrefs(context).edit()
                .putString("prefs_key_custom_user_property", properties.toString()).commit();
    }

    public JsonObject getExtras() {
        // Returns the live object, so changes to it change this property.
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // Two properties are equal when their JSON content is equal, regardless of instance.
        return o instanceof UserProperty && ((UserProperty) o).json.equals(json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
