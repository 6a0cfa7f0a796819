/*
 * Robolectric tests for the memory boost screen, from the main screen's button through the scan
 * list, the boost itself, the cool-down and the ignore list. The shadow ActivityManager reports
 * each process's memory as its pid in MB and records background kills. Setup installs three apps
 * with pids 100, 200 and 300, plus a second Gamma process with pid 50, on a 4 GB device with a CPU
 * temperature file reading 45000. Screens are opened through `open`, which keeps each controller
 * so that teardown can close it. The UI is driven by clicks that advance the main looper, and
 * `waitFor` is used for work that finishes later.
 */
package com.dormero.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlazo.com.MainActivity;
import com.fenlazo.com.util.ShellUtils;
import com.dormero.cleaner.adapter.MemoryAdapter;
import com.dormero.cleaner.bean.AppItem;
import com.dormero.cleaner.bean.BoostResult;
import com.dormero.cleaner.util.ApkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The h1000dp qualifier sets the screen height, which decides how many list rows are laid out at
 * once; `row` and `listed` can only see laid-out rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryBoostActivityTest.DeviceProcesses.class, qualifiers = "h1000dp")
public class MemoryBoostActivityTest {

    /** The device's process memory (pid MB each) and the background kills it is asked for. */
    @Implements(ActivityManager.class)
    public static class DeviceProcesses extends ShadowActivityManager {
        /**
         * Static, so it outlives a test and must be cleared in setup. A CopyOnWriteArrayList lets
         * another thread add to it while the test thread reads it.
         */
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // otherPss is in KB, so pid × 1024 KB equals pid MB. Only pids[0] is read and one
            // entry is returned, so each call must ask about a single pid. For example, Gamma's
            // pids 300 and 50 add up to the 350 MB asserted for its row.
            info.otherPss = pids[0] * 1024;
            return new Debug.MemoryInfo[]{info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the package instead of stopping anything; the non-root boost and the
            // cool-down are checked through this list.
            killed.add(packageName);
        }
    }

    /**
     * Package names are these names lower-cased, and each app's pid is 100 × (index + 1), so
     * Alpha, Beta and Gamma use 100, 200 and 300 MB.
     */
    private static final String[] APPS = {"Alpha", "Beta", "Gamma"};
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File temperature;

