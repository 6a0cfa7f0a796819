/*
 * Scans running apps, lists them with their memory use, and kills the background processes of the
 * checked ones, either to free memory or, in a cooldown mode, to lower the CPU temperature.
 * onCreate builds the list, the ProcessBooster and the spinner, then starts a scan; results come
 * back through onEvent, which sorts them, fills the adapter and may start a boost or cooldown at
 * once when the screen was opened from a notification. With root and at least one checked app, the
 * booster runs the boost itself, and the returned Disposable is disposed on back or up. Otherwise
 * a KillProcessTask does the killing on a shared executor and, after an animation, opens
 * BoostResultActivity and finishes.
 */
package com.dormero.cleaner;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.com.animation.SlideInRightAnimator;
import com.fenlazo.com.application.App;
import com.fenlazo.com.util.ShellUtils;
import com.muzakki.ahmad.widget.CollapsingToolbarLayout;
import com.dormero.cleaner.adapter.MemoryAdapter;
import com.dormero.cleaner.adapter.SlideInLeftAnimationAdapter;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.animation.FloatingBubbles;
import com.dormero.cleaner.animation.FlyingIconAnimator;
import com.dormero.cleaner.bean.AppItem;
import com.dormero.cleaner.bean.BoostResult;
import com.dormero.cleaner.bean.IgnoreListItem;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.manager.ProcessBooster;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.TaskExecutor;
import com.dormero.cleaner.view.BBaseActivity;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryBoostActivity extends BBaseActivity implements CleanCallback {

  @BindView(R.id.toolbar_layout)
  CollapsingToolbarLayout mToolBarLayout;
  @BindView(R.id.tv_select_apps)
  TextView mSelectAppText;
  @BindView(R.id.action_boost)
  TextView mBtBoost;
  @BindView(R.id.layout_anim_cooldown)
  ViewGroup mLayoutAnimCooldown;
  @BindView(R.id.layout_anim_boosting)
  ViewGroup mLayoutAnimBoost;
  @BindView(R.id.iv_anim_rocket)
  ImageView mIvAnimRocket;
  @BindView(R.id.iv_anim_cloud)
  ImageView mIvAnimCloud;
  @BindView(R.id.list)
  RecyclerView mListView;
  @BindView(R.id.scan_progress)
  FrameLayout mProgressLayout;
  @BindView(R.id.progress_img)
  ImageView mProgressImg;
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.appLoader)
  ProgressBar mProgressBar;
  /**
   * Runs the delayed animation steps and result launches; onDestroy removes every callback still
   * pending on it.
   */
  private UiHandler uiHandler;
  private MemoryAdapter adapter;
  private FlyingIconAnimator boostAnim;
  private FloatingBubbles cooldownAnim;
  /**
   * The current kill task, cancelled before a new one starts and again in onDestroy.
   */
  private KillProcessTask boostTask;
  private boolean isScanning = false;
  /**
   * Set by startTask and never set back to false here, so startTask runs its body at most once per
   * activity instance.
   */
  private boolean isTaskRunning = false;
  private ObjectAnimator progressAnimator;
  /**
   * Both flags are set from the launching intent in onCreate and read when the scan ends in
   * onEvent action 9, to start a boost or a delayed cooldown without a tap.
   */
  private boolean fromBoostNotification = false;
  private boolean fromCpuNotification = false;
  private ProcessBooster memoryManager = null;
  /**
   * CPU temperature read when the scan ends; cooldown mode subtracts the reading taken after its
   * kills to get the drop it reports.
   */
  private int temperature;
  /**
   * Handle for the root boost started by the ProcessBooster; disposed when the user leaves by back
   * or up.
   */
  private Disposable disposable = null;

  /**
   * Enables the button and appends the size only when bytes are selected and the formatted text
   * does not start with "0.00", so an amount that rounds to zero leaves the button disabled with
   * its bare label; selected must not be null.
   */
  private void updateBoostButton(long size, String selected) {
    if ((size > 0) && !selected.startsWith("0.00")) {
      mBtBoost.setSelected(true);
      mBtBoost.setEnabled(true);
      mBtBoost.setTextColor(getResources().getColor(R.color.white));
      mBtBoost.setText(getResources().getString(R.string.memory_action_button) + " "
          + selected);
    } else {
      mBtBoost.setEnabled(false);
      mBtBoost.setSelected(false);
      mBtBoost.setTextColor(getResources().getColor(R.color.white));
      mBtBoost.setText(getResources().getString(R.string.memory_action_button));
    }
  }

  /**
   * Linear search by package name; a null list counts as holding nothing.
   */
  private boolean isInIgnoreList(ArrayList<IgnoreListItem> items, String pkg) {
    for (int i = 0; (items != null) && i < items.size(); i++) {
      if (items.get(i).pkg.equals(pkg)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same search over the adapter's items, used to keep apps that are already listed from being
   * added twice.
   */
  private boolean isInProcessList(CopyOnWriteArrayList<AppItem> items, String pkg) {
    for (int i = 0; (items != null) && i < items.size(); i++) {
      if (items.get(i).packageName.equals(pkg)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mode 0 kills checked apps for a memory boost; mode 1 is cooldown, which also sleeps between
   * kills and reads the temperature afterwards. The boost button is hidden so it cannot be pressed
   * while the task runs.
   */
  private void startTask(final int mode) {
    if (isTaskRunning) {
      return;
    }
    isTaskRunning = true;
    mBtBoost.setVisibility(View.GONE);
    TaskExecutor.cancelTask(boostTask, true);
    boostTask = new KillProcessTask();
    boostTask.executeOnExecutor(TaskExecutor.getInstance().getExecutor(),
        mode);
  }

  /**
   * Sums memorySize over checked items only, while refreshSummary totals every item. Example:
   * items of 100, 200 and 300 bytes with the first two checked give 300.
   */
  private long getSelectedMemorySize() {
    CopyOnWriteArrayList<AppItem> items = adapter.getItems();
    long selected = 0;
    if ((items != null) && (items.size() > 0)) {
      for (int i = 0; i < items.size(); i++) {
        AppItem item = items.get(i);
        if (item.checked) {
          selected += item.memorySize;
        }
      }
    }
    return selected;
  }

  /**
   * Picks the path: with root and at least one checked app the ProcessBooster kills them;
   * otherwise a mode 0 KillProcessTask runs under the rocket animation. Returns early while a scan
   * or a root boost is in progress.
   */
  private void startBoost() {
    if (isScanning) {
      return;
    }
    boolean rootAccess = ShellUtils.checkRootPermission();
    if (rootAccess && (adapter.getCheckedCount() > 0)) {
      if (memoryManager.isBoosting()) {
        return;
      }
      CopyOnWriteArrayList<AppItem> processes = adapter.getItems();
      ArrayList<AppItem> list = new ArrayList<>();
      list.addAll(processes);
      // Checked items come before unchecked ones, and within each group larger memorySize comes
      // first; for example, checked 50 and 80 with unchecked 200 sort as 80, 50, 200.
      Collections.sort(list, new Comparator<AppItem>() {
        @Override
        public int compare(AppItem lhs, AppItem rhs) {
          if (lhs.checked == rhs.checked) {
            if (lhs.memorySize < rhs.memorySize) {
              return 1;
            } else if (lhs.memorySize == rhs.memorySize) {
              return 0;
            }
          } else if (!lhs.checked) {
            return 1;
          }
          return -1;
        }
      });
      // Refills the adapter's own list in sorted order rather than replacing it, so setItems gets
      // the same list object back.
      processes.clear();
      processes.addAll(list);
      mProgressBar.setVisibility(View.VISIBLE);
      adapter.setItems(processes);
      boostTask = new KillProcessTask();
      // The weak reference lets the activity be collected if it closes while the boost is still
      // running.
      disposable = memoryManager.startBoost(adapter,
          new WeakReference<MemoryBoostActivity>(this));
    } else {
      mLayoutAnimBoost.setVisibility(View.VISIBLE);
      boostAnim = new FlyingIconAnimator(this, mLayoutAnimBoost, mBtBoost, mIvAnimRocket,
          mIvAnimCloud);
      startTask(0);
      UsageReporter.getInstance(this).reportButtonClick("BtnMemoryBoost");
    }
  }

  /**
   * isScanning stays true until action 9 reaches onEvent. Until then startBoost returns early.
   * Any earlier scan is cancelled first.
   */
  private void beginScan() {
    isScanning = true;
    memoryManager.cancelScan();
    mProgressLayout.setVisibility(View.VISIBLE);
    progressAnimator.start();
    memoryManager.startScan();
  }

  /**
   * Action 8 replaces the list with the result's items; action 9 does the same after sorting and
   * also ends the scan; action 17 reconciles the list with the ignore list.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onEvent(int action, long arg, Object obj) {
    switch (action) {
      case 8: {
        BoostResult result = (BoostResult) obj;
        adapter.setItems(result.items);
        refreshSummary();
        break;
      }
      case 9: {
        BoostResult result = (BoostResult) obj;
        ArrayList<AppItem> list = new ArrayList<>();
        list.addAll(result.items);
        // Same order as in startBoost: checked first, then larger memory first.
        Collections.sort(list, new Comparator<AppItem>() {
          @Override
          public int compare(AppItem lhs, AppItem rhs) {
            if (lhs.checked == rhs.checked) {
              if (lhs.memorySize < rhs.memorySize) {
                return 1;
              } else if (lhs.memorySize == rhs.memorySize) {
                return 0;
              }
            } else if (!lhs.checked) {
              return 1;
            }
            return -1;
          }
        });
        // Writes the sorted order back into result.items, so the adapter holds that same list.
        result.items.clear();
        result.items.addAll(list);
        adapter.setItems(result.items);
        // This reading is the baseline that the cooldown result subtracts from.
        temperature = ApkUtils.getCpuTemperature(this);
        adapter.setTemperature(temperature);
        adapter.notifyDataSetChanged();
        isScanning = false;
        mBtBoost.setVisibility(View.VISIBLE);
        progressAnimator.cancel();
        mProgressLayout.setVisibility(View.GONE);
        // isScanning was cleared just above, which startBoost needs; the list is also filled by
        // now, so the checked count is known.
        if (fromBoostNotification) {
          startBoost();
        }
        if (fromCpuNotification) {
          // Cooldown starts one second after the list appears.
          uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              startCooldown();
            }
          }, 1000);
        }
        break;
      }
      case 17: {
        if (memoryManager != null) {
          ArrayList<AppItem> items = memoryManager.getSelectedApps();
          ArrayList<IgnoreListItem> ignoreItems = IgnoreListItem.loadAll(this);
          CopyOnWriteArrayList<AppItem> listItems = adapter.getItems();
          // Apps put on the ignore list leave the list, to come back when taken off it.
          for (AppItem listItem : listItems) {
            if (isInIgnoreList(ignoreItems, listItem.packageName)) {
              // Removing during the loop is allowed because a CopyOnWriteArrayList iterator walks
              // a snapshot taken when the loop began.
              listItems.remove(listItem);
              items.add(listItem);
            }
          }
          // Apps taken off the ignore list since the scan come back into the list.
          ArrayList<AppItem> addItems = new ArrayList<AppItem>();
          // An app comes back only if it is off the ignore list and not already shown, which keeps
          // duplicates out.
          for (int i = 0; (items != null) && i < items.size(); i++) {
            if (!isInIgnoreList(ignoreItems, items.get(i).packageName)
                && !isInProcessList(listItems, items.get(i).packageName)) {
              addItems.add(items.get(i));
            }
          }
          Collections.sort(addItems, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem lhs, AppItem rhs) {
              // Puts checked items first. Items that share the same checked state keep their order.
              return lhs.checked == rhs.checked ? 0 : lhs.checked ? -1 : 1;
            }
          });
          // Restored apps are appended after the apps already listed.
          listItems.addAll(addItems);
          adapter.notifyDataSetChanged();
          refreshSummary();
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Takes a View visibility constant such as View.GONE.
   */
  public void setProgressVisible(int visible) {
    mProgressBar.setVisibility(visible);
  }

  /**
   * Shows the memory total of every listed item in the toolbar as a number and a unit, then the
   * count of checked apps, and updates the boost button from the checked total.
   */
  @SuppressLint("StringFormatMatches") public void refreshSummary() {

    CopyOnWriteArrayList<AppItem> items = adapter.getItems();
    long selected = 0;
    if ((items != null) && (items.size() > 0)) {
      for (AppItem item : items) {
        selected += item.memorySize;
      }
    }
    // The thresholds are 1024 to the 4th, 3rd, 2nd and 1st power. At or above 1024 bytes, the last
    // two characters of the formatted text are cut off as the unit; below that, only the last one.
    // Example: 3,145,728 bytes is at least 1,048,576, so the unit is MB and two characters are
    // cut.
    String unit = "B";
    String size = ApkUtils.formatSize(selected);
    String sizeValue = size;
    if (selected >= 1099511627776L) {
      sizeValue = size.substring(0, size.length() - 2);
      unit = "TB";
    } else if (selected >= 1073741824L) {
      sizeValue = size.substring(0, size.length() - 2);
      unit = "GB";
    } else if (selected >= 1048576L) {
      sizeValue = size.substring(0, size.length() - 2);
      unit = "MB";
    } else if (selected >= 1024L) {
      sizeValue = size.substring(0, size.length() - 2);
      unit = "KB";
    } else {
      sizeValue = size.substring(0, size.length() - 1);
      unit = "B";
    }
    mToolBarLayout.setSubtitle(ApkUtils.formatSizeNumber(sizeValue));
    mToolBarLayout.setSubTitleUnit(unit);
    mToolBarLayout.setMessageTitle("    "+getString(R.string.boost_memory_virtual));
    int checked = adapter.getCheckedCount();
    mSelectAppText.setText(String.format(getString(R.string.memory_boost_message), checked));
    long boost = getSelectedMemorySize();
    String boostSize = ApkUtils.formatSize(getApplicationContext(), boost);
    updateBoostButton(boost, boostSize);
  }

  /**
   * Runs a mode 1 task under the bubble animation; does nothing while the booster is still
   * scanning.
   */
  public void startCooldown() {
    if (memoryManager.isScanning()) {
      return;
    }
    mLayoutAnimCooldown.setVisibility(View.VISIBLE);
    cooldownAnim = new FloatingBubbles(this, mLayoutAnimCooldown, null);
    startTask(1);
    UsageReporter.getInstance(this).reportButtonClick("BtnCoolDown");
  }

  /**
   * Stops a root boost that is still running when the user leaves by back.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * Taps reach this method through the view binding's debouncing listener.
   */
  @OnClick({ R.id.action_boost }) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_boost:
        startBoost();
        break;
    }
  }

  /**
   * The adapter, memoryManager and progressAnimator are created before refreshSummary and
   * beginScan, which need them.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor(getResources().getColor(R.color.transparent));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent));
    }
    setContentView(R.layout.boost_memory_2);
    mTitle.setText(getTitle());
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    uiHandler = new UiHandler();

    mToolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mListView.setHasFixedSize(true);
    mListView.setLayoutManager(layoutManager);
    mListView.setItemAnimator(new SlideInRightAnimator());
    mListView.getItemAnimator().setRemoveDuration(300);

    adapter = new MemoryAdapter(this, mListView);
    SlideInLeftAnimationAdapter animationAdapter = new SlideInLeftAnimationAdapter(adapter);
    mListView.setAdapter(animationAdapter);

    memoryManager = new ProcessBooster(this, false);
    // Spins the scan image once every 1.5 s at constant speed until onEvent action 9 cancels it.
    progressAnimator = ObjectAnimator.ofFloat(mProgressImg, "rotation", 0f, 360f);
    progressAnimator.setDuration(1500);
    progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    progressAnimator.setInterpolator(new LinearInterpolator());
    refreshSummary();
    beginScan();

    // Two extras can mark a boost notification launch; when the second is present, it overrides
    // the flag set by the first.
    if (getIntent().hasExtra("memory_notification_click") && getIntent().getBooleanExtra(
        "memory_notification_click", false)) {
      AppPreferences.getInstance(this).setMemoryNotificationClickTime();
      fromBoostNotification = true;
    }

    if (getIntent().hasExtra("notification_from_click")) {
      fromBoostNotification = getIntent().getBooleanExtra("notification_from_click", false);
      if (fromBoostNotification) {
        NotificationHelper.getInstance(this).cancelCleanNotification();
      }
    }
    if (getIntent().hasExtra("notification_cpu_click")) {
      NotificationHelper.collapseStatusBar(MemoryBoostActivity.this);
      fromCpuNotification = getIntent().getBooleanExtra("notification_cpu_click", false);
    }
    if (getIntent().hasExtra("notification_click_event_action")) {
      UsageReporter.getInstance(this).reportButtonClick(
          getIntent().getStringExtra("notification_click_event_action"));
    }
    // The matching unregister happens in onDestroy.
    EventBus.register(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_boost_memory, menu);
    return true;
  }

  @Override protected void onDestroy() {
    // Cancels the kill task, the scan and the pending animation steps so none reports into a
    // destroyed activity.
    super.onDestroy();
    TaskExecutor.cancelTask(boostTask, true);
    uiHandler.removeCallbacksAndMessages(null);
    memoryManager.cancelScan();
    EventBus.unregister(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // Going up stops a running root boost before the screen closes.
      if (disposable != null && !disposable.isDisposed()) {
        disposable.dispose();
      }
      finish();
      return true;
    }

    // Opens IgnoreListActivity in a new task.
    if (id == R.id.action_ignore) {
      UsageReporter.getInstance(this).reportButtonClick("BtnBoostAddIgnoreList");
      Intent intent = new Intent();
      intent.setClass(this, IgnoreListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Request code 1 restarts the scan if the first permission was granted and shows a toast
   * otherwise; other codes go to the superclass.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        beginScan();
      } else {
        App.getInstance().showToastRes(R.string.toast_ssystem_storage_permission_deny);
      }
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onStart() {
    super.onStart();
    UsageReporter.getInstance(this).reportViewOpen("MemoryBoost");
  }

  /**
   * Kills checked apps off the main thread and returns the summed memorySize of those killed.
   * mode, killedCount and temperatureAfter are written in the background and read later in
   * onPostExecute.
   */
  class KillProcessTask extends AsyncTask<Integer, String, Long> {

    private int killedCount = 0;
    private int mode;
    private int temperatureAfter;

    protected Long killProcessesInBackground(Integer... params) {
      mode = params[0];
      ActivityManager activityMgr =
          (ActivityManager) MemoryBoostActivity.this.getSystemService(ACTIVITY_SERVICE);

      // Reads the adapter's live list from the worker thread; the CopyOnWriteArrayList iterator
      // keeps this loop stable if the list changes meanwhile.
      CopyOnWriteArrayList<AppItem> processes = adapter.getItems();
      AppPreferences.getInstance(MemoryBoostActivity.this).isGrantRootPermission();
      int checkCount = adapter.getCheckedCount();
      long selected = 0;
      if (processes != null) {
        // Cooldown spreads the kills over about five seconds but waits at most 200 ms per app: 10
        // checked apps give 5000/10 = 500, capped to 200, and 50 give 100. With none checked the
        // delay is 200, though no app is killed.
        long diff = checkCount == 0 ? 200 : 5000 / checkCount;
        long delay = diff < 200 ? diff : 200;
        for (AppItem item : processes) {
          if (item.checked) {
            // killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
            activityMgr.killBackgroundProcesses(item.packageName);
            selected += item.memorySize;
            // Each kill publishes progress, which spawns one bubble in cooldown mode.
            publishProgress(item.packageName);
            killedCount++;
            if (mode == 1) {
              try {
                Thread.sleep(delay);
              } catch (Exception e) {
                // cancelled: the remaining apps are left running
                break;
              }
            }
          }
        }
      }
      if (mode == 1) {
        temperatureAfter = ApkUtils.getCpuTemperature(MemoryBoostActivity.this);
      }
      return selected;
    }

    @Override protected Long doInBackground(Integer... params) {
      return killProcessesInBackground(params);
    }

    /**
     * Cooldown tops the bubbles up to five. With 2 apps killed, 3 more spawn at 0, 200 and 400 ms,
     * and the result screen opens after 200 × (3 + 1) + 600 = 1400 ms; with five or more killed,
     * delay stays 0 and it opens after 800 ms.
     */
    @Override protected void onPostExecute(final Long result) {
      super.onPostExecute(result);
      if (mode == 1) {
        int delay = 0;
        if (killedCount < 5) {
          delay = 5 - killedCount;
          for (int i = 0; i < delay; i++) {
            uiHandler.postDelayed(new Runnable() {
              @Override public void run() {
                cooldownAnim.spawnBubble();
              }
            }, i * 200);
          }
        }
        uiHandler.postDelayed(new Runnable() {
          @Override public void run() {
            mLayoutAnimCooldown.setVisibility(View.GONE);
            // Both readings are already in the unit that settings keep.
            int reduced = temperature - temperatureAfter;
            BoostResultActivity.start(MemoryBoostActivity.this, 2,
                String.valueOf(reduced));
            finish();
          }
        }, 200 * (delay + 1) + 600);
        return;
      }
      // Memory mode plays the rocket animation, then after 1.2 s opens the result with the freed
      // byte count and finishes.
      boostAnim.startAnimation();
      uiHandler.postDelayed(new Runnable() {
        @Override public void run() {
          mLayoutAnimBoost.setVisibility(View.GONE);
          String size = String.valueOf(result);
          BoostResultActivity.start(MemoryBoostActivity.this, 0,
              size);
          finish();
        }
      }, 1200);
    }

    @Override protected void onProgressUpdate(String... values) {
      super.onProgressUpdate(values);
      if (mode == 1) {
        cooldownAnim.spawnBubble();
      }
    }
  }

  /**
   * A plain Handler built in onCreate on the main thread, so it is bound to that thread's looper
   * and runs posted steps there.
   */
  private class UiHandler extends Handler {

  }
}
