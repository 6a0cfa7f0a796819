package com.fenlazo.com.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfoUtils {

    /**
     * A text size given in pixels of a 1080 px wide design, scaled to this screen's width and
     * returned in sp for TextView.setTextSize(float).
     */
    public static float getTextSize(Context context, int designPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return designPx * metrics.widthPixels / 1080f / metrics.scaledDensity;
    }
}
