/*
 * Keeps the first install time in inter-process preferences and logs an active event on days 0, 1
 * and 2 after it. trackActiveDays logs nothing until recordInstallTime has stored a time. logEvent
 * remembers the highest value logged under each name, so each day fires at most once and never
 * after a later day.
 */
package com.lannotix.ads;

import android.text.format.DateUtils;

/*
 *  记录安装后第 0、1、2 天的活跃事件
 */
public class InstallTracker {

    public static void trackActiveDays() {
        long installTime = getInstallTime();
        if (installTime == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Division truncates toward zero, so 47 hours after install gives day 1, and a clock up to
        // a day behind the install time still gives day 0.
        long diffDays = (currentTime - installTime) / DateUtils.DAY_IN_MILLIS;
        boolean afterInstallWithinThreeDays = diffDays >= 0 && diffDays <= 2;
        if (!afterInstallWithinThreeDays) {
            return;
        }
        logEvent("lib_app_active_on_day", diffDays);
    }

    public static void recordInstallTime() {
        long savedTime = InterProcessPreferences.getInstance().getLong("lib_app_install_time", 0L);
        // Only the first call writes, so later calls keep the original install time.
        if (savedTime == 0) {
            InterProcessPreferences.getInstance().putLong("lib_app_install_time", System.currentTimeMillis());
        }
    }

    public static void logEvent(String name, long value) {
        // The stored default of -1 lets day 0 log first; the event name gets the number appended,
        // as in lib_app_active_on_day1.
        long remoteValue = InterProcessPreferences.getInstance().getLong(name, -1L);
        if (value > remoteValue) {
            EventLogger.logEvent(name + value);
            InterProcessPreferences.getInstance().putLong(name, value);
        }
    }

    public static long getInstallTime() {
        return InterProcessPreferences.getInstance().getLong("lib_app_install_time", 0L);
    }
}
