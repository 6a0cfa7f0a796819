/*
 * Runnable that loads the app list into the static field of AppListSync before comparing and
 * saving it, ignoring any exception.
 */
package com.solrenix.sdk.cache;

final class InitTask implements Runnable {
    final AppListSync owner;

    InitTask(AppListSync owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            AppListSync.appList = AppListSync.getInstance(owner.context).loadAppList();
            owner.compareAppList();
            owner.saveAppList();
        } catch (Exception ignored) {
        }

    }
}
