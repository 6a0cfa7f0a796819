package com.zalrazo.uts.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id that usage reports carry for this install: made once, at random, and kept in the app's
 * preferences.
 */
public class DeviceIdGenerator {
    private static final String PREFS_NAME = "uts_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static String deviceId;

    public static synchronized String readDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
