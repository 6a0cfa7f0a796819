/*
 * Robolectric tests for the notification cleaner. A NotificationMonitorService, built in setup,
 * receives posts from `post`, which first adds each notification to the shadow's active set. QUIET
 * is on the quiet back list and LOUD is not. The tests check which posts land in
 * NotificationMonitorService.notificationInfos and leave the active set, and the ongoing
 * notification 0x60 whose title counts them. They also walk the guide, list and settings screens
 * that show and edit these captures. NotifyTestSupport.reset runs before and after each test, and
 * the idle and waitFor helpers come from that class.
 */
package com.dormero.cleaner;

import static com.dormero.cleaner.NotifyTestSupport.idle;
import static com.dormero.cleaner.NotifyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.view.FlashButton;
import com.dormero.cleaner.view.ItemTouch.ItemTouchAdapter;
import com.dormero.cleaner.view.ItemTouch.NotificationItemTouchHelperCallback;
import com.fenlazo.com.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    // the quiet name holds the loud one, so a substring match would capture both
    private static final String QUIET = "com.example.chatter";
    private static final String LOUD = "com.example.chat";
    private Application app;
    private NotificationMonitorService service;

    @After
    public void tearDown() throws Exception {
        NotifyTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        NotifyTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{QUIET, LOUD}) {
            // The label equals the package name, so the settings rows show the package, as checked
            // later with the quiet app's row.
            JunkClearActivityTest.install(pkg, pkg);
        }
        // The back list is a comma-terminated string, here with the single entry
        // "com.example.chatter,".
        AppPreferences.getInstance(app).setQuietNotificationsBackList(QUIET + ",");
        // Only create() is run; the listener is not connected until a test calls
        // onListenerConnected.
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    /** The app posts notification id; it opens the app's screen with that id. */
    private StatusBarNotification post(String pkg, int id) {
        // The id extra lets a test tell which notification opened the app.
        Intent open = new Intent().setClassName(pkg, pkg + ".Main").putExtra("id", id);
        Notification n = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("title " + id).setContentText("text " + id)
                .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        // The arguments are the package, the op package, the id, a null tag, zeros for uid, pid
        // and score, the notification, the current user and a post time equal to the id.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), id);
        // Added to the active set before the service sees it, so a captured post can be seen to
        // leave that set.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent fromDrawer(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notification_cleaner, 0);
        return nextStarted();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private String monitorText() {
        // 0x60 is the id of the counting notification. Its RemoteViews are inflated into a
        // throwaway FrameLayout to read the title.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x60);
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theGuideLeadsToTheListWhichHoldsOnlyTheQuietAppsNotifications() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class, fromDrawer(main)).setup().get();
        waitFor(() -> guide.findViewById(R.id.btnUse).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btnUse).getVisibility());

        // without access, "use" opens the access settings with the guide dialog over the screen
        click(guide.findViewById(R.id.btnUse));
        // Without listener access, "use" opens the system's listener settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetGuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the user grants access and the listener connects: the list opens
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
        service.onListenerConnected();
        idle();
        Intent listIntent = nextStarted();
        assertEquals(NotificationManagerActivity.class.getName(), listIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // with access and the switch on, the drawer's item opens the list itself
        assertEquals(NotificationManagerActivity.class.getName(), fromDrawer(main).getComponent().getClassName());

        StatusBarNotification loud = post(LOUD, 1);
        for (int id = 2; id <= 4; id++) post(QUIET, id);
        // Of four posts, the three from QUIET are captured and only LOUD's stays active, so the
        // monitor reports "3".
        assertEquals(3, NotificationMonitorService.notificationInfos.size());
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(loud.getKey(), service.getActiveNotifications()[0].getKey());
        assertEquals(app.getString(R.string.notification_monitor_text, "3"), monitorText());

        NotificationManagerActivity list = Robolectric.buildActivity(NotificationManagerActivity.class, listIntent).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        // a swipe removes the first; a tap on the next removes it and opens its app
        new NotificationItemTouchHelperCallback((ItemTouchAdapter) rows.getAdapter())
                .onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        // A second of looper time lets the swipe's removal run; 3 captures become 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, NotificationMonitorService.notificationInfos.size());
        // After id 2 was swiped away, row 0 holds id 3, so the tap opens QUIET's screen with id 3
        // and leaves 1 capture.
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent opened = nextStarted();
        assertEquals(QUIET, opened.getComponent().getPackageName());
        assertEquals(3, opened.getIntExtra("id", 0));
        assertEquals(1, NotificationMonitorService.notificationInfos.size());

        click(list.findViewById(R.id.clean_notifications_btn));
        // Three seconds let the cleaning finish. The result screen then gets "1", the one capture
        // left, and the list closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(NotificationMonitorService.notificationInfos.isEmpty());
        Intent result = nextStarted();
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("type", 0));
        assertEquals("1", result.getStringExtra("value"));
        assertTrue(list.isFinishing());

        // in settings, taking the app off the quiet list stops its capture
        post(QUIET, 5);
        // The list finished after cleaning, so a new one is built from the same intent in order to
        // reach its settings menu.
        list = Robolectric.buildActivity(NotificationManagerActivity.class, listIntent).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_settings);
        NotificationSetActivity settings = Robolectric.buildActivity(NotificationSetActivity.class, nextStarted()).setup().get();
        RecyclerView apps = settings.findViewById(R.id.recyclerView);
        // Three rows: the head switch at position 0, then one row for each installed app; QUIET is
        // at position 1.
        waitFor(() -> apps.getAdapter().getItemCount() == 3);
        assertEquals(3, apps.getAdapter().getItemCount());
        idle();
        View quietRow = apps.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(QUIET, ((TextView) quietRow.findViewById(R.id.name)).getText().toString());
        click(quietRow);
        // QUIET is now off the back list, so id 6 stays uncaptured and id 5 is the only capture.
        post(QUIET, 6);
        assertEquals(1, NotificationMonitorService.notificationInfos.size());
        assertEquals(5, NotificationMonitorService.notificationInfos.get(0).getNotificationId());

        // switching interception off clears the list
        click(apps.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(AppPreferences.getInstance(app).isQuietNotificationsSwitch());
        assertTrue(NotificationMonitorService.notificationInfos.isEmpty());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x60));
        assertEquals(NotificationGuideActivity.class.getName(), fromDrawer(main).getComponent().getClassName());
    }

    @Test
    public void onlyAQuietAppsNotificationIsCapturedAndOnlyWhileTheSwitchIsOn() {
        post(LOUD, 1);
        // LOUD's post is never captured; with the switch off, QUIET's is not captured either, so
        // both stay active.
        AppPreferences.getInstance(app).setQuietNotificationsSwitch(false);
        post(QUIET, 2);
        assertTrue(NotificationMonitorService.notificationInfos.isEmpty());
        assertEquals(2, service.getActiveNotifications().length);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x60));

        AppPreferences.getInstance(app).setQuietNotificationsSwitch(true);
        post(QUIET, 3);
        assertEquals(1, NotificationMonitorService.notificationInfos.size());
        assertEquals("title 3", NotificationMonitorService.notificationInfos.get(0).getTitle());
        // The two active posts are still ids 1 and 2; id 3 was captured and left the set.
        assertEquals(2, service.getActiveNotifications().length);
        assertEquals(app.getString(R.string.notification_monitor_text, "1"), monitorText());
    }

    @Test
    public void theSwitchOffClearsTheListLocksTheSettingsAndClosesTheList() {
        post(QUIET, 1);
        NotificationSetActivity settings = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        idle();
        RecyclerView apps = settings.findViewById(R.id.recyclerView);
        View head = apps.findViewHolderForAdapterPosition(0).itemView;
        click(head.findViewById(R.id.head_switch));
        assertFalse(AppPreferences.getInstance(app).isQuietNotificationsSwitch());
        assertTrue(NotificationMonitorService.notificationInfos.isEmpty());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0x60));
        // With the switch off, the settings list stops scrolling and the head shows the off text.
        assertFalse(apps.getLayoutManager().canScrollVertically());
        assertEquals(app.getString(R.string.notification_intercept_off),
                ((TextView) head.findViewById(R.id.state_text)).getText().toString());

        post(QUIET, 2);
        assertTrue(NotificationMonitorService.notificationInfos.isEmpty());
        // The list screen closes as soon as it is launched while the switch is off.
        assertTrue(Robolectric.buildActivity(NotificationManagerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theListFollowsACaptureMadeWhileAFingerIsOnItAndATapOnALeavingRowIsIgnored() {
        post(QUIET, 1);
        NotificationManagerActivity list = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View.OnTouchListener finger = shadowOf(rows).getOnTouchListener();
        // The finger goes down, a post arrives, and the finger lifts with no idle between them.
        finger.onTouch(rows, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        post(QUIET, 2);
        finger.onTouch(rows, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Right after the finger lifts, the adapter still counts one row. Later idles bring in id
        // 2: 1 + 1 − 1 (the tap) + 1 (id 3) = 2 rows.
        assertEquals(1, rows.getAdapter().getItemCount());
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        post(QUIET, 3);
        assertEquals(2, rows.getAdapter().getItemCount());

        RecyclerView.ViewHolder leaving = rows.findViewHolderForAdapterPosition(0);
        new NotificationItemTouchHelperCallback((ItemTouchAdapter) rows.getAdapter()).onSwiped(leaving, ItemTouchHelper.END);
        // The tapped row was already swiped away, so the tap must not remove another capture; only
        // id 3 remains.
        click(leaving.itemView);
        assertEquals(1, NotificationMonitorService.notificationInfos.size());
        assertEquals(3, NotificationMonitorService.notificationInfos.get(0).getNotificationId());
    }

    @Test
    public void theAccessGuideShownAgainStillClosesOnHome() {
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        click(guide.findViewById(R.id.btnUse));
        SetGuideDialog dialog = (SetGuideDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        dialog.show();
        // The guide dialog is dismissed and shown again. The home broadcast must still close it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFlashButtonStopsItsOldSweepOnARestartAndSweepsAgainWhenAttachedAgain() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        FlashButton button = new FlashButton(screen, null);
        root.addView(button);
        Field sweep = FlashButton.class.getDeclaredField("animator");
        sweep.setAccessible(true);
        // The first sweep is read before the restart, because the field may hold a different
        // animator afterwards.
        ValueAnimator first = (ValueAnimator) sweep.get(button);
        button.startFlash(true);
        assertFalse(first.isStarted());

        root.removeView(button);
        // Detaching and attaching again must leave the current sweep running.
        root.addView(button);
        assertTrue(((ValueAnimator) sweep.get(button)).isStarted());
    }
}
