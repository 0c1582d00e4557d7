package com.km.beforeaftercollages.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.km.beforeaftercollages.notification.NotificationHelper;
import com.km.beforeaftercollages.util.AppPreferences;

/**
 * Receives the reminder alarm of ReminderScheduler and posts the collage notification.
 */
public class ReminderReceiver extends BroadcastReceiver {

    /** Id of the posted notification; each reminder replaces the one before. */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = NotificationHelper.buildNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        AppPreferences.setLastNotificationDate(context, System.currentTimeMillis());
    }
}
