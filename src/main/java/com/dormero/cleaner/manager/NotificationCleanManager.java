/*
 * Empties the static list of held-back notifications kept by the monitor service and cancels the
 * monitor notification that reports them. It does this through a lazily created singleton that
 * holds the application context.
 */
package com.dormero.cleaner.manager;

import android.content.Context;

import com.dormero.cleaner.service.NotificationMonitorService;

/**
 * Drops the captured notifications together with the monitor notification that counts them.
 */
public class NotificationCleanManager {

    private static NotificationCleanManager instance;
    private Context context;

    private NotificationCleanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotificationCleanManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCleanManager(context);
        }
        return instance;
    }

    public void clearNotifications() {
        // The shared static list is cleared in place rather than replaced.
        NotificationMonitorService.notificationInfos.clear();
        NotificationHelper.getInstance(context).cancelMonitorNotification();
    }
}
