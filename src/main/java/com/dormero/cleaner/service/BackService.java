/*
 * Runs as a started, sticky service that listens on the event bus for its whole life: it registers
 * in onCreate and unregisters in onDestroy. Each start command reposts the home toolbar
 * notification, and bus events redraw or remove it.
 */
package com.dormero.cleaner.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;

/**
 * Keeps the notification toolbar. Event 2 redraws it, 23 redraws it in the stored theme and 3
 * removes it and stops the service.
 */
public class BackService extends Service implements CleanCallback {

    /**
     * Set by NotificationHelper while the toolbar is posted.
     */
    public static boolean serviceRunning = false;

    /**
     * Checks the system's running-service list by class name instead of relying on the static
     * flag.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (BackService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, BackService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.getInstance(this).showHomeNotification();
        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand again, which reposts the toolbar.
        return START_STICKY;
    }

    @Override
    public void onEvent(int what, long arg, Object obj) {
        switch (what) {
            case 2:
            case 23:
                NotificationHelper.getInstance(this).showHomeNotification();
                break;
            case 3:
                NotificationHelper.getInstance(this).cancelServiceNotification();
                // The notification is cancelled before stopSelf. onDestroy then unregisters the
                // service from the bus.
                stopSelf();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }
}
