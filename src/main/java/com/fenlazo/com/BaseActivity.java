package com.fenlazo.com;

import android.content.pm.PackageManager;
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
        // the platform reads the manifest label once per process: the title is read again, in the
        // language just applied
        try {
            int label = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;
            if (label != 0) {
                setTitle(label);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
