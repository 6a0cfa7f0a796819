package com.dormero.cleaner.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Packages and processes the cleaners leave alone: a bundled list of system parts, plus the
 * user's ignore list (customPackages). load also sorts the installed packages into user and system
 * apps.
 */
public class Whitelist {

    private static Whitelist instance;

    public final HashSet<String> protectedProcesses = new HashSet<>(Arrays.asList(
            "system", "android.process.acore", "android.process.media", "com.android.phone",
            "com.android.systemui", "com.google.process.gapps"));
    public final HashSet<String> protectedPackages = new HashSet<>(Arrays.asList(
            "android", "com.android.phone", "com.android.systemui", "com.android.providers.telephony",
            "com.google.android.gms", "com.google.android.gsf"));
    public final HashSet<String> sharedUserIds = new HashSet<>(Arrays.asList(
            "android.uid.system", "android.uid.phone", "android.uid.systemui", "android.uid.shell",
            "android.uid.bluetooth", "android.uid.nfc", "android.media"));
    /** Listed by the boost but not counted as killable: alarms and clocks. */
    public final HashSet<String> uncheckedPackages = new HashSet<>(Arrays.asList(
            "com.android.deskclock", "com.google.android.deskclock"));
    /** Apps whose notifications are never held back: the phone, messages and contacts. */
    public final HashSet<String> defaultPackages = new HashSet<>(Arrays.asList(
            "com.android.phone", "com.android.dialer", "com.google.android.dialer",
            "com.android.mms", "com.google.android.apps.messaging", "com.android.contacts"));
    public final HashSet<String> customPackages = new HashSet<>();
    public final List<String> userApps = new ArrayList<>();
    public final List<String> systemApps = new ArrayList<>();

    public static synchronized Whitelist getInstance() {
        if (instance == null) {
            instance = new Whitelist();
        }
        return instance;
    }

    public synchronized void load(Context context) {
        customPackages.clear();
        for (IgnoreListItem item : IgnoreListItem.loadAll(context)) {
            customPackages.add(item.pkg);
        }
        userApps.clear();
        systemApps.clear();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            (system ? systemApps : userApps).add(info.packageName);
        }
    }
}
