package com.fenlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlazo.com.util.MySharedPreference;
import com.fenlazo.com.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        PolicAuthorityActivityTest.store(context, 10001, "com.example.alpha", "Alpha", "allow", 0, 1);
        PolicAuthorityActivityTest.store(context, 10002, "com.example.beta", "Beta", "deny", 0, 0);
        PolicAuthorityActivityTest.install(context, 10003, "com.example.gamma", "Gamma");
    }

    /** The su daemon's broadcast for one request (command null leaves that extra out). */
    private void request(String command, int uid, String action) {
        Intent intent = new Intent().setClassName(context, SuReceiver.class.getName())
                .putExtra("uid", uid).putExtra("desired_uid", 0).putExtra("action", action)
                .putExtra("from_name", "u0_a1").putExtra("desired_name", "root");
        if (command != null) {
            intent.putExtra("command", command);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notified() {
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4545);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eachRequestIsReportedByToastOrNotification() {
        request("id", 10001, "allow");
        assertEquals("Alpha was granted root", ShadowToast.getTextOfLatestToast());
        request("id", 10001, "deny");
        assertEquals(1, ShadowToast.shownToastCount());

        Settings.setNotificationType(context, 2);
        request("id", 10001, "deny");
        assertEquals("Alpha was denied root", notified());

        request(null, 10003, "allow");
        assertEquals("Alpha was denied root", notified());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void notificationOffInThePolicyOrTheSettingSilences() {
        request("id", 10002, "deny");
        Settings.setNotificationType(context, 2);
        request("id", 10002, "deny");
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(notified());

        // no stored policy: reported
        request("id", 10003, "deny");
        assertEquals("Gamma was denied root", notified());
        // a uid that no installed package holds is named as the policy list names it
        request("id", 10999, "deny");
        assertEquals("Unknown app (uid 10999) was denied root", notified());

        Settings.setNotificationType(context, 0);
        request("id", 10001, "allow");
        assertEquals("Unknown app (uid 10999) was denied root", notified());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theSameAppIsToastedAgainOnlyAfterAMinute() {
        request("id", 10001, "allow");
        MySharedPreference.setPermissionToastTime(context, System.currentTimeMillis() - 50 * 1000);
        request("id", 10001, "deny");
        assertEquals(1, ShadowToast.shownToastCount());

        MySharedPreference.setPermissionToastTime(context, System.currentTimeMillis() - 61 * 1000);
        request("id", 10001, "deny");
        assertEquals("Alpha was denied root", ShadowToast.getTextOfLatestToast());
        request("id", 10003, "deny");
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
