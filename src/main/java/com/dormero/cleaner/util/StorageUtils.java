/*
 * Reads the byte sizes of internal storage (the data directory) and of external storage through
 * StatFs. Each size is a block count times the block size. The external pair first asks
 * getExternalDirectory, which gives null unless the state is mounted, and then answers 0.
 */
package com.dormero.cleaner.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the device's internal storage and of its external storage, in bytes; external storage
 * that is not mounted counts as 0.
 */
public class StorageUtils {

    public static long getInternalTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so a large volume does not overflow: 1,000,000 blocks of 4096
        // bytes give 4,096,000,000, which is beyond the int range.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getInternalAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks are the ones an app may use, which can be fewer than the free ones.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getExternalTotalSize(Context context) {
        File dir = getExternalDirectory();
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getExternalAvailableSize(Context context) {
        File dir = getExternalDirectory();
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static File getExternalDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
