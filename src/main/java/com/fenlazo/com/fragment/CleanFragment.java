/*
 * Shows device storage usage inside MainActivity and opens JunkClearActivity from either of its
 * two buttons. onStart starts a background thread that sums internal and external sizes from
 * StorageUtils and computes the used percentage. The thread posts the result as a message with
 * what 1 to StorageHandler, whose handleMessage updates the progress view and the usage text on
 * the thread that created the handler. mHandler is created in onCreate and must exist before
 * animateIn or the worker uses it. animateIn starts the delayed button flash and slides the two
 * texts in, and hideTexts makes them invisible so the next animateIn fades them in again.
 */
package com.fenlazo.com.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.com.MainActivity;
import com.fenlazo.com.R;
import com.fenlazo.com.animation.EaseInterpolator;
import com.fenlazo.com.customview.ProgressieRound;
import com.dormero.cleaner.JunkClearActivity;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.util.StorageUtils;
import com.dormero.cleaner.util.TaskExecutor;
import com.dormero.cleaner.view.FlashButton;

public class CleanFragment
  extends Fragment
{
  @BindView(R.id.bt_clean_progressie)
  ProgressieRound mBtCleanProgressie;
  @BindView(R.id.bt_clean_start)
  FlashButton mBtCleanStart;
  /**
   * Set in onCreateView from getActivity(). It is the Context passed to StorageUtils, Formatter
   * and UsageReporter.
   */
  private MainActivity mActivity;
  private StorageHandler mHandler;
  /**
   * animateIn posts this 300 ms after the texts start moving, so the button flash begins after the
   * slide-in has begun.
   */
  private Runnable startButtonRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      mBtCleanStart.startFlash(true);
    }
  };
  /**
   * Only the latest worker is kept; loadStorageInfo passes the previous one to
   * TaskExecutor.stopThread before replacing it.
   */
  private Thread storageThread;
  @BindView(R.id.title)
  TextView tvStorageTitle;
  @BindView(R.id.tv_storage_usage)
  TextView tvStoragedUsage;
  /**
   * Both animators are created on the first animateIn and reused afterwards, so the slide distance
   * computed on that first call stays fixed.
   */
  private ValueAnimator titleAnimator;
  private ValueAnimator usageAnimator;
  
  /**
   * Builds a slide-and-fade. After startDelay ms of delay, translationX moves from translateVal to 0
   * over 375 ms, and alpha follows the same eased fraction from 0 to 1. For example, 30 dp at
   * density 2 starts 60 px to the right.
   */
  private ValueAnimator createFadeAnimator(int translateVal, final View view, int startDelay)
  {
    ValueAnimator animator = ValueAnimator.ofFloat(translateVal, 0.0F);
    animator.setDuration(375L);
    animator.setInterpolator(new EaseInterpolator());
    animator.setStartDelay(startDelay);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public final void onAnimationUpdate(ValueAnimator animation)
      {
        view.setTranslationX((Float)animation.getAnimatedValue());
        view.setAlpha(animation.getAnimatedFraction());
      }
    });
    return animator;
  }
  
  public static CleanFragment newInstance()
  {
    return new CleanFragment();
  }
  
  private void setupButton(View rootView)
  {
    mBtCleanStart.setAutoAnim(false);
    mBtCleanStart.setRepeatCount(0);
  }
  
  /**
   * Rounds density times dp: 30 dp at density 2.75 gives 82.5, which rounds to 83 px. A detached
   * fragment has no resources to read, so it gets a flat 10.
   */
  private int dpToPx(int dp)
  {
    if (isAdded()) {
      return Math.round(getResources().getDisplayMetrics().density * dp);
    }
    return 10;
  }
  
  private void updateProgress(int percentage)
  {
    // Skips the update while the progress view is not bound.
    if (mBtCleanProgressie != null) {
      mBtCleanProgressie.startProgress(percentage);
    }
  }
  
  private void startStorageCheck()
  {
    loadStorageInfo();
  }
  
  private void loadStorageInfo()
  {
    // Each call, from onStart or reload, hands the previous worker to TaskExecutor.stopThread and
    // starts a new one.
    TaskExecutor.init();
    TaskExecutor.stopThread(storageThread);
    storageThread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // Checked again inside the thread because the fragment can detach between start and run.
        // If either check fails, no message is sent.
        if (isAdded() && mHandler != null)
        {
          // internal plus external storage, in bytes
          long internalTotal = StorageUtils.getInternalTotalSize();
          long totalStorage = StorageUtils.getExternalTotalSize(mActivity) + internalTotal;
          long internalAvailable = StorageUtils.getInternalAvailableSize();
          long availableStorage = StorageUtils.getExternalAvailableSize(mActivity) + internalAvailable;
          // Gives the used share as a truncated whole percentage: 200 total and 50 available give
          // (150 * 100) / 200 = 75, and 199 used of 200 gives 99, not 100. Multiplying before
          // dividing keeps the fraction from truncating to 0.
          int percent = (int)((totalStorage - availableStorage) * 100L / totalStorage);
          // obtainMessage returns a Message already targeted at mHandler. The fallback sets what
          // to 1 itself, so handleMessage still takes the storage branch.
          Message storageMessage = mHandler.obtainMessage(1);
          if (storageMessage == null)
          {
            storageMessage = new Message();
            storageMessage.what = 1;
          }
          storageMessage.getData().putLong("totalStorage", totalStorage);
          storageMessage.getData().putLong("availableStorage", availableStorage);
          // The key spelling storagePrecent must match the one StorageHandler reads; a mismatch
          // makes getInt return 0.
          storageMessage.getData().putInt("storagePrecent", percent);
          mHandler.sendMessage(storageMessage);
        }
      }
    });
    storageThread.start();
  }
  
  private void onCleanCenterClick()
  {
    // Reports the center click under its own name, and startJunkClear then reports the generic
    // clean click, so one tap on the progress view sends two reports.
    UsageReporter.getInstance(mActivity).reportButtonClick("BtnMainCleanCenterClick");
    startJunkClear();
  }
  
  private void startJunkClear()
  {
    UsageReporter.getInstance(mActivity).reportButtonClick("BtnMainCleanClick");
    // The shared-element transition pairs MainActivity's clean transition view with the
    // transition_clean_key string. The started activity must use the same transition name for the
    // two ends to match.
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), ((MainActivity)getActivity()).getCleanTransitionView(), getString(R.string.transition_clean_key));
    Intent intent = new Intent();
    intent.setClass(mActivity, JunkClearActivity.class);
    ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
  }
  
  public void animateIn(int state)
  {
    // State 2 skips the whole entrance, including the button flash. A detached fragment has no
    // resources for dpToPx.
    if (state == 2 || !isAdded()) {
      return;
    }
    if (mBtCleanStart != null)
    {
      // Removing the pending runnable first means a quick second animateIn restarts the 300 ms
      // wait instead of queuing a second flash.
      mHandler.removeCallbacks(startButtonRunnable);
      mHandler.postDelayed(startButtonRunnable, 300L);
    }
    // Both texts start the same 30 dp to the right, with the usage text 30 ms behind the title.
    int delta = dpToPx(30);
    if (titleAnimator == null) {
      titleAnimator = createFadeAnimator(delta, tvStorageTitle, 50);
    }
    if (usageAnimator == null) {
      usageAnimator = createFadeAnimator(delta, tvStoragedUsage, 80);
    }
    titleAnimator.start();
    usageAnimator.start();
  }
  
  public void hideTexts()
  {
    if (tvStorageTitle != null) {
      tvStorageTitle.setAlpha(0.0F);
    }
    if (tvStoragedUsage != null) {
      tvStoragedUsage.setAlpha(0.0F);
    }
  }
  
  public void reload()
  {
    loadStorageInfo();
  }
  
  @OnClick({R.id.bt_clean_start, R.id.bt_clean_progressie})
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.bt_clean_progressie: 
      onCleanCenterClick();
      return;
    case R.id.bt_clean_start: 
      startJunkClear();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mHandler = new StorageHandler();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with no parent, so container supplies no layout params to the layout's root.
    View view = inflater.inflate(R.layout.fragment_clean, null);
    ButterKnife.bind(this, view);
    mActivity = ((MainActivity)getActivity());
    setupButton(view);
    return view;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // Every return to the started state refreshes the storage numbers.
    startStorageCheck();
  }
  
  /**
   * As a non-static inner class it reaches the fragment's views and strings. It is created in
   * onCreate on the main thread, so it handles messages there, where the views may be changed.
   */
  class StorageHandler
    extends Handler
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1: 
        // The fragment may have been removed after the worker sent this message.
        if (!isAdded()) {
          return;
        }
        long totalStorage = msg.getData().getLong("totalStorage");
        long availableStorage = msg.getData().getLong("availableStorage");
        int percent = msg.getData().getInt("storagePrecent");
        CleanFragment.this.updateProgress(percent);
        // Used bytes come from the two totals rather than from the percentage, so the text is
        // exact while the progress view shows the truncated value.
        String usedStr = Formatter.formatFileSize(mActivity, totalStorage - availableStorage);
        String totalStr = Formatter.formatFileSize(mActivity, totalStorage);
        tvStoragedUsage.setText(getString(R.string.used_storage_text, usedStr, totalStr));
        return;
      default: 
        return;
      }
    }
  }
}
