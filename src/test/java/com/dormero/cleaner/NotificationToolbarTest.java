/*
 * Robolectric tests of the status-bar toolbar that BackService posts. One test drives it from the
 * settings and theme screens and presses each button of the posted RemoteViews. The other drives
 * it through EventBus posts. setUp fixes every input the toolbar shows: a normal ringer, wifi on,
 * 1 GiB free of 4 GiB memory, and a temporary CPU temperature file. reset runs before and after
 * each test, so no test sees another's singletons or bus listeners. The helpers read the posted
 * notification back and inflate its content view, so its texts and click targets can be checked as
 * shown.
 */
package com.dormero.cleaner;

import static com.dormero.cleaner.NotifyTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.fenlazo.com.MainActivity;
import com.fenlazo.com.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarTest {
    private Application app;
    private AudioManager audio;
    private WifiManager wifi;

    @After
    public void tearDown() throws Exception {
        NotifyTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        NotifyTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free give 3 GiB used, which the toolbar must show as 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The file holds 45000 and the first test expects it shown as 45 degrees; pointing
        // cpuTemperaturePath at it keeps the reading independent of the machine running the test.
        File temperature = File.createTempFile("thermal", "temp");
        Files.write(temperature.toPath(), "45000\n".getBytes());
        ApkUtils.cpuTemperaturePath = temperature.getPath();
    }

    private Notification toolbar() {
        // Reads the notification posted under id 0x10 from the shadow manager; it is null once
        // cancelled, which the last steps of both tests rely on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x10);
    }

    private View toolbarView() {
        // Applies the RemoteViews to a fresh FrameLayout parent, so each call gives a new view of
        // the latest posted notification; views applied earlier do not follow later updates.
        return toolbar().contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Draining the main looper after the click lets the work the click posted finish before
        // the next assertion.
        view.performClick();
        idle();
    }

    @Test
    public void theSwitchPostsTheToolbarWhoseButtonsWork() {
        shadowOf(app).clearStartedServices(); // the one the app's start asked for
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opening the toolbar setting starts NotificationThemeActivity, whose Intent is taken from
        // the started-activity queue to build that screen.
        click(settings.findViewById(R.id.setting_notificationtoolbar_2));
        NotificationThemeActivity theme = Robolectric.buildActivity(NotificationThemeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View toggle = theme.findViewById(R.id.boost_switch_slect_lay);
        click(toggle); // stored on by default, so the first tap turns it off
        // The second tap turns the toolbar back on and must start BackService; Robolectric only
        // records the start, so the test creates the service with that same Intent.
        click(toggle);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), start.getComponent().getClassName());
        ServiceController<BackService> service = Robolectric.buildService(BackService.class, start).create().startCommand(0, 1);

        assertEquals(R.layout.statusbar_home_layout, toolbar().contentView.getLayoutId());
        View bar = toolbarView();
        assertEquals("75%", text(bar, R.id.percent_value));
        assertEquals("45" + app.getString(R.string.cpu_celcius), text(bar, R.id.cpu_value));

        // Picking the second theme must repost the toolbar with statusbar_home_layout2.
        click(theme.findViewById(R.id.select_while_lay));
        assertEquals(R.layout.statusbar_home_layout2, toolbar().contentView.getLayoutId());

        // Re-applies the view so the clicks below reach the new layout's pending intents.
        bar = toolbarView();
        click(bar.findViewById(R.id.clear_layout));
        // Each button is expected to start its own target: the clean area opens
        // MemoryBoostActivity with notification_from_click, the CPU area sets
        // notification_cpu_click, the icon opens MainActivity, and the calculator area asks for
        // the calculator action.
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryBoostActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue(boost.getBooleanExtra("notification_from_click", false));
        click(bar.findViewById(R.id.cpu_value_layout));
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("notification_cpu_click", false));
        click(bar.findViewById(R.id.status_icon));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(bar.findViewById(R.id.calculator_layout));
        assertEquals("android.intent.action.Calculator", shadowOf(app).getNextStartedActivity().getAction());
        // The ringer and wifi buttons act in place: the ringer goes from normal to silent and a
        // freshly applied view shows the quiet label, then wifi goes from on to off.
        click(bar.findViewById(R.id.ringer_layout));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(app.getString(R.string.notification_ringer_quite), text(toolbarView(), R.id.ringer_value));
        click(bar.findViewById(R.id.wifi_layout));
        assertFalse(wifi.isWifiEnabled());

        // A third tap turns the toolbar off, which must cancel the notification and make the
        // service stop itself.
        click(toggle);
        assertNull(toolbar());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void eventsRefreshRethemeAndRemoveTheToolbar() {
        // the app's start, with the toolbar on by default, starts it
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BackService.class.getName(), start.getComponent().getClassName());
        ServiceController<BackService> service = Robolectric.buildService(BackService.class, start).create().startCommand(0, 1);
        assertTrue(BackService.serviceRunning);
        // Event 2 must make the running service redraw the ringer state it reads from
        // AudioManager.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        EventBus.post(2, 0L, null);
        assertEquals(app.getString(R.string.notification_ringer_quite), text(toolbarView(), R.id.ringer_value));

        // Theme 2 is stored directly, and event 23 must make the service rebuild the toolbar with
        // that stored theme's layout.
        AppPreferences.getInstance(app).setNotificationTheme(2);
        EventBus.post(23, 0L, null);
        assertEquals(R.layout.statusbar_home_layout2, toolbar().contentView.getLayoutId());

        // Event 3 must remove the toolbar, clear serviceRunning and stop the service.
        EventBus.post(3, 0L, null);
        assertNull(toolbar());
        assertFalse(BackService.serviceRunning);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
