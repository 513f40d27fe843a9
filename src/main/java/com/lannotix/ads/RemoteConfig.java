/*
 * Loads the JSON asset lazily on first access and caches it in a static field. The typed getters
 * walk a key path through nested objects and return their default when the path breaks or the
 * value has a different type. An empty path selects the whole config object.
 */
package com.lannotix.ads;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's static config, shipped as the asset remote_config.json. A value is read by its path of
 * keys; a missing path gives the caller's default.
 */
public class RemoteConfig {
    private static JSONObject config;

    /**
     * Synchronized so two threads never parse the asset at the same time. After the first call,
     * the cached object is returned without reading the asset again.
     */
    private static synchronized JSONObject config() {
        if (config == null) {
            try (InputStream in = HSApplication.getContext().getAssets().open("remote_config.json")) {
                // The \A delimiter makes next() read the whole stream as one token. An empty asset
                // makes next() throw, and like any read or parse error that leaves an empty
                // object, so every lookup then gets its default.
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                config = new JSONObject();
            }
        }
        return config;
    }

    private static Object get(String... path) {
        Object node = config();
        for (String key : path) {
            // A path that runs into a non-object ends with null instead of throwing; for example,
            // ("a", "b") where a is 5 gives null.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            // opt returns null for a missing key. That null either becomes the result or stops the
            // walk at the next step.
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        // Any Number is accepted and truncated by intValue, so 2.9 reads as 2. A numeric string
        // such as "3" gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static Map<String, Object> getMap(String... path) {
        Map<String, Object> map = new HashMap<>();
        Object value = get(path);
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The map holds the raw JSON nodes, so nested objects stay JSONObject. A missing
                // or non-object path gives an empty map.
                map.put(key, ((JSONObject) value).opt(key));
            }
        }
        return map;
    }
}
