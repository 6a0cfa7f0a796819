package com.dormero.cleaner.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationManagerCompat;

import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Notification listener of the cleaner. While the quiet-notifications switch is on, a notification
 * posted by an app on the quiet list is cancelled and kept in notificationInfos; event 20 and the
 * monitor notification report it. Event 19 tells that the listener is connected.
 */
public class NotificationMonitorService extends NotificationListenerService {

    public static ArrayList<NotificationInfo> notificationInfos = new ArrayList<>();

    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Disables and re-enables the component so the system binds it again, then opens the
     * notification-access settings where the user turns the listener on.
     */
    public static void refreshListenerBinding(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, NotificationMonitorService.class);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Splits the stored comma list, e.g. "a.b,c.d," gives {a.b, c.d}. Empty parts are skipped.
     */
    public static HashSet<String> splitToSet(String packages) {
        HashSet<String> set = new HashSet<>();
        if (packages != null) {
            for (String pkg : packages.split(",")) {
                if (pkg.length() > 0) {
                    set.add(pkg);
                }
            }
        }
        return set;
    }

    public static void removeNotificationAt(int position) {
        if (position < notificationInfos.size()) {
            notificationInfos.remove(position);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        EventBus.post(19, 0L, null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        if (!prefs.isQuietNotificationsSwitch()
                || !splitToSet(prefs.getQuietNotificationsBackList()).contains(sbn.getPackageName())) {
            return;
        }
        cancelNotification(sbn.getKey());

        Bundle extras = sbn.getNotification().extras;
        NotificationInfo info = new NotificationInfo();
        info.setStatusBarNotification(sbn);
        info.setPackageName(sbn.getPackageName());
        info.setTitle(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")));
        info.setContent(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        info.setSubText(String.valueOf(extras.getCharSequence(Notification.EXTRA_SUB_TEXT, "")));
        info.setPostTime(sbn.getPostTime());
        info.setKey(sbn.getKey());
        info.setGroupKey(sbn.getGroupKey());
        info.setNotificationId(sbn.getId());
        notificationInfos.add(info);

        EventBus.post(20, 0L, null);
        NotificationHelper.getInstance(this).showMonitorNotification();
    }
}
