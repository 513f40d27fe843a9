/*
 * Eager singleton; upload writes the JSON text of data to the debug log under the tag
 * CrashUploader, and a null data prints "null".
 */
package com.lannotix.ads;

import org.json.JSONObject;

/**
 * Uploads crash data. No upload endpoint is configured here, so it only logs.
 */
public class CrashUploader {
    private static final CrashUploader INSTANCE = new CrashUploader();

    public static CrashUploader getInstance() {
        return INSTANCE;
    }

    public void upload(JSONObject data) {
        LevelLogger.debug("CrashUploader", String.valueOf(data));
    }
}
