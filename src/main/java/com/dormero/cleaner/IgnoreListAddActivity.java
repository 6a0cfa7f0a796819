/*
 * Lets the user choose installed apps to add to the ignore list. onCreate starts LoadAppsTask,
 * which builds one row for each installed package that is not already ignored and whose name does
 * not end with this app's package name, then hands the rows to the adapter and hides the progress
 * bar. Tapping a row flips its checked flag, and the add button is enabled while at least one row
 * is checked. The add button runs SaveIgnoreTask, which passes the checked rows to
 * IgnoreListItem.saveAll and then closes the screen with RESULT_OK. Both tasks read the adapter's
 * item list.
 */
package com.dormero.cleaner;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.com.BaseActivity;
import com.dormero.cleaner.adapter.IgnoreListAdapter;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.bean.IgnoreListItem;
import com.dormero.cleaner.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class IgnoreListAddActivity extends BaseActivity {

  @BindView(R.id.listview) RecyclerView mListView;
  @BindView(R.id.progressBar) ProgressBar mProgressBar;
  @BindView(R.id.btn_add) Button mBtnAdd;

  private IgnoreListAdapter mAdapter;

  private UiHandler mHandler;
  private LoadAppsTask mLoadTask;
  private SaveIgnoreTask mSaveTask;

  /**
   * The button is enabled and selected only when countSelected is above zero. Each call recounts
   * the whole list, so with no rows, or before any row is checked, the button stays disabled.
   */
  private void updateAddButton() {
    int selected = countSelected();
    if (selected > 0) {
      mBtnAdd.setSelected(true);
      mBtnAdd.setEnabled(true);
      mBtnAdd.setTextColor(getResources().getColor(R.color.button_text_color));
    } else {
      mBtnAdd.setEnabled(false);
      mBtnAdd.setSelected(false);
      mBtnAdd.setTextColor(getResources().getColor(R.color.button_text_color));
    }
  }

  /**
   * Walks every adapter item and counts those whose checked flag is set. An empty list gives 0.
   */
  private int countSelected() {
    ArrayList<IgnoreListItem> items = mAdapter.getItems();
    int selected = 0;
    for (IgnoreListItem item : items) {
      if (item.checked) {
        selected++;
      }
    }
    return selected;
  }

  /**
   * Passes any earlier save task to TaskExecutor.cancelTask before replacing the field, then runs
   * the new task on the executor held by TaskExecutor.
   */
  private void startSaveTask() {
    UsageReporter.getInstance(this).reportButtonClick("BtnIgnoreListAddClick");
    TaskExecutor.cancelTask(mSaveTask, true);
    mSaveTask = new SaveIgnoreTask();
    mSaveTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
  }

  /**
   * Follows the same replace-then-run pattern as startSaveTask, so mLoadTask always refers to the
   * most recent load.
   */
  private void startLoadTask() {
    TaskExecutor.cancelTask(mLoadTask, true);
    mLoadTask = new LoadAppsTask();
    mLoadTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
  }

  /**
   * The adapter item is the source of truth: its flag is flipped first, then the check box is set
   * to match, so the check box cannot drift from the model. The button state is then recounted.
   */
  public void toggleItemChecked(CheckBox checkBox, int position) {
    IgnoreListItem item = mAdapter.getItem(position);
    item.checked = !item.checked;
    checkBox.setChecked(item.checked);
    updateAddButton();
  }

  @OnClick(R.id.btn_add) public void onClick(View view) {
    switch(view.getId()) {
      case R.id.btn_add:
        startSaveTask();
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_ignorelist_add);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    mHandler = new UiHandler();
    // The spinner stays visible until LoadAppsTask's showLoadedApps hides it.
    mProgressBar.setVisibility(View.VISIBLE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mListView.setLayoutManager(layoutManager);
    mListView.setHasFixedSize(true);
    OverScrollDecoratorHelper.setUpOverScroll(mListView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    // The adapter has to exist before startLoadTask, because both background tasks read mAdapter.
    mAdapter = new IgnoreListAdapter(this);
    mListView.setAdapter(mAdapter);
    startLoadTask();
  }

  /**
   * Passes both tasks to TaskExecutor.cancelTask once the screen is gone.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    TaskExecutor.cancelTask(mLoadTask, true);
    TaskExecutor.cancelTask(mSaveTask, true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onStart() {
    super.onStart();
    UsageReporter.getInstance(this).reportViewOpen("AddIgnoreList");
  }

  private class UiHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {

      }
    }
  }

  /**
   * On a worker thread, saves the checked rows, reloads the whole ignore list and builds a list of
   * its package names. On the UI thread it then sets RESULT_OK and finishes.
   */
  private class SaveIgnoreTask extends AsyncTask<String, String, ArrayList<String>> {

    @Override protected ArrayList<String> doInBackground(String... params) {
      return saveIgnoreList(params);
    }

    @Override protected void onPostExecute(ArrayList<String> result) {
      finishWithResult(result);
    }

    /**
     * Only rows with checked set are passed to saveAll. With nothing checked, an empty list is
     * passed.
     */
    protected ArrayList<String> saveIgnoreList(String... params) {
      ArrayList<IgnoreListItem> items = mAdapter.getItems();
      ArrayList<IgnoreListItem> checkedList = new ArrayList<>();
      for (IgnoreListItem item : items) {
        if (item.checked) {
          checkedList.add(item);
        }
      }
      IgnoreListItem.saveAll(IgnoreListAddActivity.this, checkedList);
      // The stored list is read back after the save, so the returned names are whatever
      // IgnoreListItem.loadAll now yields, not just the rows that were checked.
      ArrayList<IgnoreListItem> tmpList = IgnoreListItem.loadAll(IgnoreListAddActivity.this);
      ArrayList<String> result = new ArrayList<>();
      for (IgnoreListItem item : tmpList) {
        result.add(item.pkg);
      }
      return result;
    }

    /**
     * setResult carries only RESULT_OK; the list of names is not attached to it.
     */
    protected void finishWithResult(ArrayList<String> result) {
      super.onPostExecute(result);
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  /**
   * Builds the candidate rows off the UI thread and publishes them to the adapter on the UI
   * thread.
   */
  private class LoadAppsTask extends AsyncTask<String, String, ArrayList<IgnoreListItem>> {

    @Override protected ArrayList<IgnoreListItem> doInBackground(String... params) {
      return loadInstalledApps(params);
    }

    @Override protected void onPostExecute(ArrayList<IgnoreListItem> result) {
      showLoadedApps(result);
    }

    /**
     * Reads the stored ignore list once, then checks each installed package against it. A matching
     * package is skipped, and so is any package whose name ends with this app's package name. Each
     * remaining package becomes a row with its label and icon.
     */
    protected ArrayList<IgnoreListItem> loadInstalledApps(String... params) {
      PackageManager packageManager = getPackageManager();
      ArrayList<IgnoreListItem> ignoreList = IgnoreListItem.loadAll(IgnoreListAddActivity.this);
      List<PackageInfo> apps =
          packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
      ArrayList<IgnoreListItem> tmpItems = new ArrayList<>();
      for (PackageInfo app : apps) {
        // a failure on one package skips only that package
        try {
          boolean ignore = false;
          for (IgnoreListItem item : ignoreList) {
            if (app.packageName.equals(item.pkg)) {
              ignore = true;
              break;
            } else if (app.packageName.equals(getPackageName())) {
              ignore = true;
              break;
            }
          }
          // This check runs even when the ignore list is empty, so this app itself (its name ends
          // with its own name) never appears as a row.
          if (app.packageName.endsWith(getPackageName())) {
            ignore = true;
          }
          if (ignore) continue;
          IgnoreListItem item = new IgnoreListItem();
          item.pkg = app.packageName;
          item.label = app.applicationInfo.loadLabel(packageManager).toString();
          try {
            item.icon = app.applicationInfo.loadIcon(packageManager);
          } catch (OutOfMemoryError e) {
            item.icon = packageManager.getDefaultActivityIcon();
          }
          tmpItems.add(item);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return tmpItems;
    }

    /**
     * Hides the spinner and replaces the adapter's rows with the loaded list.
     */
    protected void showLoadedApps(ArrayList<IgnoreListItem> result) {
      super.onPostExecute(result);
      mProgressBar.setVisibility(View.GONE);
      mAdapter.setItems(result);
    }
  }
}
