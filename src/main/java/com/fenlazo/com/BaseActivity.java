package com.fenlazo.com;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: the views bound with ButterKnife are ready as soon as the content
 * view is set.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
