/*
 * Lists the installed apps that are not plain system apps and shows them in a RecyclerView, each
 * marked checked when its package is in the quiet-notifications list from AppPreferences. onCreate
 * sets up the list, starts LoadAppsTask on the shared TaskExecutor and then attaches an adapter
 * with no data. The task builds the items in the background, then on the main thread sorts checked
 * apps first and hands them to that adapter. From onCreate to onDestroy the activity is registered
 * with EventBus, and event type 22 refreshes the adapter and sets whether the list can scroll;
 * onDestroy also cancels an unfinished task.
 */
package com.dormero.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;

import com.fenlazo.com.BaseActivity;
import com.dormero.cleaner.adapter.NotificationSetAdapter;
import com.dormero.cleaner.bean.AppNotifyItem;
import com.dormero.cleaner.bean.Whitelist;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.TaskExecutor;
import com.dormero.cleaner.view.CustomLinearLayoutManager;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Implements CleanCallback so that EventBus, once this activity is registered, can deliver events
 * to onEvent.
 */
public class NotificationSetActivity extends BaseActivity implements CleanCallback {

    /**
     * Kept so onDestroy can cancel a load that has not finished.
     */
    private LoadAppsTask loadTask = null;
    private NotificationSetAdapter adapter = null;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Kept as a field because onEvent turns scrolling on and off through it after onCreate.
     */
    private CustomLinearLayoutManager layoutManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationSetActivity.class));
    }

    /**
     * Loads the Whitelist singleton with this activity as context and returns its userApps
     * followed by its systemApps in one untyped list.
     */
    private List collectNotificationSources() {
        List liResult = new ArrayList();
        Whitelist whitelist = Whitelist.getInstance();
        whitelist.load(this);
        liResult.addAll(whitelist.userApps);
        liResult.addAll(whitelist.systemApps);
        return liResult;
    }

    @Override
    public void onEvent(int type, long id, Object obj) {
        switch (type) {
            case 22:
                adapter.refresh();
                // The list scrolls only while the quiet-notifications switch preference is on.
                layoutManager.setScrollEnabled(AppPreferences.getInstance(this).isQuietNotificationsSwitch());
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        setContentView(R.layout.activity_notification_set);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        loadTask = new LoadAppsTask();
        // Runs on the executor from TaskExecutor rather than AsyncTask's default one.
        loadTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());

        // Creating the adapter after starting the task works because onPostExecute runs on the
        // main thread, so it cannot run before onCreate has returned and adapter is set. The
        // adapter holds null data until setApps is called.
        adapter = new NotificationSetAdapter(null, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Cancels with interruption; once cancelled, AsyncTask calls onCancelled instead of
        // onPostExecute, so showApps does not reach the adapter of a destroyed activity.
        TaskExecutor.cancelTask(loadTask, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UsageReporter.getInstance(this).reportViewOpen("NotificationSetView");
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppNotifyItem>> {

        /**
         * Runs on the worker thread through doInBackground. The back list string is split into a
         * set once, then each kept package is matched against it by exact package name; the app's
         * own package is skipped too. An updated system app, with both FLAG_SYSTEM and
         * FLAG_UPDATED_SYSTEM_APP set, is kept.
         */
        protected ArrayList<AppNotifyItem> loadInstalledApps(Void... params) {
            ArrayList<AppNotifyItem> liResult = new ArrayList<>();

            PackageManager pkgMgr = getPackageManager();
            List<PackageInfo> appList = pkgMgr.getInstalledPackages(0);
            HashSet<String> appFilter = NotificationMonitorService.splitToSet(
                    AppPreferences.getInstance(NotificationSetActivity.this)
                            .getQuietNotificationsBackList());
            collectNotificationSources();
            for (int i = 0; i < appList.size(); i++) {
                PackageInfo pkgInfo = appList.get(i);
                // System apps that were never updated are left out
                boolean bSystem = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
                String strPkgName = pkgInfo.packageName;

                if (!bSystem && !strPkgName.equals(getPackageName())) {
                    String appName = pkgMgr.getApplicationLabel(pkgInfo.applicationInfo).toString();
                    AppNotifyItem item = new AppNotifyItem();
                    item.label = appName;
                    item.packageName = strPkgName;
                    item.checked = false;
                    if (appFilter.contains(strPkgName))
                        item.checked = true;
                    liResult.add(item);
                }
            }
            return liResult;
        }

        /**
         * Runs on the main thread through onPostExecute. Collections.sort is stable, so checked
         * apps move ahead and each group keeps the order getInstalledPackages gave: unchecked A,
         * checked B, unchecked C, checked D becomes B, D, A, C.
         */
        protected void showApps(ArrayList<AppNotifyItem> result) {
            super.onPostExecute(result);

            Collections.sort(result, new Comparator<AppNotifyItem>() {
                public int compareItems(AppNotifyItem item1, AppNotifyItem item2) {
                    if (item1.checked == item2.checked) {
                        return 0;
                    }
                    return item1.checked ? -1 : 1;
                }

                @Override
                public int compare(AppNotifyItem o1, AppNotifyItem o2) {
                    return compareItems(o1, o2);
                }
            });
            // Skipped when adapter is null, which leaves the list empty.
            if (adapter != null) {
                adapter.setApps(result);
            }
        }

        @Override
        protected ArrayList<AppNotifyItem> doInBackground(Void... voids) {
            return loadInstalledApps(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<AppNotifyItem> result) {
            showApps(result);
        }
    }
}
