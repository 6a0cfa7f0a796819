/*
 * Wraps one private preferences file, fenlazo_config, with a getter and a setter for each key.
 * Each getter returns the caller's default when the key is missing. Each setter uses apply(), so
 * later reads in this process see the new value at once while the disk write happens in the
 * background.
 */
package com.fenlazo.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored switches and su-request bookkeeping, one key per value.
 */
public class MySharedPreference {

    /**
     * The file is looked up through the given context on every call, and any context of this app
     * reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fenlazo_config", Context.MODE_PRIVATE);
    }

    /**
     * setWheatherFirstRun writes the first_run key that this method reads.
     */
    public static boolean getWheaterFirstRun(Context context, boolean def) {
        return prefs(context).getBoolean("first_run", def);
    }

    public static void setWheatherFirstRun(Context context, boolean value) {
        prefs(context).edit().putBoolean("first_run", value).apply();
    }

    public static boolean getWheaterToast(Context context, boolean def) {
        return prefs(context).getBoolean("toast", def);
    }

    public static void setWheaterToast(Context context, boolean value) {
        prefs(context).edit().putBoolean("toast", value).apply();
    }

    public static String getPermissionTostPackageName(Context context, String def) {
        return prefs(context).getString("toast_package", def);
    }

    public static void setPermissionTostPackageName(Context context, String value) {
        prefs(context).edit().putString("toast_package", value).apply();
    }

    /**
     * The matching setter is setPermissionToastTime, and both use the toast_time key.
     */
    public static long getPermissionTostTime(Context context, long def) {
        return prefs(context).getLong("toast_time", def);
    }

    public static void setPermissionToastTime(Context context, long value) {
        prefs(context).edit().putLong("toast_time", value).apply();
    }

    public static boolean getPermissionState(Context context, boolean def) {
        return prefs(context).getBoolean("permission_state", def);
    }

    public static void setPermissionState(Context context, boolean value) {
        prefs(context).edit().putBoolean("permission_state", value).apply();
    }

    public static long getActiveTime(Context context, long def) {
        return prefs(context).getLong("active_time", def);
    }

    /**
     * FileUtils.saveActive sets this to the current time in milliseconds each time it records
     * activity.
     */
    public static void setActiveTime(Context context, long value) {
        prefs(context).edit().putLong("active_time", value).apply();
    }

    /**
     * Seconds the su prompt waits for an answer.
     */
    public static int getRequestDialogTimes(Context context, int def) {
        // No range is checked here, and the caller's default applies only if the key was never
        // written.
        return prefs(context).getInt("request_dialog_times", def);
    }

    public static void setRequestDialogTimes(Context context, int value) {
        prefs(context).edit().putInt("request_dialog_times", value).apply();
    }
}
