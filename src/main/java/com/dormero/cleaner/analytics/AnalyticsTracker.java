/*
 * Wraps one Google Analytics Tracker used for screen views and events. A single AnalyticsTracker
 * comes from getInstance, and the tracker itself is built lazily on the first send from the
 * global_tracker XML config, with advertising-id collection turned on. It is kept in a static
 * field that every send reuses.
 */
package com.dormero.cleaner.analytics;

import android.content.Context;

import com.dormero.cleaner.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private Context context;
    private static Tracker tracker;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    private Tracker getTracker() {
        // Locking on the instance stops two concurrent first sends from each building a tracker.
        synchronized (this) {
            if (tracker == null) {
                tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
                tracker.enableAdvertisingIdCollection(true);
            }
            return tracker;
        }
    }

    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept, and contexts passed later are ignored.
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void sendScreenView(String screenName, String appVersionName) {
        Tracker tracker = getTracker();
        // Values set on a Google Analytics tracker stay for its later hits as well, so this screen
        // name and version carry over to later events.
        tracker.setScreenName(screenName);
        tracker.setAppVersion(appVersionName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .build());
    }

    /**
     * Same as sendEvent but with no label.
     */
    public void sendSimpleEvent(String category, String action){
        getTracker().send(new HitBuilders.EventBuilder()
            .setCategory(category).setAction(action).build());
    }
}
