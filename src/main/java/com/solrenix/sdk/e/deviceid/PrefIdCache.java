package com.solrenix.sdk.e.deviceid;

import android.content.Context;
import android.util.Log;

import java.util.Map;

final class PrefIdCache {
    static String prefKey = "deviceKey";

    PrefIdCache() {
    }

    static Map<String, String> readPrefs(Context context) {
        String string;
        try {
            string = context.getSharedPreferences("sdk_scl_pid_config", 0).getString(prefKey, "");
        }
        catch (Exception exception) {
            string = null;
        }
        if (string != null && !"".equals(string.trim())) {
            Log.d("phoneid", "get from sp : " + string);
            return DeviceIdManager.parseIds(string);
        }
        return null;
    }

    static void writePrefs(Context context, String string) {
        try {
            context.getSharedPreferences("sdk_scl_pid_config", 0).edit().putString(prefKey, string).commit();
        }
        catch (Exception exception) {
            return;
        }
    }
}
