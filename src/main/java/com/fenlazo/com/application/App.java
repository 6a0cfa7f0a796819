package com.fenlazo.com.application;

import android.app.Application;
import android.widget.Toast;

import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.util.AppPreferences;
import com.fenlazo.com.util.LanguageUtils;
import com.solrenix.sdk.cache.AppListSync;
import com.solrenix.sdk.cache.DownloadCache;
import com.solrenix.sdk.log.EventLogger;

/**
 * The application object; screens and managers reach the application context through
 * getInstance().
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The SDK's event log (app id 1, its default), the download cache and the app list, loaded
        // on its pool.
        EventLogger.init(getApplicationContext(), 1);
        DownloadCache.getInstance(getApplicationContext());
        AppListSync.getInstance(getApplicationContext());
        LanguageUtils.applyLanguage(this);
        // the notification toolbar, on by default
        if (AppPreferences.getInstance(this).isNotificationToolEnabled()) {
            BackService.startService(this);
        }
    }

    public void showToastRes(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }
}
