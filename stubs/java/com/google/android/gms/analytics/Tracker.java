package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (not served here): a hit is logged and goes no further.
 */
public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void setAppVersion(String appVersion) {
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "hit " + hit);
    }
}
