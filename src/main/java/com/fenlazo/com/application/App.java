package com.fenlazo.com.application;

import android.app.Application;
import android.widget.Toast;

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
    }

    public void showToastRes(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }
}
