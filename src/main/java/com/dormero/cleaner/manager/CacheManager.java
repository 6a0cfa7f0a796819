/*
 * Stores string values in a disk LRU cache, each with its own lifetime. Every key goes through
 * Md5Util.stringMd5 in both get and put, so the same raw key reaches the same entry. The
 * constructor opens the cache; callers then put and read values and finally call closeCache. Every
 * operation catches its own exceptions. If the open fails, the cache stays null and later calls
 * just log and return null or do nothing.
 */
package com.dormero.cleaner.manager;

import android.content.Context;

import com.dormero.cleaner.network.NetworkHelper;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.FileUtil;
import com.dormero.cleaner.util.Md5Util;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class CacheManager {

    private DiskLruCache cache = null;
    private Context context = null;

    public CacheManager(Context context) {
        this.context = context;
        openCache();
    }

    private void openCache() {
        File cacheDir = new File(FileUtil.getCacheDirPath(context));
        try {
            // Each entry holds three values (value, lifetime in ms, write time in ms) within a 10
            // MiB limit of 10485760 bytes. The app's version code serves as the cache version, so
            // DiskLruCache discards entries written under a different version.
            cache = DiskLruCache.open(cacheDir, ApkUtils
                    .getVersionCode(context), 3, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getCachedValue(String key, boolean checkExpiry) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(Md5Util.stringMd5(key));
            if (snapshot == null) {
                return null;
            }
            // Expiry is enforced only when the network is up and checkExpiry is true; offline, a
            // stale value is still returned. Example: lifetime 60000, written 90000 ms ago, gives
            // diff 90000 > 60000, so null is returned.
            if (NetworkHelper.isNetworkAvailable(context)) {
                long cacheTime = Long.parseLong(snapshot.getString(1));
                long diff = System.currentTimeMillis()
                        - Long.parseLong(snapshot.getString(2));
                if (diff > cacheTime && checkExpiry) {
                    return null;
                }
            }
            // Index 0 holds the stored value; indices 1 and 2 hold the lifetime and write time
            // that putCache wrote.
            return snapshot.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void closeCache() {
        try {
            cache.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putCache(String key, String value, long cacheTime) {
        try {
            // edit returns null while the same entry is already being edited, and the write is
            // then skipped without an error.
            DiskLruCache.Editor editor = cache.edit(Md5Util.stringMd5(key));
            if (editor != null) {
                editor.set(0, value);
                editor.set(1, String.valueOf(cacheTime));
                editor.set(2, String.valueOf(System.currentTimeMillis()));
                editor.commit();
                // Pushes the journal to disk after each commit instead of waiting for closeCache.
                cache.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
