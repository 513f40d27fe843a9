/*
 * Stores key-value settings in one SharedPreferences file per instance, and sends reads and writes
 * through a content provider call when the global ProcessConfig.interProcessEnabled flag is set.
 * Two routing layers sit over the final *Local methods. The *Remote methods use the provider only
 * for the default "<package>_preferences" file; for any other file they run a debug check and fall
 * back to the local file. The *InterProcess methods use the provider for whatever file the
 * instance holds. Each provider call packs the file name, the key and the value or default into a
 * Bundle for ContentCallHelper.callWithRetry, and readers return the caller's default when no
 * result comes back.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * SharedPreferences wrapper. When inter-process mode is on, the calls are forwarded
 * through {@link RemoteCallProvider} instead of touching the file directly.
 */
public class InterProcessPreferences extends PrefsDebugLog {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so another thread never
     * sees a half-built instance. Both getInstance forms build it with the default-file
     * constructor.
     */
    public static volatile InterProcessPreferences instance;
    /**
     * Every *Remote method and clearAll compare this with packageName + "_preferences", and a
     * match is the only case they hand to the provider. It is also sent as EXTRA_FILE_NAME in each
     * provider call.
     */
    public String fileName;
    public String packageName;
    /**
     * Application context used for provider calls. The preferences field is opened from the
     * context passed to the constructor, not from this one.
     */
    public Context context;
    public SharedPreferences preferences;

