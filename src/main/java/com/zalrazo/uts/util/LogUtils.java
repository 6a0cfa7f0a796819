package com.zalrazo.uts.util;

import android.util.Log;

/**
 * Error log of the usage-report code; a null message is logged as "null".
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
