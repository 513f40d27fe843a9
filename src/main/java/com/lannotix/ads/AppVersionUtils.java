/*
 * Reads the app's version name and code from the package manager, caching each in a static field,
 * and compares the session's app version with the install's. parseVersionCode turns a version
 * string into a comparable int by packing three parts as base-1000 digits. isAppFlagSet and the
 * two switch checks just report session config or AppStatus values.
 */
package com.lannotix.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class AppVersionUtils {

    /**
     * -1 and null mean not yet read. A version code of 0 is still cached.
     */
    public static int cachedVersionCode = -1;
    public static String cachedVersionName = null;

    public static boolean isAppFlagSet() {
        return HSApplication.getSessionConfig().launchId == 1;
    }

    public static boolean isPrimaryEnabled() {
        return AppStatus.isPrimaryEnabled();
    }

    /**
     * A null or empty name is never served from the cache, so every call asks the package manager
     * again until a non-empty name is found. Returns null when HSApplication.getContext() is null.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        if (HSApplication.getContext() == null) {
            return null;
        }
        final PackageManager packageManager = HSApplication.getContext().getPackageManager();

        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(HSApplication.getContext().getPackageName(),
                    16384);
            cachedVersionName = packageInfo.versionName;

            if (cachedVersionName == null || cachedVersionName.length() <= 0) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // After a failed lookup the stack trace is printed and the cached value, which may be
            // null, is returned.
            e.printStackTrace();
        }

        return cachedVersionName;
    }

    public static boolean isSecondaryEnabled() {
        return AppStatus.isSecondaryEnabled();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * When either code is -1, both sides switch to parsed version strings, so the compared values
     * always share one scale. Equal versions count as not newer.
     */
    public static boolean isVersionNewer() {
        int newVersionCode = HSApplication.getSessionConfig().appVersionCode;
        int currentVersionCode = HSApplication.getInstallConfig().appVersionCode;

        // E.g. a session code of -1 with appVersion "2.0.1" and an install code of 30 with "1.9.0"
        // compare 2000001 against 1009000, giving true.
        if (newVersionCode == -1 || currentVersionCode == -1) {
            newVersionCode = parseVersionCode(HSApplication.getSessionConfig().appVersion);
            currentVersionCode = parseVersionCode(HSApplication.getInstallConfig().appVersion);
        }
        // Equal codes give false, including both sides being 0 because neither string could be
        // parsed.
        if (newVersionCode > currentVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A failed lookup leaves the cache at -1, so the next call tries again.
     */
    public static int getVersionCode() {
        // The >= 0 test counts any stored code, including 0, as a cache hit, so only the -1
        // sentinel forces a lookup.
        if (cachedVersionCode >= 0) {
            return cachedVersionCode;
        }

        if (HSApplication.getContext() == null) {
            // Unlike getVersionName, a missing context gives -1 and leaves the cache untouched.
            return -1;
        }
        final PackageManager packageManager = HSApplication.getContext().getPackageManager();

        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(HSApplication.getContext().getPackageName(),
                    16384);
            // Storing the code here lets later calls skip the package manager entirely.
            cachedVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return cachedVersionCode;
    }

    /**
     * Needs at least three dot-separated numbers, otherwise returns 0. Extra parts are ignored,
     * and parts longer than three characters keep only their first three. For example, "1.2.3"
     * gives 1002003, and "999.999.999", the largest, still fits in an int. A non-numeric part throws NumberFormatException.
     */
    public static int parseVersionCode(final String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // The dot sits in a character class because split takes a regex, where a bare dot matches
        // any character.
        final String[] nums = version.split("[.]");
        // E.g. "1.2" or "7" gives 0.
        if (nums.length < 3) {
            return 0;
        }
        for (int i = 0; i < 3; i++) {
            if (nums[i].length() > 3) {
                final String numDigitError = "Each number of version must < "
                        + 1000 + " : current:"
                        + version;

                // E.g. in "1.2345.6" the middle part keeps "234", so the result is 1234006.
                nums[i] = nums[i].substring(0, 3);
            }
        }

        int versionCode = 0;

        // Leading zeros vanish in parsing, so "01.02.03" gives the same 1002003 as "1.2.3".
        versionCode += Integer.valueOf(nums[0]) * 1000 * 1000;
        versionCode += Integer.valueOf(nums[1]) * 1000;
        versionCode += Integer.valueOf(nums[2]);

        return versionCode;
    }
}
