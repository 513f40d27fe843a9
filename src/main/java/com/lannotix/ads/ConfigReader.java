/*
 * Static reads of RemoteConfig values, each addressed by an array of keys and falling back to the
 * caller's default. getBoolean prefixes a section key, getInt and readFloat accept only numeric
 * values, and listeners are held in one static list.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ads SDK's view of the app config (RemoteConfig): values by their path of keys, the caller's
 * default when a path is missing.
 */
public class ConfigReader {
    private static final List<ConfigListener> listeners = new ArrayList<>();

    public static boolean readBoolean(boolean defaultValue, String[] path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    /**
     * A flag read under a section of the config (such as a vendor's title).
     */
    public static boolean getBoolean(String section, boolean defaultValue, String[] path) {
        // The section becomes the first key: section "s" with path {"a","b"} gives {"s","a","b"}.
        String[] full = new String[path.length + 1];
        full[0] = section;
        System.arraycopy(path, 0, full, 1, path.length);
        return readBoolean(defaultValue, full);
    }

    public static int getInt(int defaultValue, String[] path) {
        // path needs at least one key. All keys but the last select a map and the last is looked
        // up in it, so {"x","y"} reads key "y" of the map at {"x"}.
        Object value = RemoteConfig.getMap(Arrays.copyOf(path, path.length - 1)).get(path[path.length - 1]);
        // Any non-Number value, such as the string "5", gives the default; decimals are truncated,
        // so 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static float readFloat(float defaultValue, String[] path) {
        Object value = RemoteConfig.getMap(Arrays.copyOf(path, path.length - 1)).get(path[path.length - 1]);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    /**
     * The config's version, "" when it has none.
     */
    public static String getVersion() {
        return RemoteConfig.getString("", "app", "version");
    }

    /**
     * The version of the adapter of vendor, "" when the config names none.
     */
    public static String getAdapterVersion(String vendor) {
        return RemoteConfig.getString("", "app", "adapterVersions", vendor);
    }

    /**
     * The config is read from the app's assets, so the listener is kept for a config change.
     */
    public static synchronized void addListener(ConfigListener listener) {
        listeners.add(listener);
    }
}
