/*
 * Builds the settings screen from stored values and writes each change straight back. onCreate
 * fills every row (notification type, toast switch, prompt interval and temperature unit) and
 * attaches most listeners only afterwards, so restoring a value does not store it again. Clicks go
 * through one onClick: the notification-type row is wired by hand, the rest by ButterKnife's
 * @OnClick, and the toast switch through @OnCheckedChanged.
 */
package com.fenlazo.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fenlazo.com.customview.MyDrawbleText;
import com.fenlazo.com.customview.MySeekBar;
import com.fenlazo.com.util.MySharedPreference;
import com.fenlazo.com.util.PermissionUtils;
import com.fenlazo.com.util.Settings;
import com.dormero.cleaner.NotificationThemeActivity;
import com.dormero.cleaner.util.AppPreferences;

/**
 * Settings screen: every row shows its stored value when the screen opens and stores a change at
 * once, where the su receiver, the su config and the temperature displays read it.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toastnotification_txt)MyDrawbleText tvToastNotification;
    @BindView(R.id.promptinterval_txt)MyDrawbleText tvPromptTimespan;
    @BindView(R.id.language_txt)MyDrawbleText tvLanguage;
    @BindView(R.id.remove_permission_txt)MyDrawbleText tvRemovePermission;
    @BindView(R.id.setting_notificationtoolbar_2)MyDrawbleText tvNotificationTool;
    @BindView(R.id.tv_time)TextView tv_time;
    @BindView(R.id.toast_switch)SwitchCompat ivToast;
    @BindView(R.id.seek_bar)MySeekBar mySeeekBar;
    @BindView(R.id.ScrollView)ScrollView mScrollview;
    @BindView(R.id.temp_celsius)RadioButton mCelsiusRadio;
    @BindView(R.id.temp_fahrenheit)RadioButton mFahrenheitRadio;
    @BindDimen(R.dimen.setting_item_drawble_right_size)int drawbleRightWidth;
    @BindDimen(R.dimen.setting_item_drawble_right_size)int drawbleRightHeight;
    @BindDimen(R.dimen.setting_item_drawble_right_margin)int drawbleBottomWidth;
    @BindDimen(R.dimen.setting_item_drawble_right_margin)int bgWidth;
    @BindDimen(R.dimen.setting_item_bg_height)int bgHeight;
    @BindDimen(R.dimen.setting_item_drawble_right_size_19)int rightMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity binds the ButterKnife fields here, so the views and dimensions below can be
        // used only after this call.
        setContentView(R.layout.activity_settings);
        // the rows that open another screen end in an arrow
        for (MyDrawbleText row : new MyDrawbleText[]{tvLanguage, tvNotificationTool, tvRemovePermission}) {
            row.setDrawableRight(ContextCompat.getDrawable(this, R.drawable.setting_arrow), drawbleRightWidth, drawbleRightHeight);
        }
        // This row is not in the @OnClick list, so it needs its own listener to reach onClick.
        tvToastNotification.setOnClickListener(this);
        showNotificationType();
        ivToast.setChecked(MySharedPreference.getWheaterToast(this, true));

        // 15 is used when no interval has been stored, and the bar and its label start from the
        // same value.
        int seconds = MySharedPreference.getRequestDialogTimes(this, 15);
        mySeeekBar.setProgress(seconds);
        tv_time.setText(getString(R.string.setting_time, seconds));
        // This listener is set after setProgress, so the restored value causes no write. From here
        // on, each change stores the seconds and calls createPrePermission with them.
        mySeeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_time.setText(getString(R.string.setting_time, progress));
                MySharedPreference.setRequestDialogTimes(SettingsActivity.this, progress);
                PermissionUtils.createPrePermission(SettingsActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 0 is Celsius, 1 Fahrenheit
        (AppPreferences.getInstance(this).getCpuTempType() == 1 ? mFahrenheitRadio : mCelsiusRadio).setChecked(true);
        // Only this button is watched: checked stores 1 and unchecked stores 0. It is added after
        // the restore, so opening the screen writes nothing.
        mFahrenheitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance(SettingsActivity.this).setCpuTempType(isChecked ? 1 : 0);
            }
        });
    }

    private void showNotificationType() {
        // 2 is a notification, 1 a toast (as SuReceiver reads it)
        int type = Settings.getNotificationType(this) == 2 ? R.string.setting_notice_notification : R.string.setting_notice_toast;
        tvToastNotification.setText(getString(R.string.setting_notice_type, getString(type)));
    }

    @OnClick({R.id.language_txt, R.id.remove_permission_txt, R.id.setting_notificationtoolbar_2, R.id.tv_more, R.id.uninstall_apps_txt})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toastnotification_txt:
                // Flips between 2 and 1, and any stored value other than 2 becomes 2; the label is
                // then redrawn from the new value.
                Settings.setNotificationType(this, Settings.getNotificationType(this) == 2 ? 1 : 2);
                showNotificationType();
                break;
            case R.id.language_txt:
                LanguageActivity.start(this);
                break;
            case R.id.remove_permission_txt:
                startActivity(new Intent(this, PolicAuthorityActivity.class));
                break;
            case R.id.setting_notificationtoolbar_2:
                NotificationThemeActivity.start(this);
                break;
            case R.id.tv_more:
                mScrollview.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.uninstall_apps_txt:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;
            default:
        }
    }

    @OnCheckedChanged(R.id.toast_switch)
    void OnCheckedChange(CompoundButton buttonView, boolean isChecked) {
        // The value is stored at once. The checked state restored in onCreate also passes through
        // here, because the binding is already in place, and this writes the same value back.
        MySharedPreference.setWheaterToast(this, isChecked);
    }
}
