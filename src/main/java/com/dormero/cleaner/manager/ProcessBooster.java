/*
 * Scans running processes and services for user apps whose memory can be reclaimed, then
 * force-stops the ones the user checks. startScan runs ScanTask on a shared executor; it filters
 * out system, protected, default-role and whitelisted packages, sums memory per package, and posts
 * progress and the final BoostResult through EventBus. startBoost then walks the adapter's checked
 * items on an io thread, force-stopping each one, removing it from the adapter on the main thread,
 * and opening the result screen when done. The boosting flag and freedMemory are written from both
 * the background flow and the main-thread callbacks.
 */
package com.dormero.cleaner.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalrazo.uts.util.LogUtils;
import com.fenlazo.com.R;
import com.fenlazo.com.application.App;
import com.fenlazo.com.util.ShellUtils;
import com.dormero.cleaner.BoostResultActivity;
import com.dormero.cleaner.MemoryBoostActivity;
import com.dormero.cleaner.adapter.MemoryAdapter;
import com.dormero.cleaner.bean.AppItem;
import com.dormero.cleaner.bean.BoostResult;
import com.dormero.cleaner.bean.IgnoreListItem;
import com.dormero.cleaner.bean.Whitelist;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.process.AndroidAppProcess;
import com.dormero.cleaner.process.ProcessLister;
import com.dormero.cleaner.process.ProcessStartTime;
import com.dormero.cleaner.util.PackageUtil;
import com.dormero.cleaner.util.TaskExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessBooster {

    /**
     * Main-thread scheduler built lazily. RxAndroidPlugins calls the Callable, which reads
     * HandlerHolder.handler, so the Looper-backed scheduler is created only when the holder class
     * first loads.
     */
    public static final Scheduler mainScheduler = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        public Scheduler call() {
            return HandlerHolder.handler;
        }
    });
    private Context context;
    private ScanTask scanTask;
    /**
     * When true, the scan itself calls killBackgroundProcesses on each killable app it lists.
     */
    private boolean killOnClean = false;
    /**
     * Apps found on the ignore list during a scan. They are kept out of the scan result and
     * exposed through getSelectedApps.
     */
    private ArrayList<AppItem> selectedApps = new ArrayList();
    /**
     * Bytes freed by the current boost, summed from each stopped item's memorySize; startBoost
     * resets it to zero.
     */
    private long freedMemory = 0L;
    private Disposable subscription;
    /**
     * True from startBoost until the flow completes or errors; isBoosting reads it.
     */
    private boolean boosting = false;

    public ProcessBooster(Context context, boolean killOnClean) {
        this.context = context;
        this.killOnClean = killOnClean;
    }

    /**
     * Returns the process's total PSS in bytes, converted from the kilobytes the API reports: 2048
     * KB gives 2097152. Any failure returns 0, and the scan then drops a new app.
     */
    private long getProcessMemory(ActivityManager manager, int pid) {
        try {
            Debug.MemoryInfo[] memInfo = manager
                    .getProcessMemoryInfo(new int[]{pid});
            return memInfo[0].getTotalPss() * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first item with a matching package, or null. For a service entry it also fills
     * runningTime from activeSince when the item has none yet, so no ProcessStartTime lookup is
     * needed for it.
     */
    private AppItem findProcessItem(List<AppItem> items,
                                    String pkgName, Object info) {
        for (AppItem appItem : items) {
            if (appItem.packageName.equals(pkgName)) {
                if (info instanceof ActivityManager.RunningServiceInfo && appItem.runningTime <= 0) {
                    ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) info;
                    appItem.runningTime = SystemClock.elapsedRealtime()
                            - si.activeSince;
                }
                return appItem;
            }
        }
        return null;
    }

    private void sleepQuietly(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list counts as no match; entries are compared by their pkg field.
     */
    private static boolean containsPackage(ArrayList<IgnoreListItem> items,
                                           String packageName) {
        if (items != null) {
            for (IgnoreListItem item : items) {
                if (packageName.equals(item.pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An app is killable unless the whitelist lists it among unchecked packages. Apps that are not
     * killable are still listed but are not counted in killableCount.
     */
    private static boolean isKillable(Whitelist whitelist, String pkgName) {
        if (whitelist.uncheckedPackages.contains(pkgName)) {
            return false;
        }
        return true;
    }

    /**
     * Treats as protected an empty name, this app's own package, and any name in the protected
     * process or package sets. The scan passes package names here, so protectedProcesses only
     * matches a package name listed in it.
     */
    private static boolean isProtected(Whitelist whitelist, String processName) {
        if (TextUtils.isEmpty(processName)
                || App.getInstance().getPackageName().equals(processName)
                || whitelist.protectedProcesses.contains(processName)
                || whitelist.protectedPackages.contains(processName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the Disposable so the caller can stop the loop; disposing also drops the pending UI
     * callbacks. The checked items are read on the io thread, while the adapter updates and
     * activity calls run on the main thread.
     */
    public Disposable startBoost(final MemoryAdapter adapter, final WeakReference<MemoryBoostActivity> activityRef) {
        this.freedMemory = 0L;
        this.boosting = true;

        this.subscription = Flowable.create(new FlowableOnSubscribe<String>() {
            public void subscribe(FlowableEmitter<String> subscriber){
                CopyOnWriteArrayList<AppItem> items = adapter.getCheckedItems();
                LogUtils.e("DoSuperBooster", "size:" + items.size());
                for (int i = 0; i < items.size(); i++) {
                    // The loop stops when the subscription is disposed, so disposing skips the
                    // remaining force-stops.
                    if (subscriber.isCancelled()) {
                        break;
                    }
                    long ts = System.currentTimeMillis();
                    String pkg = items.get(i).packageName;
                    String cmd = "am force-stop " + pkg;
                    LogUtils.e("DoSuperBooster", ShellUtils.execCommand(cmd, true, true).toString());
                    // memorySize counts as freed once the command has run, whatever the command
                    // returned.
                    freedMemory += items.get(i).memorySize;

                    // Pads a fast force-stop with a 300 ms pause so the removals appear one by
                    // one. A stop that took 1 s or more emits at once.
                    if (System.currentTimeMillis() - ts < 1000) {
                        sleepQuietly(300);
                    }
                    subscriber.onNext(pkg);
                }
                // Waits 600 ms after the last item before completing, which delays hiding the
                // progress and opening the result screen.
                sleepQuietly(600);
                subscriber.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(RxAndroidPlugins.onMainThreadScheduler(mainScheduler)).subscribe(new Consumer<String>() {
            // Runs on the main thread for each stopped package: removes it from the list and
            // refreshes the summary if the activity is still alive.
            public void accept(String pkg){
                adapter.removeItem(pkg);
                if (activityRef.get() != null) {
                    activityRef.get().refreshSummary();
                }
            }
        }, new Consumer<Throwable>() {
            // On error only boosting is cleared; the progress view and result screen are left
            // untouched.
            public void accept(Throwable e){
                LogUtils.e("DoSuperBooster", e.getMessage());
                boosting = false;
            }
        }, new Action() {
            // On completion the progress view is hidden. Only if some memory was counted does the
            // result screen open with the freed bytes as a string, and the boost activity close.
            // For example, two 25 MiB apps give 52428800.
            public void run() {
                boosting = false;
                if (activityRef.get() != null) {
                    activityRef.get()
                            .setProgressVisible(View.GONE);
                }
                if ((activityRef.get() != null) && (freedMemory > 0L)) {
                    BoostResultActivity.start(activityRef.get(),0, String.valueOf(freedMemory));
                    activityRef.get().finish();
                }
            }
        });
        return this.subscription;

    }

    public ArrayList<AppItem> getSelectedApps() {
        return this.selectedApps;
    }

    /**
     * Cancels any running scan with interruption before starting a fresh ScanTask; the old loop
     * stops at its next isCancelled check.
     */
    public void startScan() {
        TaskExecutor.cancelTask(this.scanTask, true);
        this.scanTask = new ScanTask();
        this.scanTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
    }

    public boolean isScanning() {
        return TaskExecutor.isRunning(this.scanTask);
    }

    public void cancelScan() {
        TaskExecutor.cancelTask(this.scanTask, true);
    }

    public boolean isBoosting() {
        return this.boosting;
    }

    /**
     * Holder class, so the main-looper scheduler is created on first use, with class loading
     * making that lazy initialisation thread-safe.
     */
    private static final class HandlerHolder {
        static final Scheduler handler = AndroidSchedulers.from(Looper.getMainLooper());
    }

    private class ScanTask extends AsyncTask<String, BoostResult, BoostResult> {

        /**
         * Builds one BoostResult of user-app processes and publishes it after each entry that is
         * added or merged. Filters run in this order: system-like names, protected names, the
         * default home, keyboard, SMS, email, dialer and settings apps, then whitelisted shared
         * user IDs. An entry that passes is merged into an existing item for its package or
         * becomes a new item.
         */
        protected BoostResult scanProcesses(final String... params) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            List processList;
            // The process source depends on the platform: above Marshmallow
            // ProcessLister.listProcesses, from Lollipop through Marshmallow
            // ProcessLister.listProcessesFromProc, and on older releases getRunningAppProcesses.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                processList =  ProcessLister.listProcesses(am);
            } else {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    processList =  ProcessLister.listProcessesFromProc();
                }else {
                    processList = am.getRunningAppProcesses();
                }
            }
            // Running services go into the same raw list, so the list must be mutable and holds
            // mixed entries. The loop below branches on each entry's type.
            processList.addAll(am.getRunningServices(Integer.MAX_VALUE));
            ArrayList<IgnoreListItem> ignoreList = IgnoreListItem.loadAll(context.getApplicationContext());
            Whitelist whitelist = Whitelist.getInstance();
            whitelist.load(context.getApplicationContext());
            BoostResult result = new BoostResult();
            result.type = 0;
            result.title = context.getString(R.string.sys_processes);

            String processName = "";
            String pkgName = "";
            // Default-role packages are resolved once per scan. They are compared with equals, so
            // each lookup must return non-null; otherwise every entry throws and the per-entry
            // catch skips it.
            String defaultHome = PackageUtil.getHomePackage(packageManager);
            String defaultInput = PackageUtil.getDefaultInputMethodPackage();
            String defaultSms = PackageUtil.getDefaultSmsPackage(context);
            String defaultEmail = PackageUtil.getEmailPackage(context);
            String defaultDialer = PackageUtil.getDialerPackage(context);
            String defaultSetting = PackageUtil.getSettingsPackage(context);

            int count = processList.size();
            // Checks isCancelled before each entry so cancelScan stops the loop promptly.
            for (int i = 0; i < count && !isCancelled(); i++) {
                AppItem appItem = new AppItem();
                try {
                    Object entry = processList.get(i);

                    int pid = 0;
                    if (entry instanceof AndroidAppProcess) {
                        AndroidAppProcess appProcess = (AndroidAppProcess) entry;
                        pid = appProcess.pid;
                        processName = appProcess.name;
                        pkgName = appProcess.getPackageName();

                    } else if (entry instanceof ActivityManager.RunningAppProcessInfo) {
                        ActivityManager.RunningAppProcessInfo rai = (ActivityManager.RunningAppProcessInfo) entry;
                        pid = rai.pid;
                        processName = rai.processName;
                        // Only the first package in the process's package list is used.
                        pkgName = rai.pkgList[0];

                    } else if (entry instanceof ActivityManager.RunningServiceInfo) {
                        ActivityManager.RunningServiceInfo rsi = (ActivityManager.RunningServiceInfo) entry;
                        pid = rsi.pid;
                        // A service entry without a component name uses its process name as both
                        // names.
                        if (rsi.service != null) {
                            processName = rsi.service.getPackageName();
                            pkgName = rsi.service.getPackageName();
                        } else {
                            processName = rsi.process;
                            pkgName = rsi.process;
                        }
                    }


                    // A substring match, so any third-party name containing system or com.android
                    // is skipped too, as is the android package.
                    if (processName.contains("system")
                            || processName.contains("com.android") ||
                            pkgName.equals("android")) {
                        continue;
                    }


                    if (ProcessBooster.isProtected(whitelist, pkgName)) {
                        continue;
                    }

                    if (defaultHome.equals(pkgName) || defaultInput.equals
                            (pkgName) || defaultSms.equals(pkgName) ||
                            defaultEmail.equals(pkgName) || defaultDialer
                            .equals(pkgName) || defaultSetting.equals
                            (pkgName)) {
                        continue;
                    }

                    PackageInfo pi;
                    try {

                        // If this lookup fails, pi stays null. A new package is then only logged,
                        // but a package that is already listed still has its memory merged below.
                        pi = packageManager.getPackageInfo(pkgName, 0);
                        if (!TextUtils.isEmpty(pi.sharedUserId)
                                && whitelist.sharedUserIds.contains(pi.sharedUserId)) {
                            continue;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        pi = null;
                    }
                    // Several processes and services can share one package. The first creates the
                    // item and later ones add their memory to it, whether it sits in the result or
                    // in selectedApps.
                    AppItem item = findProcessItem(result.items, pkgName, entry);
                    if (item == null) {
                        item = findProcessItem(selectedApps, pkgName, entry);
                    }
                    if (item == null) {
                        if (pi != null) {
                            appItem.packageName = pi.packageName;
                            appItem.icon = pi.applicationInfo.loadIcon(packageManager);
                            appItem.label = pi.applicationInfo.loadLabel(packageManager).toString();
                            appItem.memorySize = getProcessMemory(am, pid);
                            appItem.type = 0;
                            appItem.killable = isKillable(whitelist, appItem.packageName);

                            // Apps with no measurable memory are dropped, including those whose
                            // getProcessMemory call failed.
                            if (appItem.memorySize > 0) {
                                if (appItem.runningTime <= 0) {
                                    appItem.runningTime = ProcessStartTime.getRunningTime(pid);
                                }

                                // Ignore-listed apps go to selectedApps instead of the result, so
                                // they are neither killed nor counted here.
                                if (containsPackage(ignoreList, pkgName)) {
                                    selectedApps.add(appItem);
                                } else {
                                    result.items.add(appItem);
                                    if (killOnClean && appItem.killable) {
                                        try {
                                            am.killBackgroundProcesses(appItem.packageName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (appItem.killable) {
                                        result.killableCount += 1;
                                    }
                                }
                            }
                        } else {
                            Log.d("test", "processName:" + processName);
                        }
                    } else {
                        item.memorySize += getProcessMemory(am, pid);
                    }

                    // Publishes the same result object each time, so progress listeners see it
                    // grow in place; entries skipped by continue publish nothing.
                    publishProgress(result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Posts the finished result on the main thread under event code 9.
         */
        protected void deliverResult(BoostResult res) {
            super.onPostExecute(res);
            EventBus.post(9, 0L, res);
        }

        /**
         * Posts progress under code 8 with the first, and only, published result.
         */
        protected void deliverProgress(BoostResult... res) {
            super.onProgressUpdate(res);
            EventBus.post(8, 0L, res[0]);
        }

        @Override
        protected BoostResult doInBackground(String... params) {
            return scanProcesses(params);
        }

        @Override
        protected void onPostExecute(BoostResult res) {
            deliverResult(res);
        }

        @Override
        protected void onProgressUpdate(BoostResult... res) {
            deliverProgress(res);
        }
    }
}
