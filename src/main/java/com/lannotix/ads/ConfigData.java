/*
 * Typed getters over the data object of a config response: a missing auth_token gives null,
 * tracking gives false, server time gives 0 and flags give an empty object.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

/**
 * The "data" part of a config response: auth_token, tracking_enabled, environment, server_time
 * and the flags upload_mode, upload_disabled, status and blocked.
 */
public class ConfigData {
    public final JsonObject json;

    public ConfigData(JsonObject json) {
        this.json = json;
    }

    public String getAuthToken() {
        // The has check keeps a missing auth_token null, whatever getStringValue would return for
        // it.
        return json.has("auth_token") ? GsonUtils.getStringValue(json, "auth_token") : null;
    }

    public boolean isTrackingEnabled() {
        Boolean enabled = GsonUtils.getBoolean(json, "tracking_enabled");
        return enabled != null && enabled;
    }

    public String getEnvironment() {
        return GsonUtils.getStringValue(json, "environment");
    }

    public long getServerTime() {
        Long time = GsonUtils.getLong(json, "server_time");
        return time == null ? 0 : time;
    }

    public JsonObject getFlags() {
        JsonObject flags = GsonUtils.getJsonObject(json, "flags");
        // A new empty object is returned when flags is missing, so callers need not check for
        // null.
        return flags == null ? new JsonObject() : flags;
    }
}
