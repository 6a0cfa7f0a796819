/*
 * Holds package ids with the OS release string and the creation time in milliseconds, both
 * captured by the constructor.
 */
package com.dormero.cleaner.bean;

import android.os.Build;

import java.util.List;

public class CloudCache {
    public List<String> pkgIds;

    private long localeTime;

    // 系统版本
    private String os;
    private String packageName = "com.apusapps.tools.booster";

    public CloudCache() {
        this.os = Build.VERSION.RELEASE;
        this.localeTime = System.currentTimeMillis();
    }
}