    @Before
    public void runThreeApps() throws Exception {
        DeviceProcesses.killed.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            String pkg = "com.example." + APPS[i].toLowerCase();
            JunkClearActivityTest.install(pkg, APPS[i]);
            // The arguments are the process name, the pid and the packages that run in it.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 100 * (i + 1), new String[]{pkg}));
        }
        // a second process of Gamma: its memory counts towards Gamma's row
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.gamma:remote", 50, new String[]{"com.example.gamma"}));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The long shift gives 4 GiB in bytes; 4 << 30 as an int would wrap to 0.
        memory.totalMem = 4L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(processes);
        temperature = File.createTempFile("thermal", "temp");
        // The value is in thousandths of a degree: 45000 is shown as 45 in the first test.
        setTemperature("45000");
        ApkUtils.cpuTemperaturePath = temperature.getPath();
        // Each test starts with this su command, so a test must set COMMAND_SU itself before it
        // takes a root path.
        ShellUtils.COMMAND_SU = "no-such-su";
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Puts the static su command back to "su" so that later test classes do not see this
        // class's value.
        ShellUtils.COMMAND_SU = "su";
    }

    private void setTemperature(String value) throws Exception {
        Files.write(temperature.toPath(), value.getBytes());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs for at most 1500 rounds, about 15 s. Each round sleeps for real so that background
        // threads can run, then advances the looper so that their posted results reach the UI. The
        // final assert fails the test if the condition never holds.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and becoming visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private MemoryBoostActivity openBoost(Intent intent) throws InterruptedException {
        final MemoryBoostActivity activity = open(MemoryBoostActivity.class, intent);
        // The boost button becomes visible only after the screen has loaded its list. The 500 ms
        // that follow let delayed posts from that load run before the test reads the rows.
        waitFor(() -> activity.findViewById(R.id.action_boost).getVisibility() == View.VISIBLE);
        idle(500);
        return activity;
    }

    private static Intent next(Activity activity, Class<?> type) {
        // getNextStartedActivity pops the intent, so each started screen can be taken only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows this title, or null. */
    private static View row(Activity activity, int listId, int titleId, String title) {
        ViewGroup list = activity.findViewById(listId);
        // Only attached children are searched, so a row scrolled out of view yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i).findViewById(titleId);
            if (shown != null && ((TextView) shown).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The app rows of the boost list, as they are shown. */
    private static List<String> listed(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the list's first child, which is not an app row; the first test
        // reads temperature_tv from the list itself.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    private static void click(View view) {
        view.performClick();
        idle(50);
    }

    private Activity openResult(Activity from) {
        return open(BoostResultActivity.class, next(from, BoostResultActivity.class));
    }

    private static MemoryAdapter adapter(MemoryBoostActivity boost) throws Exception {
        // The adapter is a private field, so reflection is the only way to reach it.
        Field field = MemoryBoostActivity.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (MemoryAdapter) field.get(boost);
    }

    /** A scan result of 32 apps of 1 MB and 2 MB in turn, of which only the first is checked. */
    private static BoostResult manyApps() {
        BoostResult result = new BoostResult();
        for (int i = 0; i < 32; i++) {
            AppItem app = new AppItem();
            app.packageName = "com.example.app" + i;
            app.label = "App " + i;
            // Even i gives 1 MB (1 << 20 = 1048576 bytes) and odd i gives 2 MB (2097152), so apps
            // of equal size alternate.
            app.memorySize = (1 + i % 2) << 20;
            app.checked = i == 0;
            result.items.add(app);
        }
        return result;
    }

    @Test
    public void boostListsTheAppsKillsTheCheckedOnesAndCoolsDown() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(com.fenlazo.com.R.id.bt_boost_start));
        // The same intent from the main screen opens the boost screen twice, once without root and
        // once with it.
        Intent fromMain = next(main, MemoryBoostActivity.class);

        String su = new File("stubs/bin").getAbsolutePath();
        File amLog = File.createTempFile("amlog", null);
        for (boolean root : new boolean[]{false, true}) {
            // With root, the su stub receives the AM_LOG file and the boost's am commands are read
            // back from it; without root, the kills land in DeviceProcesses.killed.
            ShellUtils.COMMAND_SU = root ? "env AM_LOG=" + amLog + " " + su + "/su" : "no-such-su";
            MemoryBoostActivity boost = openBoost(fromMain);
            // Rows are in descending memory: Gamma 350, Beta 200, Alpha 100 MB.
            assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), listed(boost));
            View gamma = row(boost, R.id.list, R.id.tv_title, "Gamma");
            assertEquals("350 MB", text(gamma, R.id.tv_size));
            assertEquals("45" + boost.getString(R.string.cpu_celcius), text(boost.findViewById(R.id.list), R.id.temperature_tv));

            // Beta starts ticked, so this tap unticks it. The boost then stops Gamma and Alpha and
            // frees 350 + 100 = 450 MB, the size the result screen must show.
            click(row(boost, R.id.list, R.id.tv_title, "Beta"));
            click(boost.findViewById(R.id.action_boost));
            waitFor(boost::isFinishing);
            Activity result = openResult(boost);
            assertEquals(result.getString(R.string.boost_result_memory, Formatter.formatFileSize(result, 450L << 20)),
                    text(result.getWindow().getDecorView(), R.id.result_text));
            List<String> stopped = root ? Files.readAllLines(amLog.toPath()) : DeviceProcesses.killed;
            assertEquals(new HashSet<>(root ? Arrays.asList("force-stop com.example.gamma", "force-stop com.example.alpha")
                    : Arrays.asList("com.example.gamma", "com.example.alpha")), new HashSet<>(stopped));
            // The set comparison hides repeats, so the size check makes sure each app is stopped
            // once, even though Gamma has two processes.
            assertEquals(2, stopped.size());
        }

        ShellUtils.COMMAND_SU = "no-such-su";
        MemoryBoostActivity cool = openBoost(null);
        // The temperature drops from 45000 to 41000 while the cool-down runs, so the result
        // reports 45 − 41 = 4 degrees.
        setTemperature("41000");
        click(cool.findViewById(R.id.btn_cool_down));
        waitFor(cool::isFinishing);
        // Two kills come from the non-root boost (killed is not cleared between passes), and the
        // cool-down adds one for each of the three apps: 2 + 3 = 5.
        assertEquals(5, DeviceProcesses.killed.size());
        Activity result = openResult(cool);
        assertEquals(result.getString(R.string.boost_result_cooled, "4"), text(result.getWindow().getDecorView(), R.id.result_text));
    }

    @Test
    public void appsOfEqualSizeAreSortedForTheListAndForTheRootBoost() throws Exception {
        MemoryBoostActivity boost = openBoost(null);
        // A scan result of 32 apps replaces the three running ones. Only App 0 is ticked, and App
        // 1 and App 3 are the first of the 2 MB apps.
        boost.onEvent(9, 0L, manyApps());
        idle(500);
        // the checked app first, then the larger apps, those of one size in scan order
        assertEquals(Arrays.asList("App 0", "App 1", "App 3"), listed(boost).subList(0, 3));

        // The su stub runs without AM_LOG. The test only requires that a root boost of apps with
        // equal sizes completes and closes the screen.
        ShellUtils.COMMAND_SU = new File("stubs/bin/su").getAbsolutePath();
        boost.onEvent(8, 0L, manyApps());
        click(boost.findViewById(R.id.action_boost));
        waitFor(boost::isFinishing);
    }

    @Test
    public void removingAnAppTakesOutItsRowOnlyAndTheRowsBelowStillTickTheirOwnApp() throws Exception {
        MemoryBoostActivity boost = openBoost(null);
        MemoryAdapter adapter = adapter(boost);
        // Delta is not in the list, so removing it must leave every row as it was.
        adapter.removeItem("com.example.delta");
        adapter.removeItem("com.example.beta");
        idle(500);
        assertEquals(Arrays.asList("Gamma", "Alpha"), listed(boost));
        // After Beta is gone, Alpha is the second row. The tap must flip the item at index 1
        // (Alpha, which starts ticked) and leave Gamma at index 0 ticked.
        click(row(boost, R.id.list, R.id.tv_title, "Alpha"));
        assertTrue(adapter.getItems().get(0).checked);
        assertFalse(adapter.getItems().get(1).checked);

        // a row below those on screen goes too
        boost.onEvent(8, 0L, manyApps());
        idle(500);
        adapter.removeItem("com.example.app31");
        assertEquals(31, adapter.getItems().size());
    }

    @Test
    public void anIgnoredAppLeavesTheBoostListUntilItIsTakenOffTheIgnoreList() throws Exception {
        MemoryBoostActivity boost = openBoost(null);
        boost.onOptionsItemSelected(new RoboMenuItem(R.id.action_ignore));
        IgnoreListActivity ignoreList = open(IgnoreListActivity.class, next(boost, IgnoreListActivity.class));
        click(ignoreList.findViewById(R.id.btn_add));
        Intent addIntent = next(ignoreList, IgnoreListAddActivity.class);
        IgnoreListAddActivity add = open(IgnoreListAddActivity.class, addIntent);
        waitFor(() -> row(add, R.id.listview, R.id.tvTitle, "Alpha") != null);
        click(row(add, R.id.listview, R.id.tvTitle, "Alpha"));
        click(row(add, R.id.listview, R.id.tvTitle, "Gamma"));
        click(add.findViewById(R.id.btn_add));
        waitFor(add::isFinishing);
        // The result of the add screen is handed to the ignore list by hand, because Robolectric
        // does not deliver it between separately built activities.
        shadowOf(ignoreList).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        idle(500);
        // the boost screen the list was opened from follows it, as a new scan does
        assertEquals(Arrays.asList("Beta"), listed(boost));
        MemoryBoostActivity again = openBoost(null);
        assertEquals(Arrays.asList("Beta"), listed(again));

        View ignored = row(ignoreList, R.id.listview, R.id.tvTitle, "Gamma");
        assertTrue(((CheckBox) ignored.findViewById(R.id.checkbox)).isChecked());
        click(ignored);
        idle(500);
        assertEquals(null, row(ignoreList, R.id.listview, R.id.tvTitle, "Gamma"));
        // one row with the memory of both its processes
        assertEquals(Arrays.asList("Beta", "Gamma"), listed(again));
        assertEquals("350 MB", text(row(again, R.id.list, R.id.tv_title, "Gamma"), R.id.tv_size));
        click(row(ignoreList, R.id.listview, R.id.tvTitle, "Alpha"));
        idle(500);
        // The first boost screen, still open, picks up the change to the ignore list as well.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), listed(boost));
    }

    @Test
    public void selectAllClearsEveryAppWhileAnyIsCheckedElseChecksThemAll() throws Exception {
        MemoryBoostActivity boost = openBoost(null);
        // Unticking Beta leaves some apps ticked, so the first select-all clears all of them and
        // disables the button; the second ticks all three and enables it.
        click(row(boost, R.id.list, R.id.tv_title, "Beta"));
        View boostButton = boost.findViewById(R.id.action_boost);
        for (boolean checked : new boolean[]{false, true}) {
            click(boost.findViewById(R.id.cb_check_all));
            idle(500);
            for (String app : APPS) {
                assertEquals(checked, ((CheckBox) row(boost, R.id.list, R.id.tv_title, app).findViewById(R.id.cb_check)).isChecked());
            }
            assertEquals(checked, boostButton.isEnabled());
        }
        // the header and the button count in the same unit
        ViewGroup header = (ViewGroup) ((ViewGroup) boost.findViewById(R.id.toolbar_layout)).getChildAt(0);
        // 100 + 200 + 350 = 650 MB, all three apps ticked, shown in the same unit in the header
        // and in the button.
        assertEquals("650 MB", ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals(boost.getString(R.string.memory_action_button) + " 650 MB", ((TextView) boostButton).getText().toString());
        assertFalse(boost.isFinishing());
    }
}
