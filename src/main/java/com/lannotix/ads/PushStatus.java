/*
 * Reports whether the app may post notifications, and how many of its notifications are currently
 * showing.
 */
package com.lannotix.ads;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PushStatus {
    public static Boolean getNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static int getNotificationCount(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns zero when the notification system service is null; otherwise returns the length
        // of the active notification array.
        return manager == null ? 0 : manager.getActiveNotifications().length;
    }
}
