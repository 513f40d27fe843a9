/*
 * Stores the cached file's lastModified and etag values as one JSON string in the config's
 * preferences. load reads that string back with Gson and save writes it.
 */
package com.lannotix.cn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The validators of the cached config file, kept with the config's sync state so that clearing
 * that state drops them too.
 */
public class ConfigCacheInfo {
    public String lastModified;
    public String etag;

    /**
     * Returns the stored validators, or empty ones when none are stored.
     */
    public static ConfigCacheInfo load(Context context, String configName) {
        String json = ConfigUtils.getString(context, configName,
            RemoteConfig.GoldeneyeConfigCacheRemoteFileLastModifyInfoKey, "");
        ConfigCacheInfo info = null;
        // A missing key, an empty string or JSON that fails to parse all fall back to an empty
        // instance, so callers never get null.
        if (!TextUtils.isEmpty(json)) {
            try {
                info = new Gson().fromJson(json, ConfigCacheInfo.class);
            } catch (Exception e) {
            }
        }
        return info != null ? info : new ConfigCacheInfo();
    }

    public void save(Context context, String configName) {
        ConfigUtils.putString(context, configName,
            RemoteConfig.GoldeneyeConfigCacheRemoteFileLastModifyInfoKey, new Gson().toJson(this));
    }
}
