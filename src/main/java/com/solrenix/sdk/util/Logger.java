package com.solrenix.sdk.util;

import android.util.Log;

/**
 * The SDK's log. Nothing is written unless debugEnabled is true, and it starts false. <br>
 */
public final class Logger {

    public static boolean debugEnabled = false;

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }
}
