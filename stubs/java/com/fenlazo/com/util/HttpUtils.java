package com.fenlazo.com.util;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the ad service that would place a native ad in the su-policy list. Ads are not
 * rebuilt: it places none, so the list shows no ad rows.
 */
public class HttpUtils {

    public static void weatherShowGcAd(Context context, Handler handler, int count) {
    }
}
