package com.dormero.cleaner.view;

import android.os.Build;

import com.fenlazo.com.BaseActivity;

/**
 * Base of the cleaner screens that draw their own toolbar: a BaseActivity that can tint the status
 * bar.
 */
public class BBaseActivity extends BaseActivity {

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
