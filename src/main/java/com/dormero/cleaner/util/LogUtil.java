/*
 * Wraps android.util.Log so debug and error messages are written only when the DEBUG flag is set.
 * The flag starts false and nothing here changes it, so as it stands every call writes nothing.
 */
package com.dormero.cleaner.util;

import android.util.Log;

public class LogUtil {
    private static boolean DEBUG = false;
    private static String TAG = "wyy";

    public static void debug(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void errorTagged(String tag , String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void error(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }
}
