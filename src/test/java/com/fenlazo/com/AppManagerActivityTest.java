/*
 * Robolectric tests of AppManagerActivity. It lists installed apps on two pager tabs, user apps on
 * tab 0 and system apps on tab 1, and uninstalls the checked ones. setUp installs three packages
 * backed by real APK files of 3000, 5000 and 7000 bytes. Each test opens the screen, waits for its
 * background load, and drives rows, buttons and dialogs as a user would. Root comes from pointing
 * ShellUtils.COMMAND_SU at a stub su. Removals complete only when the test sends the
 * PACKAGE_REMOVED broadcast, so each test controls when a row disappears.
 */
package com.fenlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.com.util.FormatUtils;
import com.fenlazo.com.util.ShellUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    /**
     * Path of the stub su that gives the screen root; tests without root point su at a path that
     * doesn't exist.
     */
    private static final String ROOT = new File("stubs/bin/su").getAbsolutePath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The su command as it was before the test, restored in tearDown.
     */
    private final String su = ShellUtils.COMMAND_SU;
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each row's size is expected to be its sourceDir file's length: 3000, 5000 and 7000 bytes
        // for Alpha, Beta and SysTool.
        install("com.example.alpha", "Alpha", 3000, false);
        install("com.example.beta", "Beta", 5000, false);
        install("com.example.systool", "SysTool", 7000, true);
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(AppManagerActivity.class, intent).setup();
        activity = controller.get();
        // The lists load in the background; waiting for Beta on tab 0 and SysTool on tab 1 ensures
        // both tabs have their rows.
        await(() -> row(0, "Beta") != null && row(1, "SysTool") != null);
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so each test starts with a fresh screen; every test calls
        // open, so controller is set.
        controller.pause().stop().destroy();
        ShellUtils.COMMAND_SU = su;
    }

    @Test
    public void listsAppsAndUninstallsTheCheckedOnesThroughSu() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.uninstall_apps_txt));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        assertEquals(FormatUtils.formatBytesInByte(3000), text(row(0, "Alpha"), R.id.tvFileSize));
        assertEquals(FormatUtils.formatBytesInByte(7000), text(row(1, "SysTool"), R.id.tvFileSize));
        // Each app appears on one tab only: SysTool carries FLAG_SYSTEM and the others don't.
        assertNull(row(0, "SysTool"));
        assertNull(row(1, "Alpha"));
        check(0, "Alpha");
        check(0, "Beta");
        // Checking Alpha and Beta totals 3000 + 5000 = 8000 bytes, shown in the uninstall button's
        // label.
        assertEquals("Uninstall(" + FormatUtils.formatBytesInByte(8000) + ")", text(tab(0), R.id.uninstall_app));

        ShellUtils.COMMAND_SU = ROOT;
        click(tab(0).findViewById(R.id.uninstall_app));
        // With the stub su the uninstall runs in the background; the hidden progress bar marks it
        // done.
        await(() -> tab(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // With root no system uninstall screen is asked for, and rows stay until the removal is
        // reported.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(row(0, "Alpha"));
        removed("com.example.alpha");
        removed("com.example.beta");
        assertNull(row(0, "Alpha"));
        assertNull(row(0, "Beta"));

        ((ViewPager) activity.findViewById(R.id.app_manager_pager)).setCurrentItem(1);
        // System apps need confirmation: the button opens a dialog, and confirming must lead to
        // the success toast.
        check(1, "SysTool");
        click(tab(1).findViewById(R.id.uninstall_app));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        await(() -> activity.getString(R.string.uninstall_sys_success).equals(ShadowToast.getTextOfLatestToast()));
        removed("com.example.systool");
        assertNull(row(1, "SysTool"));
    }

    @Test
    public void withoutRootAsksTheSystemUninstallScreenOrTellsRootIsNeeded() throws Exception {
        open(null);
        // With su pointing at a missing file, the user-app uninstall must fall back to asking the
        // system.
        ShellUtils.COMMAND_SU = new File(tmp.getRoot(), "no-su").getPath();
        check(0, "Alpha");
        check(0, "Beta");
        click(tab(0).findViewById(R.id.uninstall_app));
        Set<String> asked = new HashSet<>();
        // Drains the started-activity queue, expecting one ACTION_DELETE with package:<name> data
        // per checked app; a set is used because the order isn't fixed.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            asked.add(intent.getDataString());
        }
        assertEquals(Set.of("package:com.example.alpha", "package:com.example.beta"), asked);
        // Asking the system removes nothing by itself, so Alpha's row stays.
        assertNotNull(row(0, "Alpha"));

        // For a system app there is no fallback; confirming brings only the no-root toast.
        check(1, "SysTool");
        click(tab(1).findViewById(R.id.uninstall_app));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        await(() -> activity.getString(R.string.uninstall_sys_no_root).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheConfirmDialogUninstallsNothing() throws Exception {
        open(null);
        ShellUtils.COMMAND_SU = ROOT;
        check(1, "SysTool");
        click(tab(1).findViewById(R.id.uninstall_app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_cancel));
        assertFalse(dialog.isShowing());
        // Real time lets any background work the cancel might have started finish before the
        // looper is drained and the absence of a toast is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(row(1, "SysTool"));
    }

    @Test
    public void aRemovalDueAfterTheScreenClosedIsDropped() throws Exception {
        open(null);
        ActivityController<AppManagerActivity> closed = controller;
        // The removal broadcast arrives while the first screen is open, and that screen is
        // destroyed before its delayed removal is due.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();
        open(null);
        // Advancing past the removal delay with a new screen open must pass without an exception
        // from the first screen's pending removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void install(String pkg, String label, int size, boolean system) throws Exception {
        // Writes size zero bytes, so the APK's file length equals the size the rows should show.
        File apk = tmp.newFile(pkg + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The system reports the package removed; the row goes 500 ms later. */
    private void removed(String pkg) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private View tab(int index) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which
        // finds a tab's fragment by index.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.app_manager_pager + ":" + index).getView();
    }

    private View row(int index, String title) {
        RecyclerView list = tab(index).findViewById(R.id.recycler_view);
        // Only rows the RecyclerView has laid out are searched, and children without a tvTitle
        // view are skipped; null means the title isn't among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tvTitle) != null && title.equals(text(row, R.id.tvTitle))) {
                return row;
            }
        }
        return null;
    }

    private void check(int index, String title) {
        click(row(index, title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a row or button without a
        // handler fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 25 ms for up to 20 s, draining the main looper so results posted by worker
        // threads arrive, then fails if the condition still doesn't hold.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
