package com.dormero.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalrazo.uts.util.PhoneInfoUtils;

/**
 * App and device figures for the screens and the usage reports.
 */
public class ApkUtils {

    public static int getVersionCode(Context context) {
        return PhoneInfoUtils.getVersionCode(context);
    }

    /** The distribution channel, from the manifest's "channel" meta-data. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** "<last version code>_<version code now>", the update that a report speaks of. */
    public static String getUpdateLabel(Context context) {
        return AppPreferences.getInstance(context).getLastVersionCode() + "_" + getVersionCode(context);
    }

    public static long getTotalRam(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableRam(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