    /**
     * Opens the default file, named from the package. For package "a.b" the file is
     * "a.b_preferences", which is exactly the name the *Remote methods route to the provider.
     */
    public InterProcessPreferences(Context context) {
        this.fileName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Opens any named file. Unless its name equals the default one, the *Remote methods keep it
     * local, while the *InterProcess methods still send it to the provider under this name.
     */
    public InterProcessPreferences(Context appContext, String file) {
        this.fileName = file;
        this.packageName = appContext.getPackageName();
        this.context = appContext.getApplicationContext();
        preferences = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Lazily builds the shared default-file instance from the application-wide context. The lock
     * plus the second null check ensure only one instance is created when several threads make the
     * first call at once.
     */
    public static ProcessConfig getInstance() {
        if (instance == null) {
            synchronized (InterProcessPreferences.class) {
                if (instance == null) {
                    instance = new InterProcessPreferences(HSApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Works like the no-argument form, but the given context is used only if no instance exists
     * yet. After that it is ignored and the existing instance is returned.
     */
    public static ProcessConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InterProcessPreferences.class) {
                if (instance == null) {
                    instance = new InterProcessPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh, uncached instance for the named file on each call. It never sets or
     * replaces the shared instance.
     */
    public static InterProcessPreferences create(Context context, String fileName) {
        return new InterProcessPreferences(context, fileName);
    }

    // Only the default preferences file is routed through the provider; other files stay local.
    @Override
    public void clearAll() {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                clearRemote();
                return;
            }
            // Reached for a non-default file in inter-process mode. The debug hook gets false and
            // the hint text, and if it returns, the local clear below runs.
            PrefsDebugLog.throwInDebug(fileName, false, "should use clearInterProcess() instead");
        }
        clearLocal();
    }

    /**
     * This is the provider-backed query that containsRemote routes to. The debug
     * check runs only when inter-process mode is on. With the mode off, it reads the local file.
     */
    @Override
    public boolean containsInterProcess(String key) {
        if (!ProcessConfig.interProcessEnabled) {
            return containsLocal(key);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use contains() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        // Asks the provider, with retries, whether this file holds the key.
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_CONTAINS_STABLE", null, params);
        // The answer is read under the key itself rather than EXTRA_VALUE. A null result counts as
        // absent, so a failed call reports false.
        return result != null && result.getBoolean(key);
    }

    @Override
    public void putStringRemote(String key, String value) {
        if (ProcessConfig.interProcessEnabled) {
            // Example with package "a.b": file "a.b_preferences" is written through the provider,
            // while "a.b_other" goes through the debug check and is written to the local file.
            if (fileName.equals(packageName + "_preferences")) {
                putStringInterProcess(key, value);
                return;
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use putStringInterProcess() instead");
        }
        putStringLocal(key, value);
    }

    @Override
    public void putStringInterProcess(String key, String value) {
        // With the mode off, each *InterProcess method falls back to its local counterpart, so
        // callers need not check the flag themselves.
        if (!ProcessConfig.interProcessEnabled) {
            putStringLocal(key, value);
            return;
        }
        // The debug hook gets true on the provider path here, and false on the local-fallback path
        // of the *Remote methods.
        PrefsDebugLog.throwInDebug(fileName, true, "should use putString() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putString("EXTRA_VALUE", value);
        // The returned Bundle is discarded, so the caller gets no report of whether the write
        // reached the provider.
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_PUT_STRING_STABLE", null, params);
    }

    @Override
    public String getStringRemote(String key, String value) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getStringInterProcess(key, value);
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use getStringInterProcess() instead");
        }
        // Mode off or non-default file: read straight from this instance's SharedPreferences.
        return getStringLocal(key, value);
    }

    @Override
    public String getStringInterProcess(String key, String value) {
        if (!ProcessConfig.interProcessEnabled) {
            return getStringLocal(key, value);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use getString() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putString("EXTRA_DEFAULT_VALUE", value);
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_GET_STRING_STABLE", null, params);
        // Falls back to the caller's default in two cases: a null result from a failed call, and a
        // result Bundle without EXTRA_VALUE.
        return result == null ? value : result.getString("EXTRA_VALUE", value);
    }

    @Override
    public void putLongRemote(String key, long value) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putLongInterProcess(key, value);
                return;
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use putLongInterProcess() instead");
        }
        putLongLocal(key, value);
    }

    @Override
    public void putLongInterProcess(String key, long value) {
        if (!ProcessConfig.interProcessEnabled) {
            putLongLocal(key, value);
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use putLong() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putLong("EXTRA_VALUE", value);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_PUT_LONG_STABLE", null, params);
    }

    /**
     * Same routing as putStringRemote. Only the default file in inter-process mode goes through
     * getLongInterProcess.
     */
    @Override
    public long getLongRemote(String key, long defaultValue) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getLongInterProcess(key, defaultValue);
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use getLongInterProcess() instead");
        }
        return getLongLocal(key, defaultValue);
    }

    @Override
    public long getLongInterProcess(String key, long defaultValue) {
        if (!ProcessConfig.interProcessEnabled) {
            return getLongLocal(key, defaultValue);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use getLong() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_GET_LONG_STABLE", null, params);
        // Bundle.getLong returns the default when EXTRA_VALUE is missing or not stored as a long,
        // so a type mismatch also yields defaultValue.
        return result == null ? defaultValue : result.getLong("EXTRA_VALUE", defaultValue);
    }

    /**
     * For int values this class has only this provider form and the local form. With the mode on,
     * any file name goes to the provider.
     */
    @Override
    public void putIntInterProcess(String key, int value) {
        if (!ProcessConfig.interProcessEnabled) {
            putIntLocal(key, value);
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use putInt() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putInt("EXTRA_VALUE", value);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_PUT_INT_STABLE", null, params);
    }

    @Override
    public int getIntInterProcess(String key, int defaultValue) {
        if (!ProcessConfig.interProcessEnabled) {
            return getIntLocal(key, defaultValue);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use getInt() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_GET_INT_STABLE", null, params);
        // As with the other getters, a null result or a missing EXTRA_VALUE gives back
        // defaultValue.
        return result == null ? defaultValue : result.getInt("EXTRA_VALUE", defaultValue);
    }

    /**
     * Like putIntInterProcess, this goes to the provider for any file name when inter-process mode
     * is on.
     */
    @Override
    public void putFloatInterProcess(String key, float value) {
        if (!ProcessConfig.interProcessEnabled) {
            putFloatLocal(key, value);
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use putFloat() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putFloat("EXTRA_VALUE", value);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_PUT_FLOAT_STABLE", null, params);
    }

    @Override
    public float getFloatInterProcess(String key, float defaultValue) {
        if (!ProcessConfig.interProcessEnabled) {
            return getFloatLocal(key, defaultValue);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use getFloat() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_GET_FLOAT_STABLE", null, params);
        // getFloat likewise returns defaultValue when the key is absent or holds a non-float
        // value.
        return result == null ? defaultValue : result.getFloat("EXTRA_VALUE", defaultValue);
    }

    @Override
    public void putBooleanRemote(String key, boolean value) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putBooleanInterProcess(key, value);
                return;
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use putBooleanInterProcess() instead");
        }
        putBooleanLocal(key, value);
    }

    @Override
    public void putBooleanInterProcess(String key, boolean value) {
        if (!ProcessConfig.interProcessEnabled) {
            putBooleanLocal(key, value);
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use putBoolean() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putBoolean("EXTRA_VALUE", value);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_PUT_BOOLEAN_STABLE", null, params);
    }

    @Override
    public boolean getBooleanRemote(String key, boolean defaultValue) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getBooleanInterProcess(key, defaultValue);
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use getBooleanInterProcess() instead");
        }
        return getBooleanLocal(key, defaultValue);
    }

    public boolean getBooleanInterProcess(String key, boolean defaultValue) {
        if (!ProcessConfig.interProcessEnabled) {
            return getBooleanLocal(key, defaultValue);
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use getBoolean() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        params.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_GET_BOOLEAN_STABLE", null, params);
        // A false result cannot be told apart from a failed call when defaultValue is false, since
        // both return false.
        return result == null ? defaultValue : result.getBoolean("EXTRA_VALUE", defaultValue);
    }

    @Override
    public void removeRemote(String key) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                removeInterProcess(key);
                return;
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use removeInterProcess() instead");
        }
        removeLocal(key);
    }

    /**
     * Removes the key from the provider-held file. As with the writes, the response is not
     * checked.
     */
    public void removeInterProcess(String key) {
        if (!ProcessConfig.interProcessEnabled) {
            removeLocal(key);
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use remove() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        params.putString("EXTRA_KEY", key);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_REMOVE_STABLE", null, params);
    }

    /**
     * Routing entry point for contains. It delegates to containsInterProcess, which holds the provider
     * call.
     */
    @Override
    public boolean containsRemote(String key) {
        if (ProcessConfig.interProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return containsInterProcess(key);
            }
            PrefsDebugLog.throwInDebug(fileName, false, "should use containsInterProcess() instead");
        }
        return containsLocal(key);
    }

    /**
     * Follows the *InterProcess pattern: provider for any file when the mode is on, local clear
     * otherwise. clearAll calls it for the default file, and only the file name is sent, so the
     * request covers that whole file.
     */
    public void clearRemote() {
        if (!ProcessConfig.interProcessEnabled) {
            clearLocal();
            return;
        }
        PrefsDebugLog.throwInDebug(fileName, true, "should use clear() instead");
        Bundle params = new Bundle();
        params.putString("EXTRA_FILE_NAME", fileName);
        ContentCallHelper.callWithRetry(context, ProcessConfig.getProviderUri(context), "METHOD_CLEAR_STABLE", null, params);
    }

    /**
     * The Local writers use apply(), which updates the in-memory map at once and writes the file
     * asynchronously. They return before the disk write finishes and report no errors.
     */
    public final void putIntLocal(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public final void putLongLocal(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public final void putStringLocal(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Local readers return the default when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public final String getStringLocal(String key, String value) {
        return preferences.getString(key, value);
    }

    public final int getIntLocal(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public final long getLongLocal(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public final void putFloatLocal(String key, float defaultValue) {
        preferences.edit().putFloat(key, defaultValue).apply();
    }

    public final void putBooleanLocal(String key, boolean defaultValue) {
        preferences.edit().putBoolean(key, defaultValue).apply();
    }

    public final float getFloatLocal(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public final boolean getBooleanLocal(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public final void removeLocal(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Empties only this instance's file. Other files and the provider side are untouched.
     */
    public final void clearLocal() {
        preferences.edit().clear().apply();
    }

    /**
     * Checks this process's in-memory view of the file. With the mode on, contains for the default
     * file goes to the provider instead.
     */
    public final boolean containsLocal(String key) {
        return preferences.contains(key);
    }
}
