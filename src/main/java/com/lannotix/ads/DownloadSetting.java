/*
 * Wraps a JSONObject and reads integers from it by name. obtain ignores downloadId and builds a
 * new instance on each call, e.g. optInt("x", 5) then gives 5.
 */
package com.lannotix.ads;

import org.json.JSONObject;

/**
 * Settings of a download, read by name. No settings are stored, so every lookup gives its default.
 */
public class DownloadSetting {
    public final JSONObject settings;

    public DownloadSetting(JSONObject settings) {
        this.settings = settings;
    }

    public static DownloadSetting obtain(int downloadId) {
        return new DownloadSetting(new JSONObject());
    }

    public int optInt(String name, int fallback) {
        return settings.optInt(name, fallback);
    }
}
