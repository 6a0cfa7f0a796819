/*
 * Stores the joined id line under one key in a private preferences file and parses it back. Read
 * failures and blank values both return null, so DeviceIdManager falls back to the file cache.
 */
package com.solrenix.sdk.e.deviceid;

import android.content.Context;
import android.util.Log;

import java.util.Map;

final class PrefIdCache {
    static String prefKey = "deviceKey";

    PrefIdCache() {
    }

    static Map<String, String> readPrefs(Context context) {
        String ids;
        try {
            ids = context.getSharedPreferences("sdk_scl_pid_config", Context.MODE_PRIVATE).getString(prefKey, "");
        }
        catch (Exception exception) {
            ids = null;
        }
        if (ids != null && !"".equals(ids.trim())) {
            Log.d("phoneid", "get from sp : " + ids);
            return DeviceIdManager.parseIds(ids);
        }
        return null;
    }

    static void writePrefs(Context context, String ids) {
        try {
            // commit writes synchronously. Any exception is swallowed, so loadIds never learns
            // that a save failed.
            context.getSharedPreferences("sdk_scl_pid_config", Context.MODE_PRIVATE).edit().putString(prefKey, ids).commit();
        }
        catch (Exception exception) {
            return;
        }
    }
}
