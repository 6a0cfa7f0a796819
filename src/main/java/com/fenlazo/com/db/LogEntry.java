package com.fenlazo.com.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * One su request as the su daemon reports it. getPackageInfo finds the app behind uid.
 */
public class LogEntry {
    public int uid;
    public String command;
    public String action;
    public int desiredUid;
    public String desiredName;
    public String username;
    public int date;
    public String packageName;
    private String name;

    public void getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            // named as the policy list names such a uid
            name = context.getString(com.fenlazo.com.R.string.activity_permission_gan_unknown, uid);
            return;
        }
        packageName = packages[0];
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            name = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            name = packageName;
        }
    }

    public String getName() {
        return name;
    }
}
