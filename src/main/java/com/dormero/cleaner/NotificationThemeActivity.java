/*
 * Lets the user turn the notification tool on or off and pick theme 1 or theme 2, with each choice
 * stored in AppPreferences. onCreate syncs the switch, the two theme checkboxes and the dimming of
 * the theme layout from those preferences. It then draws one offscreen NotificationMemoryView at
 * 60 percent into a bitmap used as the preview for both themes. Clicks on the three bound layouts
 * go to onClick, which writes the preference, updates the views and posts EventBus events 2, 3 or
 * 23; theme clicks do nothing while the tool is off.
 */
package com.dormero.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.com.BaseActivity;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.view.NotificationMemoryView;

public class NotificationThemeActivity extends BaseActivity {


    @BindView(R.id.switch_view)
    SwitchCompat mSwitch = null;
    @BindView(R.id.slect_notice_layout)
    LinearLayout mThemeLayout = null;
    @BindView(R.id.black_seleted)
    CheckBox mBlackSwitch = null;
    @BindView(R.id.while_seleted)
    CheckBox mWhiteSwitch = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationThemeActivity.class));
    }

    /**
     * Created on the main thread, so its messages run there; any message, whatever its contents,
     * makes NotificationHelper show the home notification.
     */
    private Handler themeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotificationHelper.getInstance(NotificationThemeActivity.this).showHomeNotification();
        }
    };

    /**
     * Theme 1 checks the black box and theme 2 the white one; any other stored value leaves both
     * boxes as they were.
     */
    private void updateThemeChecks() {
        switch (AppPreferences.getInstance(this).getNotificationTheme()) {
            case 1:
                mBlackSwitch.setChecked(true);
                mWhiteSwitch.setChecked(false);
                break;
            case 2:
                mBlackSwitch.setChecked(false);
                mWhiteSwitch.setChecked(true);
                break;
        }
    }

    @OnClick({R.id.boost_switch_slect_lay, R.id.slect_black_lay, R.id.select_while_lay})
    public void onClick(View view) {
        // Holds the state before the toggle; the switch and the preference both get its inverse.
        boolean switchOn = false;
        switch (view.getId()) {
            case R.id.boost_switch_slect_lay:
                switchOn = AppPreferences.getInstance(this).isNotificationToolEnabled();
                mSwitch.setChecked(!switchOn);

                AppPreferences.getInstance(this).setNotificationToolEnabled(!switchOn);
                if (AppPreferences.getInstance(this).isNotificationToolEnabled()) {
                    // If BackService is not running it is started; if it already runs, the home
                    // notification is shown 500 ms later through themeHandler and event 2 is
                    // posted.
                    if(!BackService.isServiceRunning(this)){
                        BackService.startService(this);
                    }else {
                        themeHandler.sendEmptyMessageDelayed(0, 500);
                        EventBus.post(2, 0L, null);
                    }

                } else {
                    EventBus.post(3, 0L, null);
                }
                UsageReporter.getInstance(this).reportNotificationToggle(
                        AppPreferences.getInstance(this).isNotificationToolEnabled());
                // Full opacity while the tool is on and half while it is off, the same rule
                // onCreate applies.
                mThemeLayout.setAlpha(AppPreferences.getInstance(this).isNotificationToolEnabled() ? 1.0f : 0.5f);
                break;
            case R.id.slect_black_lay:
                // Theme choice is ignored while the tool is off, so the stored theme and the
                // checkboxes stay unchanged.
                if (AppPreferences.getInstance(this).isNotificationToolEnabled()) {
                    AppPreferences.getInstance(this).setNotificationTheme(1);
                    updateThemeChecks();
                    EventBus.post(23, 0L, null);
                }
                break;
            case R.id.select_while_lay:
                if (AppPreferences.getInstance(this).isNotificationToolEnabled()) {
                    AppPreferences.getInstance(this).setNotificationTheme(2);
                    updateThemeChecks();
                    EventBus.post(23, 0L, null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_theme);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        updateThemeChecks();
        mSwitch.setChecked(AppPreferences.getInstance(this).isNotificationToolEnabled());
        mThemeLayout.setAlpha(AppPreferences.getInstance(this).isNotificationToolEnabled() ? 1.0f : 0.5f);

        // Both sizes come from theme_height, so the preview is square.
        int px = getResources().getDimensionPixelSize(R.dimen.theme_height);
        int py = getResources().getDimensionPixelSize(R.dimen.theme_height);
        NotificationMemoryView notificationMemoryView = new NotificationMemoryView(this);
        notificationMemoryView.measure(px, py);
        notificationMemoryView.layout(0, 0, px, py);
        // The view is never attached to a window; measuring, laying out and enabling the drawing
        // cache lets getDrawingCache render it into a bitmap, and both image views then share that
        // one bitmap.
        notificationMemoryView.setDrawingCacheEnabled(true);
        notificationMemoryView.setPercent(60);
        // Each theme layout has its own image_theme child, so the lookup is scoped to the layout
        // to get the right one.
        ImageView whiteView = (ImageView) findViewById(R.id.select_while_lay).findViewById(R.id.image_theme);
        ImageView blackView = (ImageView) findViewById(R.id.slect_black_lay).findViewById(R.id.image_theme);
        whiteView.setImageBitmap(notificationMemoryView.getDrawingCache());
        blackView.setImageBitmap(notificationMemoryView.getDrawingCache());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UsageReporter.getInstance(this).reportViewOpen("NitificationThemeView");
    }
}
