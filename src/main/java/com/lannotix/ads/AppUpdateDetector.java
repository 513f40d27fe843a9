/*
 * Reports whether the installed app has been updated since its first install, by comparing the
 * package's first install time with its last update time.
 */
package com.lannotix.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

/**
 * 检测APP是否升级过
 */
public class AppUpdateDetector {
    /**
     * 0 means no update has been seen yet, and only 1 is ever stored, so each call queries
     * PackageManager again until an update is found.
     */
    public static int updateState = 0;

    public static boolean isAppUpdated() {
        if (updateState == 0) {
            try {
                PackageManager packageManager = HSApplication.getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(HSApplication.getContext().getPackageName(), 0);
                long firstInstallTime = packageInfo.firstInstallTime;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                if (lastUpdateTime > firstInstallTime) {
                    updateState = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateState == 1;
    }
}
