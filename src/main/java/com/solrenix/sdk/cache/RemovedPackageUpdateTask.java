/*
 * Maintains a JSON object in shared preferences that maps removed package names to the time each
 * was recorded. With isAdding set, the package is stamped with the current time; otherwise its
 * entry is deleted, and the task ends without writing if there was no entry. When a strategy
 * config is available, entries older than the package-removed policy's expire time are pruned
 * before the object is saved.
 */
package com.solrenix.sdk.cache;

import android.text.TextUtils;

import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.model.CacheConfig;
import com.solrenix.sdk.model.PolicyType;
import com.solrenix.sdk.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class RemovedPackageUpdateTask implements Runnable {
    final boolean isAdding;
    final String packageName;
    final AppListSync owner;

    RemovedPackageUpdateTask(AppListSync owner, boolean isAdding, String packageName) {
        this.owner = owner;
        this.isAdding = isAdding;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        try {
            String stored = PrefsHelper.getString(owner.context, SdkConstants.prefsFile, "sys_package_name_removed", "");
            JSONObject jo;
            // An empty or unparsable stored value starts a fresh object, so a corrupt value loses
            // its earlier entries instead of stopping the task.
            if (TextUtils.isEmpty(stored)) {
                jo = new JSONObject();
            } else {
                try {
                    jo = new JSONObject(stored);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jo = new JSONObject();
                }
            }

            if (this.isAdding) {
                jo.put(this.packageName, System.currentTimeMillis());
            } else {
                if (!jo.has(this.packageName)) {
                    return;
                }

                jo.remove(this.packageName);
            }

            CacheConfig config = StrategyManager.getInstance(owner.context).getStrategy();
            if (config != null) {
                Iterator it = jo.keys();
                // Keys are collected first and removed afterwards so the object is not modified
                // while its keys are being iterated.
                ArrayList removeKeys = new ArrayList();

                // drop entries older than the configured period
                while(it.hasNext()) {
                    String key = (String)it.next();
                    // With an expire time of 3600000 ms, an entry stamped two hours ago is older
                    // than now minus one hour and is queued for removal.
                    if(((Long)jo.get(key)).longValue() < System.currentTimeMillis() - config.getPolicy(PolicyType.PACKAGE_REMOVED).getExpireTime()) {
                        removeKeys.add(key);
                    }
                }

                Iterator keyIterator = removeKeys.iterator();

                while(keyIterator.hasNext()) {
                    jo.remove((String)keyIterator.next());
                }
            }

            PrefsHelper.putString(owner.context, SdkConstants.prefsFile, "sys_package_name_removed", jo.toString());
        } catch (Exception ignored) {
        }

    }
}
