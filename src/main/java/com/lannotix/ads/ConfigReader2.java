package com.lannotix.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ads SDK's view of the app config (RemoteConfig): values by their path of keys, the caller's
 * default when a path is missing.
 */
public class ConfigReader2 {
    private static final List<ConfigListener> listeners = new ArrayList<>();

    public static boolean readBoolean(boolean defaultValue, String[] path) {
        return RemoteConfig.getBoolean(defaultValue, path);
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
