/*
 * Decides whether a session counts as active. At session start an archived topic makes it active,
 * and a forced state always does. Otherwise the last recorded time is compared with the current
 * clock through the debug interval check.
 */
package com.lannotix.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimedSessionChecker extends SessionChecker {
    public TimedSessionChecker(Context context, @NonNull ServerUrls deviceInfo, @Nullable SessionStore sessionStore, @NonNull Topic topic) {
        super(context, deviceInfo, sessionStore, topic);
    }

    @Override
    public boolean isSessionActive(boolean isSessionStart) {
        if (isSessionStart && ArchivedTopicChecker.isArchived(getTopic())) {
            return true;
        }
        if (isForced()) {
            return true;
        }
        // false only when a previous time is recorded and the interval to now is not positive
        long prevTime = getLastTime();
        return !(prevTime > 0 && DebugChecker.intervalBetween(prevTime, System.currentTimeMillis()) <= 0);
    }
}
