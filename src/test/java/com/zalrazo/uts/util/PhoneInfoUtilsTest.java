/*
 * Checks PhoneInfoUtils.isRegistMultipleActions under Robolectric by adding an activity with a
 * MAIN and LAUNCHER intent filter to the shadow package manager. It then expects true for
 * ACTION_MAIN and false for an action that no activity declares.
 */
package com.zalrazo.uts.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoUtilsTest {

    @Test
    public void countsTheLauncherActivitiesThatHoldTheAction() {
        // The test changes the shadow of this application's package manager, and the same
        // application goes to the code under test, so both see that state.
        Application app = RuntimeEnvironment.getApplication();
        // a second launcher beside the app's own MainActivity
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(other);
        pm.addIntentFilterForActivity(other, filter);

        assertTrue(PhoneInfoUtils.isRegistMultipleActions(app, Intent.ACTION_MAIN));
        // This unrelated action shows that the result depends on the action passed in, not only on
        // launcher activities existing.
        assertFalse(PhoneInfoUtils.isRegistMultipleActions(app, "com.example.action.OTHER"));
    }
}
