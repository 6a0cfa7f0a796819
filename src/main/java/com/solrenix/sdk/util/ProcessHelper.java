package com.solrenix.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程管理工具包. <br>
 */

public final class ProcessHelper {

    public static int level = 1;

    /**
     * 返回某个包名所在的进程是否正在运行
     *
     * @param packageName    包名
     * @return 是否正在运行
     */
    public static boolean isPackageRunning(Context androidContext, String packageName) {
        try {
            // Any exception, including a null context, yields false.
            ActivityManager activityManager = (ActivityManager) androidContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    // A package name matches only in full, so "com.a" does not match a process
                    // listing "com.ab".
                    String[] pkgNames = info.pkgList;
                    for (int i = 0, pkgNamesLength = pkgNames.length; i < pkgNamesLength; i++) {
                        String pkg = pkgNames[i];
                        if (pkg.equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            if (Logger.debugEnabled) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 判断字符串是否非空.
     *
     * @param str 字符串
     * @return true 非空和非空字符串（包括纯空格）; false 空字符串或null
     */
    public static <T extends String> boolean isNotEmpty(T str) {
        // String is final, so T is always String. A whitespace-only string counts as non-empty.
        return str != null && str.length() > 0;
    }
}
