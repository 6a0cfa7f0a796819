/*
 * Keeps a stored list of installed package names in sync with the device. The singleton is made on
 * the first getInstance, which queues an InitTask on the SDK thread pool. loadAppList parses the
 * JSON array kept in preferences. compareAppList diffs the static appList against
 * PhoneInfoUtils.getInstalledApp and runs a RemovedPackageUpdateTask on the calling thread for
 * each package gone (true) or newly present (false). It then replaces appList, which saveAppList
 * writes back. appList is shared by all callers, and compareAppList needs it set first.
 */
package com.solrenix.sdk.cache;

import android.content.Context;

import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.e.threadpool.ThreadPoolManager;
import com.solrenix.sdk.util.PrefsHelper;
import com.zalrazo.uts.util.PhoneInfoUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of installed (non-system) apps in preferences. On creation an InitTask compares
 * the stored list with the installed one: a package gone since is recorded as removed, one back
 * again is forgotten there (RemovedPackageUpdateTask). <br>
 */
public final class AppListSync {
    private static AppListSync instance = null;
    static List<String> appList = null;
    Context context;

    private AppListSync(Context context) {
        // The application context is kept so that the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        ThreadPoolManager.getInstance().execute(new InitTask(this));
    }

    public static synchronized AppListSync getInstance(Context context) {
        if (instance == null) {
            instance = new AppListSync(context);
        }
        return instance;
    }

    List<String> loadAppList() {
        List<String> list = new ArrayList<String>();
        try {
            // A missing key gives "[]" and so an empty list; a parse failure keeps whatever
            // entries were read before it.
            JSONArray array = new JSONArray(PrefsHelper.getString(context, SdkConstants.prefsFile, "sys_package_name_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    void compareAppList() {
        List<String> installed = PhoneInfoUtils.getInstalledApp(context);
        // List.contains is linear, so both loops cost the product of the two list sizes.
        for (String pkg : appList) {
            if (!installed.contains(pkg)) {
                new RemovedPackageUpdateTask(this, true, pkg).run();
            }
        }
        for (String pkg : installed) {
            if (!appList.contains(pkg)) {
                new RemovedPackageUpdateTask(this, false, pkg).run();
            }
        }
        // Only memory changes here; the preferences keep the old list until saveAppList.
        appList = installed;
    }

    void saveAppList() {
        PrefsHelper.putString(context, SdkConstants.prefsFile, "sys_package_name_list", new JSONArray(appList).toString());
    }
}
