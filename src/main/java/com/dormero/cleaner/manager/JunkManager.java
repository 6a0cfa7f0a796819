/*
 * Finds, shows and deletes junk storage for a cleaner screen through one shared manager that
 * starts and stops four kinds of background task. A full load (JunkLoadTask) gathers system cache
 * paths, per-package caches and junk folders matched from the media store into categories, reports
 * progress as events and saves the items of all categories as database records. A scan
 * (JunkScanTask) later reads those records back, re-measures each one and, on the UI thread,
 * merges it into the adapter's groups through addItemToGroup. A clean (CacheCleanTask) deletes the
 * selected groups, clears the records and resets the stored scan time, so the next scan drops the
 * records instead of reusing them. A cloud query posts installed package names that have no local
 * junk path to a server and caches the reply for two days.
 */
package com.dormero.cleaner.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlazo.com.R;
import com.fenlazo.com.application.App;
import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.bean.AdvFolderInfo;
import com.dormero.cleaner.bean.AppCacheItem;
import com.dormero.cleaner.bean.CloudCache;
import com.dormero.cleaner.bean.CloudCacheInfo;
import com.dormero.cleaner.bean.JunkCategory;
import com.dormero.cleaner.bean.JunkGroup;
import com.dormero.cleaner.bean.JunkItem;
import com.dormero.cleaner.bean.JunkItemBase;
import com.dormero.cleaner.bean.JunkPathInfo;
import com.dormero.cleaner.bean.PackageJunkItem;
import com.dormero.cleaner.db.DbProvider;
import com.dormero.cleaner.db.DbRecord;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.FileUtil;
import com.fenlazo.com.util.ShellUtils;
import com.dormero.cleaner.util.StringHashUtil;
import com.dormero.cleaner.util.TaskExecutor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JunkManager {
    /**
     * Latest task of each kind, kept so the next start or stop can cancel it; null before the
     * first start and after the matching stop call.
     */
    private CloudCacheLoadTask cloudTask;
    private CacheCleanTask cleanTask;
    private JunkLoadTask loadTask;
    private JunkScanTask scanTask;
    private final String TAG = "JunkManager";
    private static JunkManager instance = null;
    /**
     * Shared by all cloud queries; its connect and read timeouts are set to 20 seconds in each
     * query's onPreExecute.
     */
    private OkHttpClient httpClient;
    /**
     * Time of the last cloud request that got a response; 0 lets the first query go out at once.
     * It is set only after execute returns, so a request that throws leaves it unchanged and
     * starts no wait.
     */
    private long lastCloudRequestTime;
    /**
     * Minimum gap between two cloud requests, 600000 ms or ten minutes; a query inside that gap
     * with no cached reply returns null.
     */
    private final long cloudRequestIntervalMs;

    public JunkManager() {
        httpClient = new OkHttpClient();
        lastCloudRequestTime = 0L;
        cloudRequestIntervalMs = 600000L;
    }

    /**
     * Puts one found item into the matching group, creating the group if needed, and keeps the
     * category totals in step: totalSize grows by the item size, cacheSize only when the group is
     * selected, and state counts the selected groups created here, which the clean task adds up.
     * Returns the group that took the item, or null for a null item, a path already in the group,
     * an item of another kind, or any exception. The load task calls it on a background thread,
     * the scan task on the UI thread.
     */
    private JunkItemBase addItemToGroup(Context context, PackageManager packageManager, JunkCategory appCategory, JunkCategory cacheCategory, JunkItem item) {
        if (item == null) {
            return null;
        }
        try {
            if (item instanceof JunkPathInfo) {
                JunkPathInfo pathInfo = (JunkPathInfo) item;
                // A JunkPathInfo belongs to the app group whose label equals its pkgId; the first
                // such group takes it.
                Iterator iterator = appCategory.items.iterator();
                while (iterator.hasNext()) {
                    JunkItemBase group = (JunkItemBase) iterator.next();
                    // The cast expects every item of appCategory to be an AppCacheItem; any other
                    // type throws here and the outer catch returns null.
                    if (!((AppCacheItem) group).label.equals(pathInfo.pkgId)) {
                        continue;
                    }
                    // A path already in the group is neither added nor counted again, so its size
                    // is never summed twice.
                    if (isDuplicate(group, item))
                        return null;
                    group.children.add(pathInfo);
                    group.size += pathInfo.size;
                    appCategory.totalSize += pathInfo.size;
                    if (group.selected)
                        appCategory.cacheSize += pathInfo.size;
                    return group;
                }
                // No group for this package yet; the system cache label is a pseudo package, so it
                // is handled first, without asking the PackageManager.
                AppCacheItem appCacheItem = new AppCacheItem();
                String label = context.getString(R.string.label_system_cache);
                if (label.equals(pathInfo.pkgId)) {
                    appCacheItem.label = pathInfo.pkgId;
                    appCacheItem.name = label;
                    appCacheItem.children.add(pathInfo);
                    appCacheItem.size += pathInfo.size;
                    appCategory.totalSize += pathInfo.size;
                    appCategory.items.add(appCacheItem);
                    if (appCacheItem.selected) {
                        appCategory.state += 1;
                        appCategory.cacheSize += pathInfo.size;
                    }
                    return appCacheItem;
                }
                // For a package that is not installed getApplicationInfo throws
                // NameNotFoundException, which the outer catch turns into null, so the item is
                // dropped.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pathInfo.pkgId, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    appCacheItem.label = pathInfo.pkgId;
                    appCacheItem.name = applicationInfo.loadLabel(packageManager).toString();
                    appCacheItem.icon = applicationInfo.loadIcon(packageManager);
                    appCacheItem.children.add(pathInfo);
                    appCacheItem.size += pathInfo.size;
                    appCategory.totalSize += pathInfo.size;
                    appCategory.items.add(appCacheItem);
                    if (appCacheItem.selected) {
                        appCategory.state += 1;
                        appCategory.cacheSize += pathInfo.size;
                    }
                    return appCacheItem;
                }
                return null;
            }
            // Apart from JunkPathInfo, only AdvFolderInfo is grouped; any other JunkItem gives
            // null.
            if (!(item instanceof AdvFolderInfo)) {
                return null;
            }
            AdvFolderInfo folderInfo = (AdvFolderInfo) item;
            // Folder items are grouped by their localized title, so two folders with the same
            // title become children of one JunkGroup whose size is the sum of both.
            Iterator iterator = cacheCategory.items.iterator();
            while (iterator.hasNext()) {
                JunkItemBase group = (JunkItemBase) iterator.next();
                try {
                    if (!((JunkGroup) group).name.equals(folderInfo.localizedValue)) {
                        continue;
                    }
                    if (isDuplicate(group, item))
                        return null;
                    group.children.add(folderInfo);
                    group.size += folderInfo.size;
                    cacheCategory.totalSize += folderInfo.size;
                    if (group.selected) {
                        cacheCategory.cacheSize += folderInfo.size;
                    }
                    return group;
                } catch (Exception e) {
                    // a group that cannot be compared is skipped
                    e.printStackTrace();
                }
            }
            // First folder with this title: a new JunkGroup is appended with the folder as its
            // only child.
            JunkGroup junkGroup = new JunkGroup();
            junkGroup.name = folderInfo.localizedValue;
            junkGroup.children.add(folderInfo);
            junkGroup.size += folderInfo.size;
            cacheCategory.items.add(junkGroup);
            cacheCategory.totalSize += folderInfo.size;
            if (junkGroup.selected) {
                cacheCategory.state += 1;
                cacheCategory.cacheSize += folderInfo.size;
            }
            return junkGroup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lazily creates the one shared manager; the null check is repeated inside the lock so a
     * thread that waited there reuses the instance another thread has just built.
     */
    public static JunkManager getInstance() {
        if (instance == null) {
            synchronized (JunkManager.class) {
                if (instance == null) {
                    instance = new JunkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Linear search of the group's children by path; an item whose path is null never counts as a
     * duplicate.
     */
    private boolean isDuplicate(JunkItemBase group, JunkItem item) {
        Iterator iterator = group.children.iterator();
        while (iterator.hasNext()) {
            JunkItem child = (JunkItem) iterator.next();
            if ((item.path != null) && (item.path.equals(child.path))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any running clean with a new one on the shared executor; an exception from
     * executeOnExecutor is printed and no clean starts.
     */
    public void startCleanup(Activity activity, JunkListAdapter adapter) {
        TaskExecutor.cancelTask(this.cleanTask, true);
        this.cleanTask = new CacheCleanTask(activity, adapter);
        try {
            this.cleanTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any previous scan is cancelled first. If the old task is still marked running (a cancelled
     * one is, until it has stopped), the callback gets 0 at once and no second scan starts.
     */
    public void startScan(Activity activity, JunkListAdapter adapter, JunkManager.ScanCallback callback) {
        TaskExecutor.cancelTask(this.scanTask, true);
        // Only reached on the first call or after stopScan left the field null; this task is never
        // executed, it just gives the running check below an object to test.
        if (this.scanTask == null) {
            this.scanTask = new JunkManager.JunkScanTask(activity, adapter, callback);
        }
        if (this.scanTask.running) {
            callback.onFinished(Integer.valueOf(0));
        } else {
            this.scanTask = new JunkManager.JunkScanTask(activity, adapter, callback);
            this.scanTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
        }
    }

    /**
     * Each call cancels the previous cloud query and starts a fresh one; whether a request is
     * really sent depends on the cache and the ten-minute gap inside the task.
     */
    public void startCloudQuery(Context context) {
        TaskExecutor.cancelTask(this.cloudTask, true);
        this.cloudTask = new CloudCacheLoadTask(context);
        this.cloudTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
    }

    /**
     * Ignored while a load is running, so only one full scan runs at a time. quickScan is passed
     * on to the task.
     */
    public void startLoad(Context context, boolean quickScan) {
        // A fresh task is made here only so the running check below has an object to test; it is
        // replaced before anything runs.
        if (this.loadTask == null)
            this.loadTask = new JunkLoadTask(context);
        if (!this.loadTask.running) {
            this.loadTask = new JunkLoadTask(context);
            this.loadTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor(), quickScan);
        }
    }

    /**
     * Cancelling stops the clean only between categories; the category being cleaned is finished
     * first, because the inner loop of doInBackground does not check isCancelled.
     */
    public void stopCleanup() {
        TaskExecutor.cancelTask(this.cleanTask, true);
        this.cleanTask = null;
    }

    /**
     * With the field null, the next startScan starts a scan at once, even while the cancelled one
     * is still winding down.
     */
    public void stopScan() {
        TaskExecutor.cancelTask(this.scanTask, true);
        this.scanTask = null;
    }

    /**
     * With the field null, the next startLoad starts a new full load at once, even if the
     * cancelled one has not stopped yet.
     */
    public void stopLoad() {
        TaskExecutor.cancelTask(this.loadTask, true);
        this.loadTask = null;
    }

    /**
     * Deletes every selected group of the adapter's categories on a background thread, then
     * reports the freed size and the number of groups cleaned as event 16. The activity is held
     * through a WeakReference; once it is gone, the reflective free-storage call and the clearing
     * of the records are skipped.
     */
    class CacheCleanTask extends AsyncTask<String, String, Long> {
        private WeakReference<Activity> activityRef = null;
        private int cleanedCount = 0;
        /**
         * Looked up by reflection at the start of each run; stays null when the PackageManager
         * class has no such method, and the system cache group is then cleaned only child by
         * child.
         */
        private Method freeStorageMethod;
        private ArrayList<JunkCategory> groups;
        private JunkListAdapter adapter = null;

        public CacheCleanTask(Activity activity, JunkListAdapter adapter) {
            this.activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
        }

        /**
         * Deletes what one group stands for, then each of its children. For the system cache group
         * it first asks the platform to free storage and waits; for a PackageJunkItem the
         * packageName field is used as a path. Children then go by pathType: -10000, the entries
         * found with the root ls listing, are removed recursively; -10001, entries whose path
         * holds a package name sized through getPackageSizeInfo, are skipped; any other is deleted
         * with deletePath.
         */
        private void cleanGroup(JunkItemBase group, Method method) {
            Activity activity = this.activityRef.get();
            if (group instanceof AppCacheItem) {
                AppCacheItem appCacheItem = (AppCacheItem) group;
                if (activity != null && method != null && activity.getString(R.string.label_system_cache).equals(appCacheItem.label)) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    // For example 1,000,000 blocks of 4096 bytes ask for 4,096,000,000 bytes; the
                    // cast makes the product a long, so it does not overflow int.
                    StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                    try {
                        // request the whole size of the data partition
                        this.freeStorageMethod.invoke(activity.getPackageManager(), (long) statFs.getBlockCount() * statFs.getBlockSize(), new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                latch.countDown();
                            }
                        });
                        // bounded: a platform that never answers (or refuses silently) must not
                        // stop the clean
                        latch.await(5, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (group instanceof PackageJunkItem) {
                PackageJunkItem packageJunkItem = (PackageJunkItem) group;
                // removeRecursive is the fallback, used only when deletePath returns false.
                if (!FileUtil.deletePath(packageJunkItem.packageName))
                    FileUtil.removeRecursive(packageJunkItem.packageName);
            }
            for (Object child : ApkUtils.copyList(group.children)) {
                JunkItem item = (JunkItem) child;
                if (item.pathType == -10000) {
                    FileUtil.removeRecursive(item.path);
                } else if (item.pathType != -10001) {
                    FileUtil.deletePath(item.path);
                }
            }
        }

        @Override
        protected Long doInBackground(String... params) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                PackageManager packageManager = activity.getPackageManager();
                try {
                    this.freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            long cleanedSize = 0L;
            if (this.adapter != null)
                this.groups = this.adapter.getGroups();
            int selectedCount = 0;
            // state holds the number of selected groups per category as counted when
            // addItemToGroup and the load task created them.
            for (JunkCategory category : this.groups) {
                selectedCount = category.state + selectedCount;
            }
            long interval;
            if (selectedCount == 0) {
                interval = 200L;
            } else {
                interval = 5000 / selectedCount;
            }
            for (int i = 0; (this.groups != null) && (i < this.groups.size()) && (!isCancelled()); i++) {
                ArrayList items = ApkUtils.copyList(this.groups.get(i).items);
                int size = items.size();
                for (int index = 0; index < size; index++) {
                    JunkItemBase junkItemBase = (JunkItemBase) items.get(index);
                    // Unselected groups are left alone and not counted, so cleanedCount is the
                    // number of selected groups reached before any cancel.
                    if (!junkItemBase.selected)
                        continue;
                    cleanedSize += junkItemBase.size;
                    cleanGroup(junkItemBase, this.freeStorageMethod);
                    this.cleanedCount++;
                    // Progress carries the group name; onProgressUpdate below only hands it to the
                    // superclass.
                    publishProgress(junkItemBase.name);
                }
            }
            if (activity != null)
                DbProvider.clearTable(activity, "JunkFiles");
            return cleanedSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Resetting the scan time to 0 makes the next JunkScanTask see a time more than a day
            // old, so it deletes the stored records and returns 0 instead of showing files that
            // were just removed.
            AppPreferences.getInstance(App.getInstance()).setJunkScanTime(0L);
            // The freed byte total goes as the second argument and the count of cleaned groups as
            // the third.
            EventBus.post(16, result != null ? result.longValue() : 0L, Integer.valueOf(this.cleanedCount));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Fetches cache rules for installed packages from a remote service and returns them as the map
     * CloudCacheInfo.getCloudCacheInfoMaps builds from the reply. A copy cached by CacheManager is
     * returned instead when one exists, and the cache is closed when the task ends, whether
     * finished or cancelled.
     */
    class CloudCacheLoadTask extends AsyncTask<Void, Void, Map<String, List<CloudCacheInfo>>> {
        private CacheManager cacheManager = null;
        private SoftReference<Context> contextRef = null;

        /**
         * The cache manager gets the application context, while the soft reference keeps the given
         * context, which is needed later to list packages and query junk paths; if it has been
         * collected by then, the query returns null.
         */
        public CloudCacheLoadTask(Context context) {
            Context appContext = context.getApplicationContext();
            this.contextRef = new SoftReference<>(context);
            this.cacheManager = new CacheManager(appContext);
        }

        /**
         * Keys are StringHashUtil.hashToLong of each package name, values the names; of two names
         * with the same hash only the later one stays.
         */
        private HashMap<Long, String> buildPackageNameMap(List<PackageInfo> packages) {
            HashMap<Long, String> packageNameMap = new HashMap<Long, String>();
            for (PackageInfo packageInfo : packages) {
                packageNameMap.put(StringHashUtil.hashToLong(packageInfo.packageName), packageInfo.packageName);
            }
            return packageNameMap;
        }

        /**
         * Returns the names of all installed packages in the reverse of the order the
         * PackageManager gave, or null without a context, with a null list, or on any exception.
         */
        public List<String> getInstalledPackageNames(Context context) {
            if (context == null)
                return null;
            ArrayList<String> packageNames = new ArrayList<>();
            try {
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                if (installedPackages == null) {
                    return null;
                }
                for (PackageInfo packageInfo : installedPackages) {
                    packageNames.add(packageInfo.packageName);
                }
                Collections.reverse(packageNames);
                return packageNames;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected Map<String, List<CloudCacheInfo>> doInBackground(Void... params) {
            // The string resource serves both as the request URL and as the cache key.
            Gson gson = new Gson();
            String hashKey = App.getInstance().getString(R.string.junk_cloud_url);
            // A cached reply skips both the time gap and the network; getCachedValue is read a
            // second time for the parse.
            if (cacheManager.getCachedValue(hashKey, true) != null) {
                return gson.fromJson(cacheManager.getCachedValue(hashKey, true), new TypeToken<Map<String, List<CloudCacheInfo>>>() {
                }.getType());
            }
            // A request answered at time t means a query before t + 600000 ms, with nothing
            // cached, returns null.
            if (System.currentTimeMillis() - lastCloudRequestTime < cloudRequestIntervalMs) {
                return null;
            }
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            List<String> pkgs = getInstalledPackageNames(context);
            // queryJunkPaths is called with false here, while the load task passes true.
            ArrayList junkPaths = JunkPathInfo.queryJunkPaths(context, buildPackageNameMap(context.getPackageManager().getInstalledPackages(0)), false);
            HashSet<String> junkPkgIds = new HashSet<>();
            for (int index = 0; index < junkPaths.size(); index++) {
                junkPkgIds.add(((JunkPathInfo) junkPaths.get(index)).pkgId);
            }
            // only packages without a known local junk path are asked for
            pkgs.removeAll(junkPkgIds);
            CloudCache cloudCache = new CloudCache();
            cloudCache.pkgIds = pkgs;
            MediaType mediaType = MediaType.parse("text/json;charset=utf-8");
            // The body is the CloudCache object as JSON, whose pkgIds field holds the remaining
            // package names, sent with a text/json content type.
            Request request = new Request.Builder().url(hashKey).post(RequestBody.create(mediaType, gson.toJson(cloudCache))).build();
            Response response;
            Map cacheInfoMap;
            try {
                response = httpClient.newCall(request).execute();
                lastCloudRequestTime = System.currentTimeMillis();
                // An unsuccessful status closes the body and returns null; lastCloudRequestTime is
                // already updated, so the next attempt still waits ten minutes.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return null;
                }
                // string() reads the whole reply; a failure while reading or parsing lands in the
                // catch below and also returns null.
                cacheInfoMap = CloudCacheInfo.getCloudCacheInfoMaps(pkgs, response.body().string());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Storing the parsed map makes any query within the next two days return it from the
            // first branch without network use; a failure here is printed and the map is still
            // returned.
            try {
                // cached for two days
                cacheManager.putCache(hashKey, gson.toJson(cacheInfoMap), 172800000L);
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheInfoMap;
        }

        @Override
        protected void onPostExecute(Map<String, List<CloudCacheInfo>> result) {
            // Closes the cache manager created in the constructor after a finished run.
            super.onPostExecute(result);
            this.cacheManager.closeCache();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // a cancelled task never reaches onPostExecute
            this.cacheManager.closeCache();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The timeouts are set on the shared client, so they also hold for any later call made
            // through it.
            JunkManager.this.httpClient.setConnectTimeout(20L, TimeUnit.SECONDS);
            JunkManager.this.httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
        }
    }

    /**
     * Rebuilds the junk list from the records saved by the last load, without scanning storage
     * again. Each record is re-measured on the background thread and handed to onProgressUpdate,
     * which merges it into the adapter's app and cache categories on the UI thread and tells the
     * callback. Records whose file is gone are skipped, except pathType -10001 and -10000 entries,
     * which are measured without that check.
     */
    class JunkScanTask extends AsyncTask<String, JunkItem, Integer> {
        /**
         * The adapter's categories, read in doInBackground and filled in onProgressUpdate; they
         * stay null if the activity was gone when the task ran.
         */
        public JunkCategory appGroup = null;
        public JunkCategory cacheGroup = null;
        /**
         * Reflective handle for getPackageSizeInfo, looked up on first use and reused for the
         * later records of this task.
         */
        Method getPackageSizeMethod = null;
        private WeakReference<Activity> activityRef = null;
        private JunkListAdapter adapter = null;
        private ScanCallback listener = null;
        /**
         * True from onPreExecute until onPostExecute or onCancelled; startScan reads it to refuse
         * a second scan.
         */
        private boolean running = false;

        public JunkScanTask(Activity activity, JunkListAdapter adapter, ScanCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
            this.listener = callback;
        }

        /**
         * Asks the platform for one package's cache size through the reflective getPackageSizeInfo
         * and waits, with no time limit, until the observer answers; the one-element array lets
         * the callback write the result. Returns 0 when the call throws, the answer reports
         * failure, or the activity is gone, in which case nothing is asked.
         */
        private long getPackageCacheSize(PackageManager packageManager, String packageName) {
            Activity activity = this.activityRef.get();
            final long[] cacheSize = new long[1];
            cacheSize[0] = 0L;
            try {
                if (this.getPackageSizeMethod == null) {
                    this.getPackageSizeMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                }
                final CountDownLatch latch = new CountDownLatch(1);
                if (activity != null) {
                    this.getPackageSizeMethod.invoke(activity.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            if (succeeded)
                                cacheSize[0] = stats.cacheSize;
                            latch.countDown();
                        }
                    });
                    latch.await();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheSize[0];
        }

        @Override
        protected Integer doInBackground(String... params) {
            this.running = true;
            PackageManager packageManager = null;
            Activity activity = this.activityRef.get();
            // stored results older than a day are dropped instead of being reused
            if ((activity != null) && (System.currentTimeMillis() - AppPreferences.getInstance(activity).getJunkScanTime() > 86400000L)) {
                // The time is set to now, so scans within the next day, until a clean resets it,
                // reuse the records a later load saves. Example: after a clean set it to 0, now
                // minus 0 exceeds 86400000 ms and this branch runs.
                AppPreferences.getInstance(activity).setJunkScanTime(System.currentTimeMillis());
                DbRecord.JunkFile.deleteAll(activity);
                return Integer.valueOf(0);
            } else {
                ArrayList<DbRecord.JunkFile> junkFiles = new ArrayList<>();
                if (activity != null) {
                    packageManager = activity.getPackageManager();
                    // The categories and records are read only while the activity is alive;
                    // without it the list stays empty and the loop does nothing.
                    this.appGroup = this.adapter.getJunkGroup();
                    this.cacheGroup = this.adapter.getCacheGroup();
                    junkFiles = DbRecord.JunkFile.loadAll(activity);
                }
                int count = 0;
                for (DbRecord.JunkFile junkFile : junkFiles) {
                    // count grows for every record, including those skipped below, so the result
                    // is the number of stored records, not the number shown.
                    count += 1;
                    if (TextUtils.isEmpty(junkFile.path))
                        continue;
                    File file = new File(junkFile.path);
                    // junkType 0 marks a path record and 1 a folder record; a record of any other
                    // type is skipped but still counted.
                    if (junkFile.junkType == 0) {
                        JunkPathInfo junkPathInfo = new JunkPathInfo();
                        junkPathInfo.path = junkFile.path;
                        junkPathInfo.pkgId = junkFile.pkg;
                        junkPathInfo.pathType = junkFile.pathType;
                        // -10001 records hold a package name as path, so the size comes from the
                        // package manager; -10000 records came from the root listing and are
                        // re-sized with FileUtil.sizeViaLs; any other path must still exist and is
                        // sized directly.
                        if (junkFile.pathType == -10001) {
                            junkPathInfo.size = getPackageCacheSize(packageManager, junkPathInfo.path);
                        } else if (junkFile.pathType == -10000) {
                            junkPathInfo.size = FileUtil.sizeViaLs(junkPathInfo.path);
                        } else if ((file == null) || (!file.exists())) {
                            continue;
                        } else {
                            junkPathInfo.size = FileUtil.sizeOfPath(junkFile.path);
                        }

                        // the item joins the shown groups on the UI thread, in onProgressUpdate
                        if (activity != null) {
                            publishProgress(junkPathInfo);
                        }

                    } else if (junkFile.junkType == 1) {
                        // Folder records carry their group title in the title column and must
                        // still exist on disk.
                        if ((file == null) || (!file.exists())) {
                            continue;
                        }
                        AdvFolderInfo advFolderInfo = new AdvFolderInfo();
                        advFolderInfo.path = junkFile.path;
                        advFolderInfo.localizedValue = junkFile.title;
                        advFolderInfo.pathType = junkFile.pathType;
                        advFolderInfo.size = FileUtil.sizeOfPath(junkFile.path);
                        // the item joins the shown groups on the UI thread, in onProgressUpdate
                        if (activity != null) {
                            publishProgress(advFolderInfo);
                        }

                    }
                }
                return Integer.valueOf(count);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            this.running = false;
            // Only a positive count calls setScanning(false); with 0, as after the day-old branch,
            // the adapter is left as it is and the caller learns of the 0 through onFinished.
            if (result.intValue() > 0)
                this.adapter.setScanning(false);
            if (this.listener != null)
                this.listener.onFinished(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // a cancelled task never reaches onPostExecute
            this.running = false;
        }

        /**
         * Adds the stored item to the adapter's groups here, on the UI thread that reads them. An
         * item that joins no group is not shown.
         */
        @Override
        protected void onProgressUpdate(JunkItem... values) {
            super.onProgressUpdate(values);
            Activity activity = this.activityRef.get();
            if (activity == null || JunkManager.this.addItemToGroup(activity, activity.getPackageManager(), this.appGroup, this.cacheGroup, values[0]) == null)
                return;
            // Only an item that reached a group refreshes the list and calls onProgress, so
            // duplicates and uninstalled packages cause no redraw.
            this.adapter.notifyDataSetChanged();
            if (this.listener != null)
                this.listener.onProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.running = true;
        }
    }

    /**
     * Runs the full storage scan and fills the app and system cache category and the junk folder
     * category, next to an APK category read from the database. Progress goes out as event 24 with
     * a number from 0 to 100: the system phase covers 0–20 and the media phase 20–100. When done,
     * the items of all three categories are passed to DbRecord.JunkFile.insertAll for JunkScanTask
     * and event 25 is posted. In quick mode only the system phase reports, as event 32, and
     * onProgressUpdate posts nothing.
     */
    class JunkLoadTask extends AsyncTask<Boolean, JunkItemBase, String> {
        private Context context = null;
        /**
         * startLoad reads it to ignore a second load while this one runs; set in onPreExecute and
         * doInBackground, cleared in onPostExecute.
         */
        public boolean running = false;
        /**
         * Last path reported; onProgressUpdate copies it into slot 0 of progressValues.
         */
        private String currentPath = null;
        private boolean quickScan;
        private int progress = 0;
        private long startTime;
        /**
         * Sent with each progress event: slot 0 the current path, slots 1 to 3 the app, folder and
         * APK categories, so listeners hold the same category objects that grow while the scan
         * runs.
         */
        private Object[] progressValues = new Object[4];

        public JunkLoadTask(Context context) {
            this.context = context;
            this.running = false;
        }

        /**
         * Returns the first AppCacheItem labelled with the system cache string, or null when none
         * exists yet.
         */
        private AppCacheItem findSystemGroup(JunkCategory junkCategory) {
            String cacheKey = this.context.getString(R.string.label_system_cache);
            Iterator it = junkCategory.items.iterator();
            AppCacheItem systemGroup = null;

            while (it.hasNext()) {
                JunkItemBase junkItemBase = (JunkItemBase) it.next();
                if ((junkItemBase instanceof AppCacheItem)) {
                    if (cacheKey.equals(((AppCacheItem) junkItemBase).label)) {
                        systemGroup = (AppCacheItem) junkItemBase;
                        break;
                    }
                }
            }

            return systemGroup;
        }

        /**
         * Adds each direct child of a directory on external storage to the system cache group as a
         * pathType 101 entry, measured with FileUtil.sizeOf and skipped when its path is already
         * there. Returns the last entry created, duplicate or not, or null when the directory is
         * missing, empty, unreadable (listFiles gives null) or the task was cancelled;
         * cancellation is checked only once, before the loop.
         */
        private JunkPathInfo scanDirectory(String dirPath, AppCacheItem group, JunkCategory category) {
            JunkPathInfo lastInfo = null;
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0 && !isCancelled()) {
                    for (int index = 0; index < files.length; index++) {
                        File child = files[index];
                        JunkPathInfo info = new JunkPathInfo();
                        info.pkgId = this.context.getString(R.string.label_system_cache);
                        info.pathType = 101;
                        info.path = child.getAbsolutePath();
                        info.size = FileUtil.sizeOf(child);
                        lastInfo = info;
                        if (!isDuplicate(group, info)) {
                            group.children.add(info);
                            group.size += info.size;
                            category.totalSize += info.size;
                            if (group.selected) {
                                category.cacheSize += info.size;
                            }
                        }
                    }
                }
            }
            return lastInfo;
        }

        /**
         * Decides whether one junk rule matches a folder and returns info if so, else null. target
         * is the rule's matchKey, fullPath the lowercased path relative to external storage, keys
         * the encoded segments and pathArr the raw ones. Five forms are tried: the plain path, all
         * keys joined by plus, all keys joined by comma, the first key plus the rest of the raw
         * path, and the first two keys plus the rest. For a/b/c, with k0 and k1 the first two
         * keys, forms four and five are k0+"+b/c" and k0+"+"+k1+"+c".
         */
        private JunkPathInfo matchFileEntry(String target, JunkPathInfo info, String fullPath,
                                   ArrayList<String> keys, String[] pathArr) {
            if (!target.equals(fullPath) && !target.equals(StringHashUtil.joinPlus(keys)) && !target.equals(StringHashUtil.joinComma(keys))) {
                if (keys.size() > 0) {
                    String key = keys.get(0);
                    // With a single key there is no rest, so form four is the first key alone.
                    if (1 < keys.size()) {
                        key = key + "+" + fullPath.substring((pathArr[0] + File.separator).length());
                    }
                    if (target.equals(key)) {
                        return info;
                    }
                }
                if (keys.size() > 1) {
                    String key = keys.get(0) + "+" + keys.get(1);
                    // With exactly two keys, form five is the two keys joined by plus and nothing
                    // more.
                    if (2 < keys.size()) {
                        key = key + "+" + fullPath.substring((pathArr[0] + File.separator + pathArr[1] + File.separator).length());
                    }
                    if (target.equals(key)) {
                        return info;
                    }
                }
                return null;
            }
            return info;
        }

        /**
         * Matches a folder against the junk rules by its path relative to external storage,
         * lowercased, and only when it has at most five segments. The first rule in list order
         * that matches wins; a copy of it then gets the folder's real path, size and localized
         * name. Returns null for deeper folders, a path too short to strip the storage prefix, or
         * no match.
         */
        private JunkPathInfo matchJunkFile(ArrayList<JunkPathInfo> junkPaths, File file) {
            String pathStr;
            try {
                pathStr = file.getAbsolutePath().substring((Environment.getExternalStorageDirectory().toString() + "/").length()).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            String[] segments = pathStr.split("/");
            JunkPathInfo result = null;
            if ((segments == null || segments.length <= 5)) {
                ArrayList keyList = StringHashUtil.encodeKeys(segments);
                for (JunkPathInfo junkPathInfo : junkPaths) {
                    result = matchFileEntry(junkPathInfo.matchKey, junkPathInfo, pathStr, keyList, segments);
                    if (result != null) {
                        break;
                    }
                }
                if (result != null) {
                    // a copy, so a second folder matching the same entry does not overwrite the first
                    result = (JunkPathInfo) result.clone();
                    result.path = file.getAbsolutePath();
                    result.size = FileUtil.sizeOf(file);
                    result.loadLocalizedName(context);
                }
            }

            return result;
        }

        /**
         * Reads one protected directory through a root shell "ls -l" and adds each listed entry to
         * the system cache group as a pathType -10000 entry, sized from the listing. Without root
         * permission no command runs and null is returned. Lines of any other column count, such
         * as a header or a name with spaces, are skipped; a size that is not a number throws
         * inside the try and that line is dropped, though it still becomes lastInfo.
         */
        private JunkPathInfo scanDirectoryListing(boolean rootMode, String baseDirPath,
                                         AppCacheItem targetGroup, JunkCategory category) {
            JunkPathInfo lastInfo = null;
            String lsOutput = null;
            if (rootMode) {
                lsOutput = ShellUtils.execCommand("ls -l " + baseDirPath, true, true).successMsg;
            }
            if (!TextUtils.isEmpty(lsOutput)) {
                String[] lines = lsOutput.split("\n");
                int lineCount = lines.length;
                for (int i = 0; i < lineCount; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    String[] fileEntry = lines[i].split("\\s+");
                    // a listing line has 7 columns: size at 3, name at 6
                    if (fileEntry != null && fileEntry.length == 7) {
                        JunkPathInfo junkInfo = new JunkPathInfo();
                        lastInfo = junkInfo;
                        try {
                            junkInfo.pkgId = context.getString(R.string.label_system_cache);
                            junkInfo.pathType = -10000;
                            junkInfo.path = baseDirPath + File.separator + fileEntry[6];
                            junkInfo.size = Long.parseLong(fileEntry[3]);
                            if (!isDuplicate(targetGroup, junkInfo)) {
                                targetGroup.children.add(junkInfo);
                                targetGroup.size = targetGroup.size + junkInfo.size;
                                category.totalSize = category.totalSize + junkInfo.size;
                                if (targetGroup.selected) {
                                    category.cacheSize = category.cacheSize + junkInfo.size;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return lastInfo;
        }

        /**
         * The same map the cloud task builds: the hash of each package name to the name, a later
         * name replacing an earlier one with equal hash.
         */
        private HashMap<Long, String> buildPackageNameMap(List<PackageInfo> installedPackages) {
            HashMap<Long, String> packageNameMap = new HashMap<>();
            for (PackageInfo packageInfo : installedPackages) {
                String packageName = packageInfo.packageName;
                packageNameMap.put(StringHashUtil.hashToLong(packageName), packageName);
            }
            return packageNameMap;
        }

        private void scanSystemJunk(PackageManager packageManager, final JunkCategory targetCategory, final List<PackageInfo> packages) {
            String[] paths = new String[8];
            paths[0] = "/data/local/tmp/*";
            paths[1] = "/data/tmp/*";
            paths[2] = "/data/system/usagestats/*";
            paths[3] = "/data/system/appusagestates/*";
            paths[4] = "/data/tombstones/*";
            paths[5] = "/data/anr/*";
            paths[6] = "/dev/log/main";
            paths[7] = (Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + ".thumbnails/*");
            AppCacheItem systemCacheGroup = findSystemGroup(targetCategory);
            AppCacheItem container = systemCacheGroup;
            // Creates the system group at the front of the category when none exists yet.
            if (systemCacheGroup == null) {
                AppCacheItem newGroup = new AppCacheItem();
                newGroup.name = context.getString(R.string.label_system_cache);
                newGroup.label = context.getString(R.string.label_system_cache);
                targetCategory.items.add(0, newGroup);
                container = newGroup;
                if (newGroup.selected) {
                    targetCategory.state += 1;
                }
            }
            // Read once per scan; without root the locations outside external storage yield
            // nothing.
            boolean rootMode = AppPreferences.getInstance(context).isGrantRootPermission();
            final int pathCount = paths.length;
            final int pkgCount = packages.size();
            for (int index = 0; index < pathCount; index++) {
                if (isCancelled()) {
                    break;
                }
                String pathValue;
                String dirPath;
                try {
                    if (paths[index].endsWith("*")) {
                        pathValue = paths[index].substring(0, paths[index].lastIndexOf("/*"));
                    } else {
                        pathValue = paths[index];
                    }

                    if (!pathValue.startsWith(Environment.getExternalStorageDirectory().toString())) {
                        scanDirectoryListing(rootMode, pathValue, container, targetCategory);
                    } else {
                        scanDirectory(pathValue, container, targetCategory);
                    }

                    dirPath = paths[index].substring(0, paths[index].lastIndexOf("/"));
                    // The fixed paths and the packages share the first 20 points. With 8 paths and
                    // 2 packages, path index 5 gives 5 * 20 / 10 = 10, and the answer for package
                    // 1 gives (8 + 1) * 20 / 10 = 18.
                    this.progress = (index * 20 / (pathCount + pkgCount));
                    this.currentPath = dirPath;
                    if (!this.quickScan) {
                        publishProgress();
                    } else {
                        // In quick mode progress is posted straight from this thread as event 32
                        // with the shared values array, rather than through onProgressUpdate.
                        EventBus.post(32, 0L, this.progressValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final AppCacheItem group = container;
            try {
                // The latch starts at the package count; observer answers count it down, and await
                // below waits with no time limit for it to reach zero.
                final CountDownLatch latch = new CountDownLatch(pkgCount);
                Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                for (int index = 0; (index < pkgCount) && (!isCancelled()); index++) {
                    final int tmpIndex = index;
                    method.invoke(packageManager, packages.get(index).packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            // Group and category updates from the observer answers are serialized
                            // on the packages list, and the latch is counted down under its own
                            // lock.
                            synchronized (packages) {
                                if (succeeded && stats.cacheSize > 0L) {
                                    try {
                                        JunkPathInfo pathInfo = new JunkPathInfo();
                                        pathInfo.pkgId = context.getString(R.string.label_system_cache);
                                        pathInfo.pathType = -10001;
                                        pathInfo.path = stats.packageName;
                                        pathInfo.size = stats.cacheSize;
                                        if (isDuplicate(group, pathInfo)) {
                                            return;
                                        }
                                        group.children.add(pathInfo);
                                        group.size += pathInfo.size;
                                        targetCategory.totalSize += pathInfo.size;
                                        if (group.selected) {
                                            targetCategory.cacheSize += pathInfo.size;
                                        }
                                        // The position comes from the package's index in the list,
                                        // captured as tmpIndex when the request was sent.
                                        progress = ((pathCount + tmpIndex) * 20 / (pathCount + pkgCount));
                                        currentPath = pathInfo.path;
                                        if (!quickScan) {
                                            publishProgress();
                                        } else {
                                            EventBus.post(32, 0L, progressValues);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            synchronized (latch) {
                                latch.countDown();
                            }
                        }
                    });
                }
                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onProgressUpdate reads only currentPath and progress, not the value passed here.
            publishProgress(container);
        }

        /**
         * Walks the media store's file entries and checks each directory against the junk rules,
         * then against the junk folder list. A match with a size above 0 goes through
         * addItemToGroup into the app or folder category. Directories whose lowercased path
         * contains the path of microMsgDir are passed over. Every row, matched or not, advances
         * and publishes progress; the cursor is closed in the finally block.
         */
        private void scanMediaFiles(JunkCategory appCategory, JunkCategory cacheCategory,
                                    ArrayList<JunkPathInfo> junkPathList, ArrayList<AdvFolderInfo> advFolderList) {
            Cursor cursor = null;
            try {
                PackageManager packageManager = this.context.getPackageManager();
                String selection = "title!='.nomedia' AND format = 12289";
                // Only the _data column is read; the selection leaves out entries titled .nomedia
                // and restricts the format column to a single value.
                cursor = this.context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, selection, new String[0], null);
                int rowCount = cursor.getCount();
                File microMsgDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "tencent", "micromsg");
                int scannedCount = 0;
                while (true) {
                    if (!cursor.moveToNext())
                        break;
                    if (isCancelled()) {
                        break;
                    }
                    File mediaFile = new File(cursor.getString(cursor.getColumnIndex("_data")));
                    if (mediaFile != null) {
                        if ((mediaFile.isDirectory())) {
                            if (!mediaFile.getAbsolutePath().toLowerCase().contains(microMsgDir.getAbsolutePath())) {
                                JunkItem matchedItem = matchJunkFile(junkPathList, mediaFile);
                                JunkItem junkItem = matchedItem;
                                if (matchedItem == null) {
                                    junkItem = matchCacheFile(advFolderList, mediaFile);
                                }
                                if (junkItem != null) {
                                    if (junkItem.size > 0L) {
                                        // Called here on the background thread; the group it
                                        // returns is published, though onProgressUpdate does not
                                        // read it.
                                        JunkItemBase junkItemBase = addItemToGroup(this.context, packageManager, appCategory, cacheCategory, junkItem);
                                        if (junkItemBase != null) {
                                            publishProgress(junkItemBase);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    scannedCount++;
                    // Maps rows onto 20–100, for example row 50 of 200 gives 50 * 80 / 200 + 20 =
                    // 40. An empty cursor never enters the loop, so rowCount is never 0 here.
                    this.progress = (scannedCount * 80 / rowCount + 20);
                    this.currentPath = mediaFile.getAbsolutePath();
                    publishProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbRecord.closeCursor(cursor);
            }
        }

        /**
         * Matches a folder against the junk folder list by its path relative to external storage,
         * not lowercased, with at most five segments. A folder matches when relativePath equals
         * the plain path or the segments encoded and joined by plus or by comma; the first such
         * entry wins and a copy gets the folder's real path and size.
         */
        private AdvFolderInfo matchCacheFile(ArrayList<AdvFolderInfo> advFolders, File file) {
            String pathStr;
            try {
                pathStr = file.getAbsolutePath().substring((Environment.getExternalStorageDirectory().getAbsolutePath() + "/").length());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            String[] segments = pathStr.split("/");
            if ((segments != null) && (segments.length > 5)) {
                return null;
            }
            String pathKey = StringHashUtil.encodeAllPlus(segments);
            String altPathKey = StringHashUtil.encodeAllComma(segments);
            AdvFolderInfo info = null;
            for (AdvFolderInfo folderInfo : advFolders) {
                if (folderInfo.relativePath.equals(pathStr)) {
                    info = folderInfo;
                    break;
                } else if (folderInfo.relativePath.equals(pathKey)) {
                    info = folderInfo;
                    break;
                } else if (folderInfo.relativePath.equals(altPathKey)) {
                    info = folderInfo;
                    break;
                }
            }

            if (info != null) {
                // a copy, so a second folder matching the same entry does not overwrite the first
                info = (AdvFolderInfo) info.clone();
                info.path = file.getAbsolutePath();
                info.size = FileUtil.sizeOf(file);
            }

            return info;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            this.running = true;
            // params[0] is the quickScan flag startLoad passes to executeOnExecutor.
            this.quickScan = params[0];
            this.startTime = System.currentTimeMillis();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
            HashMap<Long, String> packageNameMap = buildPackageNameMap(installedPackages);
            // The junk rules and the folder list are loaded once and reused for every media row.
            ArrayList junkPaths = JunkPathInfo.queryJunkPaths(context, packageNameMap, true);
            ArrayList advFolders = AdvFolderInfo.loadAdvFolders(context);
            JunkCategory appCategory = new JunkCategory(0);
            appCategory.title = context.getString(R.string.label_junk_file);
            JunkCategory cacheCategory = new JunkCategory(1);
            cacheCategory.title = context.getString(R.string.label_fallback_file);
            JunkCategory apkCategory = DbRecord.getApkFiles(context);
            apkCategory.title = context.getString(R.string.label_apk_file);
            this.progressValues[1] = appCategory;
            this.progressValues[2] = cacheCategory;
            this.progressValues[3] = apkCategory;
            // The first event carries progress 0 and an empty path slot.
            EventBus.post(24, progress, progressValues);
            scanSystemJunk(packageManager, appCategory, installedPackages);
            scanMediaFiles(appCategory, cacheCategory, junkPaths, advFolders);
            Log.d(TAG, "loadListFromSystem UseTime=" + (System.currentTimeMillis() - this.startTime));
            ArrayList allItems = new ArrayList();
            allItems.addAll(appCategory.items);
            allItems.addAll(cacheCategory.items);
            allItems.addAll(apkCategory.items);
            DbRecord.JunkFile.insertAll(context, allItems);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            this.running = false;
            // Posted once the records are saved, with no value attached.
            EventBus.post(25, 0L, null);
        }

        @Override
        protected void onProgressUpdate(JunkItemBase... values) {
            super.onProgressUpdate(values);
            // In quick mode progress already went out as event 32, so nothing is posted here;
            // after a cancel nothing is posted either.
            if (!this.quickScan) {
                if (isCancelled())
                    return;
                this.progressValues[0] = this.currentPath;
                EventBus.post(24, this.progress, this.progressValues);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.running = true;
        }
    }

    /**
     * Receives a scan task's results on the UI thread: onProgress after each stored item that
     * joined a group, onFinished with the record count, or with 0 when no scan was started or the
     * records were older than a day.
     */
    public interface ScanCallback {
        void onProgress();

        void onFinished(Integer result);
    }
}
