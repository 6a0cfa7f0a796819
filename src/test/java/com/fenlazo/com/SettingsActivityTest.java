package com.fenlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;

import com.dormero.cleaner.util.AppPreferences;
import com.fenlazo.com.util.MySharedPreference;
import com.fenlazo.com.util.PermissionUtils;
import com.fenlazo.com.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Builds the screen that `from` started last, as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowAndKeepTheStoredValuesAndGermanIsPicked() throws Exception {
        MySharedPreference.setWheaterToast(context, false);
        MySharedPreference.setRequestDialogTimes(context, 30);
        AppPreferences.getInstance(context).setCpuTempType(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mNavigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ActivityController<SettingsActivity> controller = next(main, SettingsActivity.class);
        SettingsActivity settings = controller.get();
        assertFalse(settings.ivToast.isChecked());
        assertEquals("30 s", settings.tv_time.getText().toString());
        assertTrue(settings.mCelsiusRadio.isChecked());
        assertEquals("Notice type: Toast", settings.tvToastNotification.getText().toString());

        PermissionUtils.createPrePermission(context, 30);
        PermissionUtils.addApp2Cfg(context, "com.example.alpha", 1, 1);
        click(settings.ivToast);
        settings.mySeeekBar.setProgress(40);
        // su reads the new timeout, and the app lines stay
        assertEquals("timeout=40\ncom.example.alpha=1,1\n", PolicAuthorityActivityTest.cfg(context));
        click(settings.mFahrenheitRadio);
        click(settings.tvToastNotification);
        controller.pause().stop().destroy();

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.ivToast.isChecked());
        assertEquals(40, settings.mySeeekBar.getProgress());
        assertEquals("40 s", settings.tv_time.getText().toString());
        assertTrue(settings.mFahrenheitRadio.isChecked());
        assertEquals("Notice type: Notification", settings.tvToastNotification.getText().toString());
        // what SuReceiver, the su config and the temperature displays read
        assertTrue(MySharedPreference.getWheaterToast(context, false));
        assertEquals(40, MySharedPreference.getRequestDialogTimes(context, 15));
        assertEquals(2, Settings.getNotificationType(context));
        assertEquals(1, AppPreferences.getInstance(context).getCpuTempType());

        click(settings.tvLanguage);
        LanguageActivity language = next(settings, LanguageActivity.class).get();
        assertTrue(((CheckedTextView) language.lvLanguage.getChildAt(0)).isChecked());
        assertEquals("Deutsch", ((CheckedTextView) language.lvLanguage.getChildAt(1)).getText().toString());
        click(language.lvLanguage.getChildAt(1));
        main = next(language, MainActivity.class).get();
        assertEquals("Einstellungen", main.mNavigationView.getMenu().findItem(R.id.nav_settings).getTitle().toString());
        // the screens' titles follow the language too
        assertEquals("Einstellungen", Robolectric.buildActivity(SettingsActivity.class).setup().get().getTitle().toString());
        assertEquals("Sprache", Robolectric.buildActivity(LanguageActivity.class).setup().get().getTitle().toString());
        // the system's configuration comes back (a restart, a change): each screen applies the choice again
        RuntimeEnvironment.setQualifiers("en");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Sprache", settings.tvLanguage.getText().toString());
    }

    /** A su request is reported as the notice type row and the toast switch say. */
    @Test
    public void suRequestsAreReportedByTheChosenNoticeType() {
        MySharedPreference.setWheaterToast(context, true);
        Settings.setNotificationType(context, 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent request = new Intent().putExtra("command", "id").putExtra("uid", 10123)
                .putExtra("desired_uid", 0).putExtra("action", "allow");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        new SuReceiver().onReceive(context, request);
        assertEquals(1, ShadowToast.shownToastCount());

        click(settings.ivToast);
        ShadowToast.reset();
        new SuReceiver().onReceive(context, request);
        assertNull(ShadowToast.getLatestToast());

        click(settings.tvToastNotification);
        new SuReceiver().onReceive(context, request);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
