/*
 * Shows whether the device has root access and offers one action for each case. onResume runs the
 * su check synchronously on the calling thread and posts 100 (root) or 101 (no root) to
 * mStatusHandler. That handler's applyRootState then sets hasRoot, the status round and the button
 * and description texts on a later pass of the message loop. hasRoot steers the clicks: with root,
 * both the button and the status round open PolicAuthorityActivity with a shared-element
 * transition; without root, the button opens the help address in a viewer and the status round
 * does nothing.
 */
package com.fenlazo.com.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.com.MainActivity;
import com.fenlazo.com.PolicAuthorityActivity;
import com.fenlazo.com.R;
import com.fenlazo.com.animation.EaseInterpolator;
import com.fenlazo.com.config.ApiConfig;
import com.fenlazo.com.customview.RootStatusRound;
import com.fenlazo.com.util.ShellUtils;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.view.FlashButton;

public class PolicyFragment
  extends Fragment
{
  @BindView(R.id.bt_polic_authority)
  FlashButton policAuthority;
  @BindView(R.id.tv_policy_description)
  TextView policdescription;
  /**
   * Starts false, so until the first check result is handled the button takes the no-root path.
   */
  private boolean hasRoot = false;
  private MainActivity mActivity;
  /**
   * Both handlers are built at field initialisation and use the looper of the thread that creates
   * the fragment. Their runnables and messages touch views, so the fragment must be created on the
   * main thread.
   */
  private Handler mDelayHandler = new Handler();
  private Runnable mEnableButtonRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      policAuthority.startFlash(true);
    }
  };
  // 100: root available, 101: no root
  private Handler mStatusHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 100: 
      case 101: 
        // Both codes go to applyRootState, and any other value is ignored.
        applyRootState(msg.what);
        return;
      default: 
        return;
      }
    }
  };
  @BindView(R.id.root_status_round)
  RootStatusRound mStatusRound;
  private View mRootView;
  private ValueAnimator descAnimator;
  
  private void applyRootState(int state)
  {
    if (state == 100)
    {
      hasRoot = true;
      mStatusRound.setHasRoot(hasRoot);
      policAuthority.setText(R.string.policy_manage);
      policdescription.setText(R.string.policy_root_description);
      return;
    }
    // A state other than 100 or 101 leaves hasRoot and the views unchanged.
    if (state == 101)
    {
      hasRoot = false;
      mStatusRound.setHasRoot(hasRoot);
      policAuthority.setText(R.string.policy_how_to_root);
      policdescription.setText(R.string.policy_no_root_description);
    }
  }
  
  public static PolicyFragment newInstance()
  {
    return new PolicyFragment();
  }
  
  private void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    mRootView = inflater.inflate(R.layout.fragment_policy, container, false);
  }
  
  private int dpToPx(int dp)
  {
    if (isAdded()) {
      return Math.round(getResources().getDisplayMetrics().density * dp);
    }
    // A detached fragment has no resources, so it gets a flat 10 px; animateIn returns before
    // calling this in that case.
    return 10;
  }
  
  private void checkRoot()
  {
    boolean checkSuVerison;
    try
    {
      // Any exception from the su check counts as no root, so the fragment always ends in one of
      // the two states.
      checkSuVerison = ShellUtils.checkSuVerison();
    }
    catch (Exception e)
    {
      checkSuVerison = false;
    }
    if (checkSuVerison)
    {
      // Posting rather than calling applyRootState directly defers the view update to the next
      // pass of the message loop.
      mStatusHandler.sendEmptyMessage(100);
      return;
    }
    mStatusHandler.sendEmptyMessage(101);
  }
  
  private void onPolicyClick()
  {
    if (hasRoot)
    {
      UsageReporter.getInstance(mActivity).reportButtonClick("BtnMainPolicyClick");
      openPolicyAuthority();
      return;
    }
    UsageReporter.getInstance(mActivity).reportButtonClick("BtnMainNoRootPolicyClick");
    // Starting the viewer can fail, for example when no app handles the address. The exception is
    // printed, and the tap has no other effect.
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(ApiConfig.ROOT_HELP_URL));
      startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void onPolicyCenterClick()
  {
    // Without root, a tap on the status round is not reported and does nothing.
    if (hasRoot)
    {
      UsageReporter.getInstance(mActivity).reportButtonClick("BtnMainPolicyCenterClick");
      openPolicyAuthority();
    }
  }
  
  private void openPolicyAuthority()
  {
    Intent intent = new Intent();
    intent.setClass(mActivity, PolicAuthorityActivity.class);
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), ((MainActivity)getActivity()).getPolicyTransitionView(), getString(R.string.transition_policy_key));
    ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
  }
  
  public void animateIn()
  {
    if (!isAdded()) {
      return;
    }
    if (policAuthority != null)
    {
      mDelayHandler.removeCallbacks(mEnableButtonRunnable);
      mDelayHandler.postDelayed(mEnableButtonRunnable, 300L);
    }
    // The offset is negative: at density 2 the description starts 60 px to the left and eases to 0
    // over 375 ms after a 50 ms delay, fading from 0 to 1 on the same fraction. The animator is
    // built only once, so the first call fixes this offset.
    int delta = -dpToPx(30);
    if (descAnimator == null)
    {
      descAnimator = ValueAnimator.ofFloat(delta, 0.0F);
      descAnimator.setDuration(375L);
      descAnimator.setInterpolator(new EaseInterpolator());
      descAnimator.setStartDelay(50L);
      descAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
        public final void onAnimationUpdate(ValueAnimator animation)
        {
          policdescription.setTranslationX((Float)animation.getAnimatedValue());
          policdescription.setAlpha(animation.getAnimatedFraction());
        }
      });
    }
    descAnimator.start();
  }
  
  public void hideDescription()
  {
    if (policdescription != null) {
      policdescription.setAlpha(0.0F);
    }
  }
  
  @OnClick({R.id.bt_polic_authority, R.id.root_status_round})
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.root_status_round: 
      onPolicyCenterClick();
      return;
    case R.id.bt_polic_authority: 
      onPolicyClick();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    mActivity = ((MainActivity)getActivity());
    inflateView(inflater, container, savedInstanceState);
    // Binding must follow inflateView, which sets mRootView. The button setup below needs
    // policAuthority already bound.
    ButterKnife.bind(this, mRootView);
    policAuthority.setAutoAnim(false);
    policAuthority.setRepeatCount(0);
    return mRootView;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (!isAdded()) {
      return;
    }
    // Checking on every resume picks up a root state that changed while the fragment was paused.
    checkRoot();
  }
}
