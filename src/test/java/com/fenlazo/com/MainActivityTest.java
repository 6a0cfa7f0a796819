/*
 * Robolectric tests of MainActivity's cards: the memory, storage and root cards, swiping between
 * them, and the drawer menu. start fixes the device figures and the su command, then waits for
 * worker threads to fill the memory and storage texts. The figures are 1 GiB free of 4 GiB memory
 * and 250000 free of 1000000 storage blocks. The tests give root with the stub su and no root with
 * a command name that doesn't exist.
 */
package com.fenlazo.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dormero.cleaner.NotificationGuideActivity;
import com.fenlazo.com.config.ApiConfig;
import com.fenlazo.com.fragment.CleanFragment;
import com.fenlazo.com.util.ShellUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void restoreSu() {
        // Puts back the plain su command, since start changes this static field in every test.
        ShellUtils.COMMAND_SU = "su";
    }

    private MainActivity start(String su) throws InterruptedException {
        ShellUtils.COMMAND_SU = su;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Registers 1000000 blocks, with 250000 free and 250000 available, for the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the memory and storage figures come from worker threads
        for (int i = 0; i < 500 && (text(activity, R.id.tv_ram_usage).isEmpty() || text(activity, R.id.tv_storage_usage).isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card transition draws the root ring's fitted text
    public void cardsShowTheDeviceFiguresAndRoot() throws Exception {
        MainActivity activity = start(new File("stubs/bin/su").getAbsolutePath());

        // 4 GiB total minus 1 GiB free gives 3 GiB used, shown as used / total.
        assertEquals(Formatter.formatFileSize(activity, 3L << 30) + " / " + Formatter.formatFileSize(activity, 4L << 30),
                text(activity, R.id.tv_ram_usage));
        // 1000000 − 250000 = 750000 blocks used; the test counts each block as 4096 bytes.
        assertEquals(Formatter.formatFileSize(activity, 750000L * 4096) + " / " + Formatter.formatFileSize(activity, 1000000L * 4096),
                text(activity, R.id.tv_storage_usage));
        assertEquals(activity.getString(R.string.policy_manage), text(activity, R.id.bt_polic_authority));
        assertEquals(activity.getString(R.string.policy_root_description), text(activity, R.id.tv_policy_description));
        // with root the root card's button and ring open the policy list
        activity.findViewById(R.id.bt_polic_authority).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PolicAuthorityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.root_status_round).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PolicAuthorityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSuTheRootCardOffersHelp() throws Exception {
        MainActivity activity = start("no-such-su");

        // Without root the button reads how-to-root and, when clicked, opens ROOT_HELP_URL as the
        // Intent's data.
        assertEquals(activity.getString(R.string.policy_how_to_root), text(activity, R.id.bt_polic_authority));
        assertEquals(activity.getString(R.string.policy_no_root_description), text(activity, R.id.tv_policy_description));
        activity.findViewById(R.id.bt_polic_authority).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiConfig.ROOT_HELP_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCardShowsItsTextsAfterASwipeBack() throws Exception {
        MainActivity activity = start("no-such-su");
        // from the storage card to the root card and back, as the pager reports a swipe
        activity.onPageScrolled(1, 0.3f, 96);
        activity.onPageSelected(2);
        activity.onPageScrolled(1, 0.8f, 256);
        activity.onPageScrolled(1, 0.6f, 192);
        activity.onPageSelected(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of animation time the storage text must be back at full alpha.
        assertEquals(1f, activity.findViewById(R.id.tv_storage_usage).getAlpha(), 0f);
    }

    @Test
    public void storageReadAfterTheCardIsRemovedIsDropped() throws Exception {
        MainActivity activity = start("no-such-su");
        for (Fragment card : activity.getSupportFragmentManager().getFragments()) {
            if (card instanceof CleanFragment) {
                ((CleanFragment) card).reload();
                Field reader = CleanFragment.class.getDeclaredField("storageThread");
                reader.setAccessible(true);
                ((Thread) reader.get(card)).join();
                // The card is removed before the looper runs what the read posted, so the idle
                // below must drop that result without an error.
                activity.getSupportFragmentManager().beginTransaction().remove(card).commitNow();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensSettingsAndTheNotificationCleaner() throws Exception {
        MainActivity activity = start("no-such-su");

        // performIdentifierAction calls the NavigationView's item listener as a tap would; each
        // item must start its own screen.
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_notification_cleaner, 0);
        assertEquals(NotificationGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
