/*
 * Shows a screen listing ten fixed languages in a ListView, with overscroll and an up button that
 * closes the screen. Each language pairs a localized display name with a two-letter code. onCreate
 * sets the layout, configures the action bar, builds the list and its adapter, then attaches the
 * adapter. loadLanguages must run before bindAdapter, because bindAdapter reads the adapter field
 * that loadLanguages creates. Each time the screen starts, it reports a view-open event named
 * "Language".
 */
package com.fenlazo.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.BindView;

import com.fenlazo.com.adapter.LanguageAdapter;
import com.fenlazo.com.entity.LanguageEntity;
import com.zalrazo.uts.util.PhoneInfoUtils;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.util.LogUtil;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class LanguageActivity extends BaseActivity {

    /**
     * Assigned by LanguageActivity_ViewBinding from the view with id lv_language.
     */
    @BindView(R.id.lv_language)ListView lvLanguage;
    /**
     * Set to this in onCreate; createLanguageEntity reads resources through it, so entities can
     * only be built after that assignment.
     */
    private LanguageActivity activity;
    private ArrayList<LanguageEntity> languages = new ArrayList<>();
    private String localLanguage;
    private LanguageAdapter adapter;

    /**
     * Resolves the string resource against the current resources, so the display name follows the
     * app's locale, and pairs it with the given code.
     */
    private LanguageEntity createLanguageEntity(int languageResourceId,String languageCode){
        LanguageEntity languageEntity = new LanguageEntity();
        languageEntity.setLanguage(activity.getResources().getString(languageResourceId));
        languageEntity.setLanguageCode(languageCode);
        return languageEntity;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
     * context, when starting this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, LanguageActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void bindAdapter() {
        lvLanguage.setAdapter(adapter);
    }

    /**
     * Replaces the list with a freshly built one and wraps it in a new adapter. The adapter is not
     * attached here, so bindAdapter must follow.
     */
    private void loadLanguages() {
        languages.clear();
        languages=createLanguageList();
        adapter=new LanguageAdapter(LanguageActivity.this,languages);
        localLanguage = PhoneInfoUtils.getLocalLanguage();
    }

    /**
     * Entries appear in the list in this order. Codes are stored exactly as written, for example
     * "in" for the entry built from R.string.local_langueage_indonesia.
     */
    private ArrayList<LanguageEntity> createLanguageList() {
        ArrayList<LanguageEntity> languageList = new ArrayList<>();
        languageList.add(createLanguageEntity(R.string.local_langueage,"en"));
        languageList.add(createLanguageEntity(R.string.local_langueage_german,"de"));
        languageList.add(createLanguageEntity(R.string.local_langueage_spanish,"es"));
        languageList.add(createLanguageEntity(R.string.local_langueage_french,"fr"));
        languageList.add(createLanguageEntity(R.string.local_langueage_italy,"it"));
        languageList.add(createLanguageEntity(R.string.local_langueage_russia,"ru"));
        languageList.add(createLanguageEntity(R.string.local_langueage_turkey,"tr"));
        languageList.add(createLanguageEntity(R.string.local_langueage_portuguese,"pt"));
        languageList.add(createLanguageEntity(R.string.local_langueage_indonesia,"in"));
        languageList.add(createLanguageEntity(R.string.local_langueage_vietnam,"vi"));
        return languageList;
    }
    /**
     * Also adds overscroll to the list, so lvLanguage must already be bound. getSupportActionBar
     * returns null when the activity has no action bar, hence the check; the debug log records
     * which case occurred.
     */
    private void setupActionBar() {
        OverScrollDecoratorHelper.setUpOverScroll(lvLanguage);
        ActionBar supportActionBar = getSupportActionBar();
        LogUtil.debug("supportActionBar is null " + (supportActionBar == null));
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        activity = this;
        setupActionBar();
        loadLanguages();
        bindAdapter();
    }

    /**
     * The up button (android.R.id.home) closes the screen; any other item is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the activity becomes visible, so returning to this screen from another one
     * reports again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        UsageReporter.getInstance(this).reportViewOpen("Language");
    }
}
