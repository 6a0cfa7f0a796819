package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (not served here): a hit is logged, with the screen and
 * app version that were set on the tracker, and goes no further.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        fields.put("screen", screenName);
    }

    public void setAppVersion(String appVersion) {
        fields.put("appVersion", appVersion);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.d("Tracker", "hit " + all);
    }
}
