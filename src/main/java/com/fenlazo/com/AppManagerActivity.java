package com.fenlazo.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.util.TaskExecutor;
import com.fenlazo.com.entity.UninstallAppInfo;
import com.fenlazo.com.fragment.AppManagerFeagment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The uninstall screen: page 0 lists the user apps, page 1 the system apps. It reads the installed
 * apps, hands them to the two tabs, shows the steps of a system uninstall (handler messages 101,
 * 102, 103) and, while open, posts event 33 with the package name each time the system reports a
 * removed package.
 */
public class AppManagerActivity extends BaseActivity {

    private final AppManagerFeagment[] tabs = new AppManagerFeagment[2];

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    toast(getString(R.string.uninstall_sys_progress, ((UninstallAppInfo) msg.obj).title));
                    break;
                case 102:
                    toast(getString((Boolean) msg.obj ? R.string.uninstall_sys_success : R.string.uninstall_sys_failed));
                    break;
                case 103:
                    toast(getString(R.string.uninstall_sys_no_root));
                    break;
            }
        }
    };

    private final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update also removes the old package first; the app stays, so its row stays.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                EventBus.post(33, 0, intent.getData().getSchemeSpecificPart());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        tabs[0] = AppManagerFeagment.newInstance(0, this, this);
        tabs[1] = AppManagerFeagment.newInstance(1, this, this);
        final ViewPager pager = (ViewPager) findViewById(R.id.app_manager_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver, filter);
        // the tabs take the apps once the pager has laid out their views
        pager.post(new Runnable() {
            @Override
            public void run() {
                new LoadAppsTask().executeOnExecutor(TaskExecutor.getInstance().getExecutor());
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageRemovedReceiver);
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the installed apps with their labels, icons and apk sizes, split into user apps (list 0)
     * and system apps (list 1).
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, List<List<UninstallAppInfo>>> {

        @Override
        protected List<List<UninstallAppInfo>> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<List<UninstallAppInfo>> lists = new ArrayList<>();
            lists.add(new ArrayList<UninstallAppInfo>());
            lists.add(new ArrayList<UninstallAppInfo>());
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                UninstallAppInfo info = new UninstallAppInfo();
                info.pkg = app.packageName;
                info.title = app.loadLabel(pm);
                info.icon = app.loadIcon(pm);
                info.size = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
                lists.get((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0).add(info);
            }
            return lists;
        }

        @Override
        protected void onPostExecute(List<List<UninstallAppInfo>> lists) {
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].clearPendingUninstalls();
                for (UninstallAppInfo info : lists.get(i)) {
                    tabs[i].addPendingUninstall(info);
                }
                tabs[i].hideProgress();
            }
        }
    }
}
