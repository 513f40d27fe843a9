/*
 * Declares the preference operations in two families, Remote and InterProcess, for subclasses to
 * implement, and builds the content URI of the preference provider. The public contains, get and
 * put methods for String, long and boolean always forward to the Remote family. int and float
 * exist only as InterProcess calls, and removal exists only as removeRemote. The static
 * interProcessEnabled flag is shared by every instance in the process.
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.Uri;

/**
 * The preferences API that callers use. In inter-process mode the default preferences file is read
 * and written through the PreferenceProvider, so every process sees one store.
 */
public abstract class ProcessConfig {
    /**
     * Static and mutable: one assignment is seen by every reader in the process. It starts as
     * true.
     */
    public static boolean interProcessEnabled = true;

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.PreferenceProvider");
    }

    public abstract void clearAll();

    public abstract boolean containsInterProcess(String key);

    public abstract boolean containsRemote(String key);

    public abstract void putStringRemote(String key, String value);

    public abstract void putStringInterProcess(String key, String value);

    public abstract String getStringRemote(String key, String value);

    public abstract String getStringInterProcess(String key, String value);

    public abstract void putLongRemote(String key, long value);

    public abstract void putLongInterProcess(String key, long value);

    public abstract long getLongRemote(String key, long defaultValue);

    public abstract long getLongInterProcess(String key, long defaultValue);

    public abstract void putIntInterProcess(String key, int value);

    public abstract int getIntInterProcess(String key, int defaultValue);

    public abstract void putFloatInterProcess(String key, float value);

    public abstract float getFloatInterProcess(String key, float defaultValue);

    public abstract void putBooleanRemote(String key, boolean value);

    public abstract void putBooleanInterProcess(String key, boolean value);

    public abstract boolean getBooleanRemote(String key, boolean defaultValue);

    public abstract void removeRemote(String key);

    /**
     * Each of these convenience methods forwards to its Remote variant unchanged, so overriding a
     * Remote method also changes what they do.
     */
    public boolean contains(String key) {
        return containsRemote(key);
    }

    public String getString(String key, String defaultValue) {
        return getStringRemote(key, defaultValue);
    }

    public void putString(String key, String value) {
        putStringRemote(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return getLongRemote(key, defaultValue);
    }

    public void putLong(String key, long value) {
        putLongRemote(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanRemote(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        putBooleanRemote(key, value);
    }
}
