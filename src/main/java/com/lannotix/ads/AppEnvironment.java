/*
 * Static helpers that read app and device details: the APK source path, version code, storage and
 * data paths, files directory, package name and the running Application. Each helper catches any
 * Throwable, so callers get an empty string, 0 or null instead of an exception. Strings are
 * trimmed before they are returned. The helpers share no state and can be called in any order.
 */
package com.lannotix.ads;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.lang.reflect.Method;

public class AppEnvironment {
    /**
     * A null context or a null sourceDir both end in an empty string, because the thrown exception
     * is swallowed and the initial value is kept.
     */
    public static String getAppSourceDir(Context context) {
        String sourceDir = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable e) {
        }
        return sourceDir != null ? sourceDir.trim() : "";
    }

    /**
     * Reads the versionCode of this app's own package from PackageManager. Because 0 is also the
     * failure value, a failed lookup looks the same as a version code of 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
        }
        return versionCode;
    }

    /**
     * Gives the absolute path of the primary external storage directory, or an empty string if the
     * call throws or returns null.
     */
    public static String getExternalStoragePath() {
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Throwable e) {
        }
        return path == null ? "" : path.trim();
    }

    /**
     * Uses getPath rather than getAbsolutePath, so the path is returned exactly as the platform
     * reports it.
     */
    public static String getDataDirectoryPath() {
        String path = null;
        try {
            path = Environment.getDataDirectory().getPath();
        } catch (Throwable e) {
        }
        return path == null ? "" : path.trim();
    }

    /**
     * Gives the absolute path of the app's private files directory, or an empty string if the
     * context is null or the call fails.
     */
    public static String getFilesDirPath(Context context) {
        String dataDir = "";
        try {
            dataDir = context.getFilesDir().getAbsolutePath();
        } catch (Throwable e) {
        }
        return dataDir != null ? dataDir.trim() : "";
    }

    /**
     * Finds the running Application without a Context by calling the static
     * ActivityThread.currentApplication() through reflection. It returns null if the class or
     * method can't be reached, if the call fails, or if the result is not an Application.
     */
    @SuppressLint("PrivateApi")
    public static Application getCurrentApplication() {
        Application application = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            // The receiver is null because currentApplication is a static method.
            Object obj = method.invoke(null, null);
            if (obj != null && (obj instanceof Application)) {
                application = (Application) obj;
            }
        } catch (Throwable e) {
        }
        return application;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Throwable e) {
        }
        return packageName != null ? packageName.trim() : "";
    }
}
