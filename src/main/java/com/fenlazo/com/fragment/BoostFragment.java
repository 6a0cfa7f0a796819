/*
 * Shows RAM usage on a round progress view and a text line, refreshing both each time the fragment
 * starts. A worker thread reads total and available RAM, and MemoryHandler applies the percentage
 * and text on the handler's thread. Both buttons open the memory boost activity with a
 * shared-element transition. animateForState slides the title and usage text in or out and re-arms
 * the start button's flash.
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
import com.dormero.cleaner.MemoryBoostActivity;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.LogUtil;
import com.dormero.cleaner.util.TaskExecutor;
import com.dormero.cleaner.view.FlashButton;

public class BoostFragment extends Fragment {

    @BindView(R.id.bt_boost_start)
    FlashButton mBtBoostStart;

    @BindView(R.id.tv_ram_usage)
    TextView tvRamUsage;

    @BindView(R.id.bt_boost_progressie)
    ProgressieRound mBtBoostProgressie;

    /**
     * scanMemory stops any earlier thread before starting a new one, and onDestroy stops the last
     * one.
     */
    private Thread workerThread;
    private MainActivity mainActivity;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The fragment
     * must therefore be created on the main thread for handleMessage to update views.
     */
    private MemoryHandler uiHandler = new MemoryHandler();
    /**
     * These four animators are created on first use and then reused, so the offset captured at
     * creation stays fixed.
     */
    private ValueAnimator exitTitleAnimator;
    private ValueAnimator exitRamAnimator;
    private ValueAnimator enterTitleAnimator;
    private ValueAnimator enterRamAnimator;
    @BindView(R.id.tv_memory_title)
    TextView tvMemoryTitle;

    /**
     * Moves translationX from translateVal to 0 over 375 ms after startDelay, while alpha follows
     * the animated fraction from 0 to 1. Enter passes a positive offset and exit a negative one;
     * both end visible at rest.
     */
    private ValueAnimator createTranslateAnimator(int translateVal, final View view, int startDelay) {
        ValueAnimator animator = ValueAnimator.ofFloat(translateVal, 0);
        animator.setDuration(375);
        animator.setInterpolator(new EaseInterpolator());
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
                view.setAlpha(animation.getAnimatedFraction());
            }
        });
        return animator;
    }

    public static BoostFragment newInstance() {
        return new BoostFragment();
    }

    private void setupStartButton(View rootView) {
        mBtBoostStart.setAutoAnim(false);
        mBtBoostStart.setRepeatCount(0);
    }


    /**
     * Example: at density 3, 30 dp gives 90 px. When the fragment is not added, the result is 10
     * regardless of dp.
     */
    private int dpToPx(int dp) {
        if (isAdded()) {
            return (int) Math.round(dp * getResources().getDisplayMetrics().density);
        }
        return 10;
    }

    private void setProgress(int percentage) {
        if (mBtBoostProgressie != null) {
            mBtBoostProgressie.startProgress(percentage);
        }
    }

    private void refreshMemoryStats() {
        scanMemory();
    }

    /**
     * The percentage uses long integer division. Example: total 4,000,000,000 and available
     * 1,000,000,000 give (3,000,000,000 * 100) / 4,000,000,000 = 75. A total of 0 would make the
     * division throw ArithmeticException on the worker thread.
     */
    private void scanMemory() {
        TaskExecutor.stopThread(workerThread);
        workerThread = new Thread(new Runnable() {
            public void run() {
                long totalRam = ApkUtils.getTotalRam(mainActivity);
                long availRam = ApkUtils.getAvailableRam(mainActivity);

                long usedRam = totalRam - availRam;
                int usedRamPercentage = (int) ((usedRam * 100) / totalRam);
                LogUtil.debug("mHandler:" + (uiHandler == null));
                // obtainMessage(1) sets what to 1, which is the only case handleMessage reads. The
                // bundle keys must match the ones read there.
                Message msg = uiHandler.obtainMessage(1);
                msg.getData().putLong("totalRAM", totalRam);
                msg.getData().putLong("availableRAM", availRam);
                msg.getData().putInt("ramPrecent", usedRamPercentage);
                uiHandler.sendMessage(msg);
            }
        });
        workerThread.start();
    }

    private void onBoostCenterClick() {
        UsageReporter.getInstance(mainActivity).reportButtonClick("BtnMainBoostCenterClick");
        launchMemoryBoost();
    }

    private void launchMemoryBoost() {
        // start boost memory activity
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                ((MainActivity) getActivity()).getTransitionView(), getString(R.string.transition_key));
        UsageReporter.getInstance(mainActivity).reportButtonClick("BtnMainBoostClick");
        Intent inboost = new Intent();
        inboost.setClass(mainActivity, MemoryBoostActivity.class);
        ActivityCompat.startActivity(getActivity(), inboost, options.toBundle());
    }

    class MemoryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    long totalRAM = msg.getData().getLong("totalRAM");
                    long availableRAM = msg.getData().getLong("availableRAM");
                    int ramPrecent = msg.getData().getInt("ramPrecent");
                    setProgress(ramPrecent);
                    // Despite the local names, the first string holds used RAM and the second
                    // holds total RAM; they fill used_ram_text in that order.
                    String totalRAMString = Formatter.formatFileSize(mainActivity, totalRAM - availableRAM);
                    String availRAMString = Formatter.formatFileSize(mainActivity, totalRAM);
                    // Messages can arrive after detach, so getString and the text update run only
                    // while the fragment is added.
                    if (isAdded()) {
                        tvRamUsage.setText(getString(R.string.used_ram_text, totalRAMString, availRAMString));
                    }

                    break;
                }
            }
        }
    }

    /**
     * Posted 300 ms after animateForState, so the flash starts once the text animations are under
     * way.
     */
    private Runnable startButtonPulseRunnable = new Runnable() {
        public void run() {
            mBtBoostStart.startFlash(true);
        }
    };

    
    /**
     * State 1 does nothing. State 0 slides the text in from +30 dp and state 2 from -30 dp. Any
     * other value only re-arms the flash. Removing the callback first keeps at most one flash
     * pending.
     */
    public void animateForState(int state) {
        if (isAdded()) {
            if (state != 1 && mBtBoostStart != null) {
                uiHandler.removeCallbacks(startButtonPulseRunnable);
                uiHandler.postDelayed(startButtonPulseRunnable, 300);
            }

            if (state == 0) {
                int delta = dpToPx(30);
                if (enterTitleAnimator == null) {
                    enterTitleAnimator = createTranslateAnimator(delta, tvMemoryTitle, 50);
                }
                if (enterRamAnimator == null) {
                    enterRamAnimator = createTranslateAnimator(delta, tvRamUsage, 80);
                }
            
                enterTitleAnimator.start();
                enterRamAnimator.start();
            } else if (state == 2) {
                int delta = -dpToPx(30);
                if (exitTitleAnimator == null) {
                    exitTitleAnimator = createTranslateAnimator(delta, tvMemoryTitle, 50);
                }
                if (exitRamAnimator == null) {
                    exitRamAnimator = createTranslateAnimator(delta, tvRamUsage, 80);
                }
                exitTitleAnimator.start();
                exitRamAnimator.start();
            }
        }
    }

    public void resetTextAlpha() {
        if (tvMemoryTitle != null) {
            tvMemoryTitle.setAlpha(0.0F);
        }
        if (tvRamUsage != null) {
            tvRamUsage.setAlpha(0.0F);
        }
    }

    public void rescanMemory() {
        scanMemory();
    }

    /**
     * A tap on the progress view reports BtnMainBoostCenterClick and then launches, and
     * launchMemoryBoost reports BtnMainBoostClick. That tap therefore sends two events, while the
     * start button sends one.
     */
    @OnClick({R.id.bt_boost_start, R.id.bt_boost_progressie})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_boost_progressie:
                onBoostCenterClick();
                break;
            case R.id.bt_boost_start:
                launchMemoryBoost();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boost, null);
        ButterKnife.bind(this, view);
        // Assumes the host is a MainActivity; launchMemoryBoost casts getActivity() the same way
        // for the transition view.
        mainActivity = (MainActivity) getActivity();
        setupStartButton(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskExecutor.stopThread(workerThread);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiHandler == null) {
            uiHandler = new MemoryHandler();
        }
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs a fresh scan on every start, so returning to the screen updates the figures.
        refreshMemoryStats();
    }
}
