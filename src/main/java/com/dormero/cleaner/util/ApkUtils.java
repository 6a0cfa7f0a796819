package com.dormero.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.zalrazo.uts.util.PhoneInfoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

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

    /** The thermal zone file of the CPU, in degrees or millidegrees Celsius. */
    public static String cpuTemperaturePath = "/sys/class/thermal/thermal_zone0/temp";

    /** The CPU temperature in the unit that settings keep (0 Celsius, 1 Fahrenheit); 0 if unread. */
    public static int getCpuTemperature(Context context) {
        int celsius = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(cpuTemperaturePath));
            celsius = Integer.parseInt(reader.readLine().trim());
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (celsius > 1000) {
            celsius /= 1000;
        }
        return AppPreferences.getInstance(context).getCpuTempType() == 1 ? (int) (celsius * 1.8 + 32) : celsius;
    }

    /** A temperature in the settings' unit: fine below 40 C, high below 50 C, else overheat. */
    public static Const.CpuTempStyle getCpuTempStyle(Context context, int temperature) {
        int celsius = AppPreferences.getInstance(context).getCpuTempType() == 1
                ? (int) ((temperature - 32) / 1.8) : temperature;
        if (celsius < 40) {
            return Const.CpuTempStyle.FINE;
        }
        return celsius < 50 ? Const.CpuTempStyle.HIGH : Const.CpuTempStyle.OVERHEAT;
    }

    public static Const.CpuTempStyle getCpuTempStyle(Context context, String temperature) {
        return getCpuTempStyle(context, Integer.parseInt(temperature));
    }

    /** "512B", "1.50KB", "20.00MB": units of 1024, two decimals from 1 KB up. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** The number of a size without trailing zeros: "20.00" gives "20", "1.50" gives "1.5". */
    public static String formatSizeNumber(String number) {
        return number.contains(".") ? number.replaceAll("\\.?0+$", "") : number;
    }

    /** formatSize(long) in the platform's style, "20.97 MB": the rows add up to the headers. */
    public static String formatSize(Context context, long size) {
        String text = formatSize(size);
        String unit = text.replaceAll("[0-9.]", "");
        return formatSizeNumber(text.substring(0, text.length() - unit.length())) + " " + unit;
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** A copy to walk while the list itself may change. */
    public static <T> java.util.ArrayList<T> copyList(java.util.List<T> list) {
        return new java.util.ArrayList<>(list);
    }

    /** True for a non-empty string of digits only. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /** The resources of an APK file that need not be installed, or null when they can't be read. */
    public static android.content.res.Resources loadResources(Context context, String apkPath) {
        try {
            android.content.res.AssetManager assets = android.content.res.AssetManager.class.newInstance();
            android.content.res.AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            android.content.res.Resources res = context.getResources();
            return new android.content.res.Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A running time in ms as "m:ss" or "h:mm:ss". */
    public static String formatRunTime(Context context, long time) {
        return DateUtils.formatElapsedTime(time / 1000);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
