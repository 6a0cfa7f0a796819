package com.fenlazo.com.application;

import android.app.Application;
import android.widget.Toast;

import com.fenlazo.com.util.LanguageUtils;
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
        // The SDK's event log (app id 1, its default) and the download cache, loaded on its pool.
        EventLogger.init(getApplicationContext(), 1);
        DownloadCache.getInstance(getApplicationContext());
        LanguageUtils.applyLanguage(this);
    }

    public void showToastRes(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }
}
