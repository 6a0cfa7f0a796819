/*
 * Scans for junk and cleans the items the user selects. onCreate wires the adapter and list, calls
 * scanJunkFiles (which passes mScanCallback to JunkManager.startScan), and registers for EventBus
 * events. When the scan callback finishes, startScan checks permissions and then calls
 * JunkManager.startLoad. Events 24 and 32 are passed to mMessageHandler, which refreshes groups
 * and progress on the UI thread. Event 25 ends scanning, and event 16 ends cleanup and opens the
 * result screen. The mDestroyed and isFinishing checks drop callbacks that arrive after
 * releaseResources has set mAdapter and mListView to null.
 */
package com.dormero.cleaner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.com.application.App;
import com.muzakki.ahmad.widget.CollapsingToolbarLayout;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.bean.JunkCategory;
import com.dormero.cleaner.bean.JunkItemBase;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.JunkManager;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.LogUtil;
import com.dormero.cleaner.view.AnimatedExpandableListView;
import com.dormero.cleaner.view.BBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Scans for junk, shows it in grouped expandable rows, and cleans the selected items. Scan and
 * cleanup events arrive through onEvent.
 */
public class JunkClearActivity extends BBaseActivity
    implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, CleanCallback {

  @BindView(R.id.action_clear) Button mBtClear;
  @BindView(R.id.selected_info) TextView mTvSelectedInfo;
  @BindView(R.id.list) AnimatedExpandableListView mListView;
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.appLoader) ProgressBar mProgressBar;
  @BindView(R.id.toolbar_layout) CollapsingToolbarLayout mToolBarLayout;

  private JunkListAdapter mAdapter;
  private ClearHandler mHandler;

  /**
   * Set by startClean and cleared by event 16. While it is true, the clear button opens no new
   * dialog.
   */
  private boolean isCleaning = false;
  /**
   * Holds the retry flag across permission request 1, so that the granted result can call
   * startScan with the same value.
   */
  private boolean mRetryScan = false;
  private boolean mHasScanned = false;
  /**
   * Set by back and home before releaseResources. The callbacks and handlers check it before
   * touching views.
   */
  private boolean mDestroyed = false;

  /**
   * Stays -1 until the button's height is measured, and applyListPadding does nothing while it is
   * -1.
   */
  private int mButtonHeight = -1;

  private ProgressDialog mProgressDialog = null;

  private JunkManager.ScanCallback mScanCallback = new JunkManager.ScanCallback() {
    @Override public void onProgress() {
      if (isFinishing() || mDestroyed) {
        return;
      }
      updateSummary(true);
    }

    // A positive result refreshes the summary and the clean button and shows the button. The
    // result then goes to startScan as the retry flag: for example, result 3 calls
    // startScan(true), and result 0 calls startScan(false) without showing the button.
    @Override public void onFinished(Integer result) {
      if (isFinishing() || mDestroyed) {
        return;
      }
      if (result > 0) {
        updateSummary(true);
        mBtClear.setVisibility(View.VISIBLE);
      }
      startScan(result > 0);
    }
  };

  /**
   * msg.obj is an Object[] holding the current path at index 0 and the system, user and residual
   * categories at indexes 1 to 3. For message 24, arg1 carries the progress.
   */
  @SuppressLint("HandlerLeak") private Handler mMessageHandler = new Handler() {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 32: // group update without a current path
          if (isFinishing() || mDestroyed) {
            return;
          }
          Object[] objs = (Object[]) msg.obj;
          JunkCategory systemResult = (JunkCategory) objs[1];
          JunkCategory userResult = (JunkCategory) objs[2];
          JunkCategory residualResult = (JunkCategory) objs[3];
          mAdapter.updateGroups(systemResult, userResult, residualResult);
          updateSummary(false);
          break;

        case 24: // progress with the path being scanned
          if (isFinishing() || mDestroyed) {
            return;
          }
          Object[] objPro = (Object[]) msg.obj;
          String path = (String) objPro[0];
          // A null or empty path skips only the progress and file-name update. The groups are
          // still refreshed below.
          if (path != null && path.length() > 0) {
            updateProgress(msg.arg1, path);
          }
          JunkCategory systemResulttmp = (JunkCategory) objPro[1];
          JunkCategory userResulttmp = (JunkCategory) objPro[2];
          JunkCategory residualResulttmp = (JunkCategory) objPro[3];
          mAdapter.updateGroups(systemResulttmp, userResulttmp, residualResulttmp);
          updateSummary(false);
          break;
      }
    }
  };

  /**
   * Shows only the last path segment. For example, a path ending in /cache/a.tmp displays "a.tmp".
   * updateSummary(false) then leaves this text in place.
   */
  private void updateProgress(int progress, String currentPath) {
    mProgressBar.setProgress(progress);
    File file = new File(currentPath);
    String name = file.getName();
    mTvSelectedInfo.setText(name);
    updateSummary(false);
  }

  /**
   * size is the selected cache size, and sizeTextUnit is its formatted text. The button is enabled
   * only when size is above 0 and the text does not start with "0.00".
   */
  private void refreshCleanButton(long size, String sizeTextUnit) {
    LogUtil.debug("refreshProgressCleanButton" + size);
    if (size > 0) {
      if (!sizeTextUnit.startsWith("0.00")) {
        mBtClear.setSelected(true);
        mBtClear.setEnabled(true);
        mBtClear.setTextColor(getResources().getColor(R.color.button_text_color));
        mBtClear.setText(getResources().getString(R.string.junkclean_clean) + " " + sizeTextUnit);
        return;
      }
    }
    // This branch is reached when size is 0 or below, or when the formatted text starts with
    // "0.00". The button is then disabled and its label drops the size.
    mBtClear.setEnabled(false);
    mBtClear.setSelected(false);
    mBtClear.setTextColor(getResources().getColor(R.color.button_text_color));
    mBtClear.setText(getResources().getString(R.string.junkclean_clean));
  }

  private void startScan(boolean retry) {
    // From M on, only the missing permissions are requested, and the load waits for request 1 to
    // be granted. Below M it starts at once.
    if (ApkUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
      PackageManager packageManager = getPackageManager();
      boolean hasPermissionStorage =
          packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
      boolean hasPermissionPackagesize =
          packageManager.checkPermission(Manifest.permission.GET_PACKAGE_SIZE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
      if (!hasPermissionStorage || !hasPermissionPackagesize) {
        String[] permissions;
        if (hasPermissionStorage && !hasPermissionPackagesize) {
          permissions = new String[] {
              Manifest.permission.GET_PACKAGE_SIZE
          };
        } else if (!hasPermissionStorage && hasPermissionPackagesize) {
          permissions = new String[] {
              Manifest.permission.READ_EXTERNAL_STORAGE
          };
        } else {
          permissions = new String[] {
              Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_PACKAGE_SIZE
          };
        }
        // no permission; the result arrives with request code 1
        mRetryScan = retry;
        ActivityCompat.requestPermissions(JunkClearActivity.this, permissions, 1);
        return;
      }
    }
    JunkManager.getInstance().startLoad(getApplicationContext(), retry);
  }

  /**
   * getHeight returns 0 until the button has been laid out, so the read is posted to the button's
   * queue. The list then gets bottom padding equal to the button's height.
   */
  private void schedulePaddingUpdate() {
    mBtClear.post(new Runnable() {
      @Override public void run() {
        mButtonHeight = mBtClear.getHeight();
        applyListPadding();
      }
    });
  }

  private void applyListPadding() {
    if (mListView != null && mButtonHeight != -1) {
      mListView.setPadding(0, 0, 0, mButtonHeight);
    }
  }

  /**
   * Can run twice, once from back or home and again from onDestroy. On the second run the adapter
   * and list are already null and are skipped, while JunkManager.stopCleanup and stopScan are
   * called again.
   */
  private void releaseResources() {
    if (mAdapter != null) {
      mAdapter.collectGarbage();
    }
    mAdapter = null;
    // unregister
    if (mListView != null) {
      mListView.setOnChildClickListener(null);
      mListView.setOnGroupClickListener(null);
      mListView = null;
    }
    mScanCallback = null;
    JunkManager.getInstance().stopCleanup();
    JunkManager.getInstance().stopScan();
  }

  /**
   * The load is stopped before cleanup starts. isCleaning stays true until event 16 arrives.
   */
  private void startClean() {
    JunkManager.getInstance().stopLoad();
    isCleaning = true;
    JunkManager.getInstance().startCleanup(JunkClearActivity.this, mAdapter);
    UsageReporter.getInstance(JunkClearActivity.this).reportButtonClick("BtnJunkClean");
  }

  /**
   * Below M, hasStoragePermission stays true and the scan starts at once. On M and above without
   * the permission, nothing is scanned until request 3 is granted, which calls this method again.
   */
  private void scanJunkFiles() {
    boolean hasStoragePermission = true;
    PackageManager packageManager = getPackageManager();
    if (ApkUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
      hasStoragePermission =
          packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
      if (!hasStoragePermission) {
        // no permission; the result arrives with request code 3
        ActivityCompat.requestPermissions(this, new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }, 3);
      }
    }
    if (hasStoragePermission) {
      JunkManager.getInstance().startScan(this, mAdapter, mScanCallback);
    }
  }

  /**
   * The freedSpace argument means freed bytes for type 16. For types 24 and 32 it is copied into
   * arg1 as the progress value.
   */
  @Override public void onEvent(int type, final long freedSpace, Object obj) {
    switch (type) {
      case 16: // cleanup finished
        int cleanedCount = (Integer) obj;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
          mProgressDialog.dismiss();
        }
        isCleaning = false;
        // The freed bytes are stored before the delayed result screen is opened.
        AppPreferences.getInstance(getApplicationContext()).setBoostSaved(freedSpace, true);
        mAdapter.markScanFinished();
        int visibleCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition();
        if (cleanedCount > visibleCount) {
          cleanedCount = visibleCount;
        }
        // cleanedCount is capped at the visible rows. For example, 20 with 6 visible gives a delay
        // of 400 + 6 * 100 = 1000 ms before the result screen opens.
        mHandler.postDelayed(new Runnable() {
          @Override public void run() {
            BoostResultActivity.start(JunkClearActivity.this, 1,
                String.valueOf(freedSpace));
            // The flag is cleared again because this runnable can run well after the event that
            // cleared it first.
            isCleaning = false;
            finish();
          }
        }, 400 + cleanedCount * 100);

        break;
      // The scan has finished: the button is shown, the progress bar is reset, and the adapter
      // leaves its scanning state.
      case 25:
        if (!isFinishing() && !mDestroyed) {
          mBtClear.setVisibility(View.VISIBLE);
          mProgressBar.setProgress(0);
          updateSummary(true);
          mAdapter.setScanning(false);
          // packages the local library doesn't know are asked of the cloud for the next scan
          JunkManager.getInstance().startCloudQuery(getApplicationContext());
        }
        break;
      case 24:
      case 32: {
        // hand the update over to the UI thread
        Message message = mMessageHandler.obtainMessage();
        message.what = type;
        // The long is narrowed to int, because arg1 feeds ProgressBar.setProgress.
        message.arg1 = (int) freedSpace;
        message.obj = obj;
        mMessageHandler.sendMessage(message);
        break;
      }
    }
  }

  /**
   * count totals every group's totalSize, and cacheCount totals the selected sizes kept in each
   * group's cacheSize by onChildClick. count feeds the toolbar subtitle, and cacheCount feeds the
   * selected summary and the clean button. With updatecomplete false, only the toolbar is changed,
   * so a file name set by updateProgress stays visible.
   */
  public void updateSummary(boolean updatecomplete) {
    long count = 0L;
    long cacheCount = 0L;
    if (mAdapter != null) {
      ArrayList<JunkCategory> arrayList = mAdapter.getGroups();
      if (arrayList != null && arrayList.size() > 0) {
        count = 0L;
        for (Iterator<JunkCategory> iterator = arrayList.iterator(); iterator.hasNext(); ) {
          JunkCategory junkCategory = iterator.next();
          count += junkCategory.totalSize;
          cacheCount += junkCategory.cacheSize;
        }
      }
      String sizeText = ApkUtils.formatSize(count);
      String cacheCountFormat =
          android.text.format.Formatter.formatFileSize(JunkClearActivity.this, cacheCount);
      String sizeValue = "0", unit = "B";
      // Uses 1024-based thresholds. The last two characters of formatSize's text, or one character
      // in the byte case, are removed to leave the number. For example, 3145728 bytes is at least
      // 1024 * 1024 and below 1024 * 1024 * 1024, so it takes the MB branch.
      if (count >= 1024L * 1024L * 1024L * 1024L) {
        sizeValue = sizeText.substring(0, sizeText.length() - 2);
        unit = "TB";
      } else if (count >= 1024L * 1024L * 1024L) {
        sizeValue = sizeText.substring(0, sizeText.length() - 2);
        unit = "GB";
      } else if (count >= 1024L * 1024L) {
        sizeValue = sizeText.substring(0, sizeText.length() - 2);
        unit = "MB";
      } else if (count >= 1024L) {
        sizeValue = sizeText.substring(0, sizeText.length() - 2);
        unit = "KB";
      } else {
        sizeValue = sizeText.substring(0, sizeText.length() - 1);
        unit = "B";
      }
      mToolBarLayout.setSubtitle(ApkUtils.formatSizeNumber(sizeValue));
      mToolBarLayout.setSubTitleUnit(unit);
      mToolBarLayout.setMessageTitle("    " + getString(R.string.toobalayout_message_boost_now));
      if (updatecomplete) {
        mTvSelectedInfo.setText(getString(R.string.junkclean_selected_summary, cacheCountFormat));
      }
      /**
       * update button clear state
       */
      if (updatecomplete) {
        refreshCleanButton(cacheCount, cacheCountFormat);
      }
    }
  }

  /**
   * The back press is handled first. The screen is then marked destroyed and released, so later
   * scan events are ignored.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    mDestroyed = true;
    releaseResources();
  }

  /**
   * Toggles the tapped item's selection. The group's state counter and cacheSize move with it: for
   * example, a group with cacheSize 500 becomes 700 when a 200-byte item is selected and returns
   * to 500 when it is cleared. Returning true consumes the click.
   */
  @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
      int childPosition, long id) {
    JunkCategory junkGroup = mAdapter.getGroupItem(groupPosition);
    JunkItemBase junkItem = mAdapter.getChildItem(groupPosition, childPosition);
    if (junkGroup == null || junkItem == null) {
      return true;
    }
    if (junkItem.selected) {
      junkItem.selected = false;
      junkGroup.state--;
      junkGroup.cacheSize = junkGroup.cacheSize - junkItem.size;
    } else {
      junkItem.selected = true;
      junkGroup.state++;
      junkGroup.cacheSize = junkGroup.cacheSize + junkItem.size;
    }
    mAdapter.notifyDataSetChanged();
    updateSummary(true);
    return true;
  }

  /**
   * While a cleanup is running, taps do nothing. Otherwise any showing dialog is replaced by a new
   * one whose message is black and bold across its whole length.
   */
  @OnClick(R.id.action_clear) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.action_clear:
        if (!isCleaning) {
          if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
          }
          mProgressDialog = new ProgressDialog(this);
          // Cancelling the dialog does not remove the delayed runnable posted below, so the
          // cleanup still starts if the adapter exists.
          mProgressDialog.setCancelable(true);
          mProgressDialog.setCanceledOnTouchOutside(false);
          String str = getString(R.string.progress_dialog_clean);
          SpannableString sStr = new SpannableString(str);
          ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
          sStr.setSpan(fcs, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
          sStr.setSpan(styleSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          mProgressDialog.setMessage(sStr);
          mProgressDialog.show();
          // The cleanup starts 1500 ms after the dialog is shown, unless the screen has been left
          // and its adapter released by then.
          mHandler.postDelayed(new Runnable() {
            @Override public void run() {
              if (mAdapter != null) {
                startClean();
              }
            }
          }, 1500);
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDestroyed = false;

    setContentView(R.layout.junk_clean);
    setStatusBarColor(getResources().getColor(R.color.default_theme_color_dark));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.default_theme_color_dark));
    }

    mTitle.setText(getTitle());
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    mHandler = new ClearHandler();
    mToolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
    // The adapter has to exist before updateSummary and scanJunkFiles, which both read it.
    mAdapter = new JunkListAdapter(JunkClearActivity.this, mListView);
    mListView.setAdapter(mAdapter);
    mListView.setOnChildClickListener(JunkClearActivity.this);
    mListView.setOnGroupClickListener(JunkClearActivity.this);

    updateSummary(true);
    scanJunkFiles();

    EventBus.register(this);

    // Below M this check is skipped. Request 2 is only asked for, and its result changes nothing.
    boolean hasClearCachePermission = true;
    PackageManager packageManager = getPackageManager();
    if (ApkUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
      hasClearCachePermission =
          packageManager.checkPermission(Manifest.permission.CLEAR_APP_CACHE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
      if (!hasClearCachePermission) {
        // no permission; the result arrives with request code 2
        ActivityCompat.requestPermissions(this, new String[] {
            Manifest.permission.CLEAR_APP_CACHE
        }, 2);
      }
    }
    schedulePaddingUpdate();
    // automatic group expand
    for (int i = 0, count = mAdapter.getGroupCount(); i < count; i++) {
      mListView.expandGroup(i);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_junkclean, menu);
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.unregister(this);
    releaseResources();
  }

  /**
   * Returning true consumes group clicks, so tapping a group header does not collapse or expand
   * it.
   */
  @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
      long id) {
    return true;
  }

  /**
   * Home marks the screen destroyed and releases the adapter and the scan before finishing. The
   * ignore item opens the ignore list screen.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      mDestroyed = true;
      releaseResources();
      finish();
      return true;
    }
    if (id == R.id.action_ignore) {
      IgnoreListActivity.launch(this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 1: // storage and package size, asked by startScan
        // Only the first grant result is read.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          App.getInstance().showToastRes(R.string.scan_permission_tip);
        } else {
          startScan(mRetryScan);
        }
        break;
      case 2: // clear app cache, asked by onCreate; nothing to do either way
        break;
      case 3: // storage, asked by scanJunkFiles
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          scanJunkFiles();
        } else {
          App.getInstance().showToastRes(R.string.scan_permission_tip);
          // A denial of request 3 closes the screen, while a denial of request 1 only shows the
          // toast.
          finish();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override protected void onStart() {
    super.onStart();
    UsageReporter.getInstance(this).reportViewOpen("JunkClean");
  }

  /**
   * Created in onCreate, so its no-argument Handler constructor ties it to the main thread. It is
   * used only for the delayed runnables.
   */
  private class ClearHandler extends Handler {
  }
}
