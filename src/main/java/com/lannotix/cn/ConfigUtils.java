/*
 * Wraps the per-config SharedPreferences in typed getters and setters, each reopening the
 * preferences by config name. loadConfig reads the Base64 cache file back into a map. When that
 * file can't be used, loadConfig clears the validators in the caller's ConfigCacheInfo.
 */
package com.lannotix.cn;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannotix.ads.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A config's stored values, in the preferences named after the config, and its cache file,
 * files/<configName> written by RemoteConfig through StringCodec.
 */
public class ConfigUtils {

    private static SharedPreferences prefs(Context context, String configName) {
        // MODE_PRIVATE preferences named by configName, so each config keeps its keys apart from
        // the others'.
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String configName, String key, int defaultValue) {
        return prefs(context, configName).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String configName, String key, int value) {
        // apply writes to disk in the background, but the in-memory copy changes at once, so a
        // read right after already sees the value.
        prefs(context, configName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String configName, String key, long defaultValue) {
        return prefs(context, configName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String configName, String key, long value) {
        prefs(context, configName).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String configName, String key, String defaultValue) {
        return prefs(context, configName).getString(key, defaultValue);
    }

    public static void putString(Context context, String configName, String key, String value) {
        prefs(context, configName).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String configName, String key) {
        prefs(context, configName).edit().remove(key).apply();
    }

    /**
     * Returns the cached config, or null when there is no readable cache file. Without one the
     * stored validators are dropped, so the next fetch asks for the whole config rather than a
     * 304.
     */
    public static Map<String, Object> loadConfig(Context context, String configName, int appId,
                                                 String sdkVersion, ConfigCacheInfo cacheInfo) {
        Map<String, Object> config = null;
        // A missing or unreadable file gives null here and the decode is skipped.
        String content = FileUtils.readString(new File(context.getFilesDir(), configName));
        if (content != null) {
            try {
                // The file holds Base64 text, and decoding gives the text that JsonUtils turns
                // into a map. Any exception from decoding or parsing is caught and treated like a
                // missing file.
                config = JsonUtils.toMap(StringCodec.decode(content));
            } catch (Exception e) {
                config = null;
            }
        }
        // Only the passed object's fields change here; the preferences keep the old validators
        // until the caller saves that object.
        if (config == null) {
            cacheInfo.lastModified = null;
            cacheInfo.etag = null;
        }
        return config;
    }

    /**
     * The part of the config that the splash ad reads before the rest is loaded: the entries of
     * its "splash" map. Empty when the config has none.
     */
    public static Map<String, Object> buildSplashConfig(Context context, Map<String, Object> configMap) {
        Map<String, Object> splash = new HashMap<String, Object>();
        // A null configMap, or a splash value that is missing or not a map, all give the empty
        // result.
        Object value = configMap != null ? configMap.get("splash") : null;
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are copied through String.valueOf, so a null key becomes "null"; the values
                // are the same objects as in the config, not copies.
                splash.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return splash;
    }
}
