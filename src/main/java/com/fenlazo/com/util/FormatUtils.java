/*
 * Divides by 1024 until the value drops below 1024 or reaches TB, then prints one decimal; for
 * example, 1536 gives "1.5 KB" and 1048576 gives "1.0 MB".
 */
package com.fenlazo.com.util;

import java.util.Locale;

/**
 * Turns byte counts into short labels such as "12.5 MB".
 */
public class FormatUtils {
    private static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    public static String formatBytesInByte(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
