/*
 * Robolectric tests of PolicAuthorityActivity, which lists apps' stored su policies under Allowed,
 * Denied and Ask headers. store installs a package and writes its row straight into
 * FenlazoDatabaseHelper's table before the screen opens. open builds the screen and waits for it
 * to load, and choose changes an app's policy through the row's own buttons. Each change is
 * checked in three places: the stored policy, the supersu.cfg file in the files folder, and the
 * rows shown.
 */
package com.fenlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.com.db.FenlazoDatabaseHelper;
import com.fenlazo.com.entity.UidPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every row of the list
public class PolicAuthorityActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An installed app with a stored su policy, as the su side leaves them. */
    static void store(Context context, int uid, String pkg, String name, String policy, int until, int notification) {
        install(context, uid, pkg, name);
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("package_name", pkg);
        values.put("name", name);
        values.put("policy", policy);
        values.put("until", until);
        values.put("notification", notification);
        // Writes through a fresh helper into the same database the screen reads, so the screen
        // must pick up rows it didn't write.
        new FenlazoDatabaseHelper(context).getWritableDatabase().insert(FenlazoDatabaseHelper.TABLE, null, values);
    }

    static void install(Context context, int uid, String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, each sleeping 10 ms and advancing the looper 20 ms so delayed posts
        // run; on timeout it returns, and the assertions after it report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Header labels and app names as the list shows them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View head = row.findViewById(R.id.textView_list);
            // Header rows carry textView_list and app rows carry title, so the result reads as
            // each header followed by its apps.
            rows.add(((TextView) (head != null ? head : row.findViewById(R.id.title))).getText().toString());
        }
        return rows;
    }

    /** Opens the app's row, picks the action and waits for the list to follow the change. */
    private void choose(ListView list, String name, int action) throws InterruptedException {
        List<String> before = rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(R.id.title);
            if (title != null && name.equals(((TextView) title).getText().toString())) {
                // ll_right opens the row's action area; 500 ms of looper time lets it show before
                // the action is clicked.
                row.findViewById(R.id.ll_right).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                row.findViewById(action).performClick();
                // The list is rebuilt after the change, so rows that differ from before mark the
                // change as applied.
                await(() -> !rows(list).equals(before));
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows(list));
    }

    static String cfg(Context context) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), "supersu.cfg").toPath()), "UTF-8");
    }

    private UidPolicy stored(String pkg) {
        return FenlazoDatabaseHelper.getPolicy(context, pkg);
    }

    private ListView open() throws Exception {
        PolicAuthorityActivity activity = Robolectric.buildActivity(PolicAuthorityActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Loading ends either with rows in the list or with the empty picture shown.
        await(() -> list.getChildCount() > 0 || activity.findViewById(R.id.bg_image_view).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void listShowsTheGroupsAndFollowsAllowAskAndDeny() throws Exception {
        store(context, 10001, "com.example.alpha", "Alpha", "allow", 0, 1);
        store(context, 10002, "com.example.beta", "Beta", "deny", 0, 1);
        store(context, 10003, "com.example.gamma", "Gamma", "deny", 1700000000, 1);
        ListView list = open();
        // Gamma is stored as deny but has a nonzero until, so it shows under Ask; a group with no
        // apps gets no header.
        assertEquals(Arrays.asList("Allowed", "Alpha", "Denied", "Beta", "Ask", "Gamma"), rows(list));

        choose(list, "Beta", R.id.lv_allow);
        assertEquals("allow", stored("com.example.beta").policy);
        // Allowing adds a line for the app after the timeout line; its first figure, 2 here and 11
        // for uid 10011 below, matches uid minus 10000.
        assertEquals("timeout=15\ncom.example.beta=2,1\n", cfg(context));
        assertEquals(Arrays.asList("Allowed", "Alpha", "Beta", "Ask", "Gamma"), rows(list));

        choose(list, "Beta", R.id.lv_ask);
        // Ask keeps the policy deny but stores a time in until, and removes the app's line from
        // the config.
        assertEquals("deny", stored("com.example.beta").policy);
        assertTrue(stored("com.example.beta").until > 0);
        assertEquals("timeout=15\n", cfg(context));
        assertEquals(Arrays.asList("Allowed", "Alpha", "Ask", "Beta", "Gamma"), rows(list));

        choose(list, "Alpha", R.id.lv_deny);
        assertEquals("deny", stored("com.example.alpha").policy);
        // Deny sets until back to 0, and Allowed loses its header once Alpha leaves it.
        assertEquals(0, stored("com.example.alpha").until);
        assertEquals(Arrays.asList("Denied", "Alpha", "Ask", "Beta", "Gamma"), rows(list));
    }

    @Test
    public void emptyStoreShowsTheEmptyPicture() throws Exception {
        ListView list = open();
        View picture = ((View) list.getParent()).findViewById(R.id.bg_image_view);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aTimeGoesToAskBeforeThePolicyCounts() throws Exception {
        // Alpha's until of 5 puts it under Ask despite its allow policy; apps without a name show
        // as Shell for the shell package and as Unknown app with the uid otherwise.
        store(context, 10001, "com.example.alpha", "Alpha", "allow", 5, 1);
        store(context, 2000, "com.android.shell", null, "allow", 0, 1);
        store(context, 10004, "com.example.nameless", null, "deny", 0, 1);
        ListView list = open();
        assertEquals(Arrays.asList("Allowed", "Shell", "Denied", "Unknown app (uid 10004)", "Ask", "Alpha"), rows(list));
    }

    @Test
    public void denyTakesOnlyThatAppOutOfTheConfig() throws Exception {
        store(context, 10001, "com.example.alpha", "Alpha", "deny", 0, 1);
        store(context, 10011, "com.example.alphabet", "Alphabet", "deny", 0, 1);
        ListView list = open();
        choose(list, "Alpha", R.id.lv_allow);
        choose(list, "Alphabet", R.id.lv_allow);
        // Denying Alpha must remove only its own line and keep com.example.alphabet's, whose name
        // starts the same.
        choose(list, "Alpha", R.id.lv_deny);
        assertEquals("timeout=15\ncom.example.alphabet=11,1\n", cfg(context));
    }
}
