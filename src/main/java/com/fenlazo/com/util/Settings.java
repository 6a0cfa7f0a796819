package com.fenlazo.com.util;

import android.content.Context;

public class Settings {

    /**
     * How su requests are reported: 1 toast (the default), 2 notification, anything else none.
     */
    public static int getNotificationType(Context context) {
        return context.getSharedPreferences("fenlazo_settings", Context.MODE_PRIVATE)
                .getInt("notification_type", 1);
    }

    public static void setNotificationType(Context context, int type) {
        context.getSharedPreferences("fenlazo_settings", Context.MODE_PRIVATE).edit()
                .putInt("notification_type", type).apply();
    }
}
