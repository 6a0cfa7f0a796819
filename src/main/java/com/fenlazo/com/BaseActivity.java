package com.fenlazo.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fenlazo.com.util.LanguageUtils;

/**
 * Base of the app's screens: the views bound with ButterKnife are ready as soon as the content
 * view is set.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the language picked in the language list, before any text is loaded
        LanguageUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
