/*
 * Robolectric tests that drive JunkClearActivity from the scan through selection to the clean.
 * setUp empties the emulated external storage and resets JunkManager and the stored scan time. It
 * also grants permissions and registers MediaFiles as the "media" provider. It then starts the
 * Python report server on port 8099 and polls until it accepts a connection. Root is disabled by
 * pointing ShellUtils.COMMAND_SU at a command that cannot start. Tests lay out files with write
 * and apps with install, open the screen with start, and wait with idle (main looper only) or
 * settle (until TaskExecutor's pool has stayed quiet). tearDown closes the activity, stops the
 * server and restores COMMAND_SU.
 */
package com.dormero.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.bean.JunkCategory;
import com.dormero.cleaner.bean.JunkItem;
import com.dormero.cleaner.bean.JunkItemBase;
import com.dormero.cleaner.manager.CacheManager;
import com.dormero.cleaner.manager.JunkManager;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.FileUtil;
import com.dormero.cleaner.util.TaskExecutor;
import com.fenlazo.com.MainActivity;
import com.fenlazo.com.util.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JunkClearActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File sd = Environment.getExternalStorageDirectory();
    private ActivityController<JunkClearActivity> controller;
    private Process server;
    /**
     * Captured when the test object is built, before setUp changes it, so tearDown can put the
     * real value back.
     */
    private final String su = ShellUtils.COMMAND_SU;

    /** The device's media store: the folders and the APK files on the storage. */
    public static class MediaFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any selection containing "12289" gets folder rows (path only); any other gets .apk
            // rows (path and name), so the projection must have that many columns.
            add(cursor, Environment.getExternalStorageDirectory(), selection.contains("12289"));
            return cursor;
        }

        private void add(MatrixCursor cursor, File dir, boolean folders) {
            for (File f : dir.listFiles()) {
                if (folders ? f.isDirectory() : f.getName().endsWith(".apk")) {
                    cursor.addRow(folders ? new Object[]{f.getPath()} : new Object[]{f.getPath(), f.getName()});
                }
                // Recurses into every directory, so nested folders and APKs deep in the tree are
                // listed too.
                if (f.isDirectory()) add(cursor, f, folders);
            }
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Set first, so nothing started later in the test can reach a real su.
        ShellUtils.COMMAND_SU = "no-su";
        // the storage outlives a test: each one starts from an empty one
        Files.walk(sd.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile)
                .filter(f -> !f.equals(sd)).forEach(File::delete);
        // the app's singletons outlive a test: a fresh manager (no cloud throttle) and no stored scan, as at app start
        Field instance = JunkManager.class.getDeclaredField("instance");
        // The field is private; setting it to null makes the next getInstance build a new manager.
        instance.setAccessible(true);
        instance.set(null, null);
        AppPreferences.getInstance(app).setJunkScanTime(0L);
        // Granted on the shadow application, so the permission checks of the code under test pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.GET_PACKAGE_SIZE, Manifest.permission.CLEAR_APP_CACHE);
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        // Port 8099 is the one PathKeys.pathB posts to; a fresh temporary data folder gives each
        // test an empty server, and inheritIO puts its output in the test log.
        server = new ProcessBuilder("python3", "stubs/report_server.py", "--port", "8099",
                "--data", Files.createTempDirectory("junk").toString()).inheritIO().start();
        // Up to 200 tries, 50 ms apart, about 10 seconds; a connection that succeeds means the
        // server is listening. If it never does, the test goes on anyway.
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket("127.0.0.1", 8099)) {
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // controller is null when the test never opened the screen, as in the cache test.
        if (controller != null) controller.pause().stop().destroy();
        server.destroy();
        // Waiting for the process to end frees port 8099 before the next setUp starts a new server
        // on it.
        server.waitFor();
        ShellUtils.COMMAND_SU = su;
    }

    @Test
    public void scansSelectsCleansAndAsksTheCloud() throws Exception {
        // Facebook's leftover folder holds 1000 + 500 = 1500 bytes; the Spotify cache holds 700,
        // the APK 2000 and the thumbnail 300.
        install("com.facebook.katana", "Facebook");
        install("com.spotify.music", "Spotify");
        File leftover = new File(sd, "com.facebook.katana/fb_temp");
        write(new File(leftover, "a.tmp"), 1000);
        write(new File(leftover, "sub/b.tmp"), 500);
        File apk = write(new File(sd, "Download/old.apk"), 2000);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.old";
        // The archive info resolves the APK to com.example.old, a package that is not installed.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        File thumb = write(new File(sd, "DCIM/.thumbnails/t1.jpg"), 300);
        write(new File(sd, "Spotify/cache/c.dat"), 700);

        // the main screen's storage card opens the cleaner
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_clean_start).performClick();
        idle();
        // The intent MainActivity started is reused, so the screen opens exactly as the click
        // asked.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkClearActivity.class.getName(), open.getComponent().getClassName());
        JunkClearActivity activity = start(open);
        JunkListAdapter adapter = adapter(activity);
        JunkCategory apps = adapter.getGroupItem(0);
        // Group 0 holds the app rows, including the 300-byte system cache row; group 2 holds the
        // APK; group 1 holds nothing on this storage.
        assertEquals(300, find(apps, app.getString(R.string.label_system_cache)).size);
        assertEquals(1500, find(apps, "Facebook").size);
        // Spotify's cache is not found on this first scan.
        assertNull(find(apps, "Spotify"));
        assertEquals(2000, adapter.getGroupItem(2).items.get(0).size);
        assertEquals(0, adapter.getGroupItem(1).items.size());

        // the app group's box clears the group, then the Facebook row is picked; the APK stays picked
        ExpandableListView list = activity.findViewById(R.id.list);
        // The list's first child is group 0's header.
        list.getChildAt(0).findViewById(R.id.mSelectedAll).performClick();
        idle();
        // Picking Facebook with the APK still picked gives 1500 + 2000 = 3500 bytes, the figure in
        // the summary and the result screen.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(
                0, apps.items.indexOf(find(apps, "Facebook")))), 0);
        // the summary follows the selection
        assertEquals(app.getString(R.string.junkclean_selected_summary, Formatter.formatFileSize(app, 3500)),
                ((TextView) activity.findViewById(R.id.selected_info)).getText().toString());
        // the group header closes and opens the group
        list.getChildAt(0).findViewById(R.id.mExpandLayout).performClick();
        // idleFor moves the looper clock a second ahead, so tasks posted with a delay run too,
        // which idle() alone would not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isGroupExpanded(0));
        list.getChildAt(0).findViewById(R.id.mExpandLayout).performClick();
        idle();
        assertTrue(list.isGroupExpanded(0));
        assertTrue(activity.findViewById(R.id.action_clear).isEnabled());
        activity.findViewById(R.id.action_clear).performClick();
        // The clean runs on the worker pool; settle waits until it has finished.
        settle();

        assertFalse(leftover.exists());
        // Only fb_temp goes; the package's own folder remains.
        assertTrue(leftover.getParentFile().exists());
        assertFalse(apk.exists());
        // The thumbnail stays because the system cache row was unpicked with the rest of group 0.
        assertTrue(thumb.exists());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.boost_result_junk, Formatter.formatFileSize(app, 3500)),
                ((TextView) screen.findViewById(R.id.result_text)).getText().toString());

        // the first visit asked the cloud library; the next scan reads its cached answer
        controller.pause().stop().destroy();
        activity = start();
        // The second scan now finds Spotify's 700 bytes.
        assertEquals(700, find(adapter(activity).getGroupItem(0), "Spotify").size);
    }

    @Test
    public void nothingToFindLeavesTheGroupsEmptyAndNothingToClean() throws Exception {
        // The storage is empty, so every group totals 0.
        JunkClearActivity activity = start();
        JunkListAdapter adapter = adapter(activity);
        for (JunkCategory category : adapter.getGroups()) {
            assertEquals(0, category.totalSize);
        }
        View clear = activity.findViewById(R.id.action_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The button is shown but disabled, since there is nothing to clean.
        assertFalse(clear.isEnabled());
    }

    @Test
    public void nothingPickedIsRefusedAndTheSystemCacheCleanEnds() throws Exception {
        // The storage holds only the 300-byte thumbnail, which becomes the system cache row.
        write(new File(sd, "DCIM/.thumbnails/t1.jpg"), 300);
        JunkClearActivity activity = start();
        TextView clear = activity.findViewById(R.id.action_clear);
        // the group's box clears the group: nothing is picked and Clean is refused; a second click picks it again
        for (boolean picked : new boolean[]{false, true}) {
            ((ExpandableListView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.mSelectedAll).performClick();
            idle();
            assertEquals(picked, clear.isEnabled());
        }
        // The button reads the Clean label, a space, then the size picked.
        assertEquals(app.getString(R.string.junkclean_clean) + " " + Formatter.formatFileSize(app, 300), clear.getText().toString());
        // the system cache row is picked: its trim gets no answer here, and the clean still ends
        assertTrue(find(adapter(activity).getGroupItem(0), app.getString(R.string.label_system_cache)).selected);
        clear.performClick();
        settle();
        assertEquals(BoostResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foldersMatchTheLibraryByHashedOrPlainPath() throws Exception {
        install("com.UCMobile.intl", "UC");
        // UC's cache, 400 bytes; UC is installed. Instagram's folder below belongs to an app that
        // is not installed.
        File uc = write(new File(sd, "UCDownloads/Cache/x.dat"), 400).getParentFile();
        write(new File(sd, "Instagram/.cache/y.dat"), 100);
        File ads = write(new File(sd, ".adcache/a.dat"), 50).getParentFile();
        File moreAds = write(new File(sd, "Download/.ads/b.dat"), 60).getParentFile();
        // This 70-byte folder differs from .adcache only in case, so it is not matched and is left
        // out of the 110.
        write(new File(sd, ".ADCACHE/c.dat"), 70);

        JunkListAdapter adapter = adapter(start());
        // the app rule names both segments by their salted hashes, whatever their case on the storage
        assertEquals(uc.getPath(), find(adapter.getGroupItem(0), "UC").children.get(0).path);
        // a rule of an app that is not installed finds nothing (and the empty system cache row is dropped)
        assertEquals(1, adapter.getGroupItem(0).items.size());
        // ad folders match their exact path, case and all, and group under their title
        JunkItemBase adGroup = find(adapter.getGroupItem(1), "Ad files");
        assertEquals(1, adapter.getGroupItem(1).items.size());
        // 50 + 60 = 110 bytes from the two matching ad folders.
        assertEquals(110, adGroup.size);
        HashSet<String> paths = new HashSet<>();
        for (JunkItem item : adGroup.children) paths.add(item.path);
        assertEquals(new HashSet<>(Arrays.asList(ads.getPath(), moreAds.getPath())), paths);
    }

    @Test
    public void aCacheThatCannotOpenStoresNothingWithoutThrowing() throws Exception {
        // a folder where the cache writes its journal keeps the cache from opening
        File journal = new File(FileUtil.getCacheDirPath(app), "journal.tmp");
        // mkdirs makes a directory named journal.tmp where the cache expects a file.
        journal.mkdirs();
        try {
            CacheManager cache = new CacheManager(app);
            // Stored with a 60000 ms lifetime; the get below still returns null, and neither call
            // throws.
            cache.putCache("key", "value", 60000L);
            assertNull(cache.getCachedValue("key", false));
        } finally {
            // Removed in finally, so later tests get a cache that opens.
            journal.delete();
        }
    }

    @Test
    public void twoFoldersMatchingOneLibraryEntryAreBothListed() throws Exception {
        install("com.UCMobile.intl", "UC");
        File upper = write(new File(sd, "UCDownloads/Cache/x.dat"), 400).getParentFile();
        File lower = write(new File(sd, "ucdownloads/cache/y.dat"), 100).getParentFile();
        JunkItemBase uc = find(adapter(start()).getGroupItem(0), "UC");
        // 400 + 100 = 500 bytes; both spellings of the path are separate folders on the host file
        // system.
        assertEquals(500, uc.size);
        HashSet<String> paths = new HashSet<>();
        for (JunkItem item : uc.children) paths.add(item.path);
        assertEquals(new HashSet<>(Arrays.asList(upper.getPath(), lower.getPath())), paths);
    }

    @Test
    public void leavingBeforeTheCleanStartsStartsNoClean() throws Exception {
        write(new File(sd, "DCIM/.thumbnails/t1.jpg"), 300);
        JunkClearActivity activity = start();
        activity.findViewById(R.id.action_clear).performClick();
        // The back press comes before settle, so the clean has had no chance to start.
        activity.onBackPressed();
        settle();
        Field cleanTask = JunkManager.class.getDeclaredField("cleanTask");
        cleanTask.setAccessible(true);
        // A null cleanTask on the manager means no clean was started.
        assertNull(cleanTask.get(JunkManager.getInstance()));
    }

    @Test
    public void aScanStartedOverARunningOneLeavesLaterScansWorking() throws Exception {
        write(new File(sd, "DCIM/.thumbnails/t1.jpg"), 300);
        JunkClearActivity activity = start(); // its full scan stores the one finding
        ArrayList<Integer> results = new ArrayList<>();
        // Records each scan's result in the order the scans finish.
        JunkManager.ScanCallback callback = new JunkManager.ScanCallback() {
            @Override public void onProgress() { }
            @Override public void onFinished(Integer result) { results.add(result); }
        };
        JunkManager.getInstance().startScan(activity, adapter(activity), callback);
        // The second call comes before any waiting, so it starts while the first is still running.
        JunkManager.getInstance().startScan(activity, adapter(activity), callback);
        settle();
        JunkManager.getInstance().startScan(activity, adapter(activity), callback);
        settle();
        // the second call cancels the first and gets 0; the third reads the stored finding again
        assertEquals(Arrays.asList(0, 1), results);
    }

    private JunkClearActivity start() throws Exception {
        return start(new Intent(app, JunkClearActivity.class));
    }

    private JunkClearActivity start(Intent intent) throws Exception {
        // setup drives the screen through create, start and resume; settle then waits for the scan
        // on the worker pool.
        controller = Robolectric.buildActivity(JunkClearActivity.class, intent).setup();
        settle();
        // Every test that opens the screen fails here if the Clean button is not shown.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.action_clear).getVisibility());
        return controller.get();
    }

    private static JunkListAdapter adapter(JunkClearActivity activity) {
        return (JunkListAdapter) ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
    }

    /**
     * Returns the first item whose name matches exactly, or null; a null item name simply does not
     * match.
     */
    private static JunkItemBase find(JunkCategory category, String name) {
        for (JunkItemBase item : category.items) {
            if (name.equals(item.name)) return item;
        }
        return null;
    }

    /** Installs an app with this label, as the other screens' tests do too. */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is the label the package manager reports for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static File write(File file, int size) throws Exception {
        // Makes the missing parent folders, then fills the file with size zero bytes, so its
        // length equals size.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void idle() {
        // Runs only the tasks due now, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the worker pool has been quiet for half a second. */
    private static void settle() throws Exception {
        // The executor must be a ThreadPoolExecutor for getActiveCount to be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getInstance().getExecutor();
        int quiet = 0;
        // Needs 5 quiet rounds in a row; each round moves the looper 500 ms ahead and sleeps 100
        // ms of real time. After 400 rounds, about 40 seconds of real time, it returns without
        // failing.
        for (int i = 0; i < 400 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100); // a loaded machine may wake a worker late
            // Any active worker resets the quiet count to 0.
            quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }
}
