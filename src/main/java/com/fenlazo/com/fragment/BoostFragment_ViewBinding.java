package com.fenlazo.com.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;
import com.fenlazo.com.customview.ProgressieRound;
import com.dormero.cleaner.view.FlashButton;

/**
 * Binds this fragment's views and click handlers from its inflated layout; unbind() reverses it
 * and may run only once.
 */
public class BoostFragment_ViewBinding
  implements Unbinder
{
  private BoostFragment target;
  private View view2131624137;
  private View view2131624140;
  
  public BoostFragment_ViewBinding(final BoostFragment paramBoostFragment, View paramView)
  {
    target = paramBoostFragment;
    View localView = Utils.findRequiredView(paramView, R.id.bt_boost_start, "field 'mBtBoostStart' and method 'onClick'");
    paramBoostFragment.mBtBoostStart = Utils.castView(localView, R.id.bt_boost_start, "field 'mBtBoostStart'", FlashButton.class);
    // The clicked view is kept here so unbind() can still detach its listener after the fragment
    // field has been cleared.
    view2131624140 = localView;
    // ButterKnife's debouncing listener ignores clicks that arrive before the main thread
    // re-enables clicks, so a quick double tap calls onClick once.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramBoostFragment.onClick(paramAnonymousView);
      }
    });
    paramBoostFragment.tvRamUsage = Utils.findRequiredViewAsType(paramView, R.id.tv_ram_usage, "field 'tvRamUsage'", TextView.class);
    paramBoostFragment.tvMemoryTitle = Utils.findRequiredViewAsType(paramView, R.id.tv_memory_title, "field 'tvMemoryTitle'", TextView.class);
    localView = Utils.findRequiredView(paramView, R.id.bt_boost_progressie, "field 'mBtBoostProgressie' and method 'onClick'");
    paramBoostFragment.mBtBoostProgressie = Utils.castView(localView, R.id.bt_boost_progressie, "field 'mBtBoostProgressie'", ProgressieRound.class);
    view2131624137 = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramBoostFragment.onClick(paramAnonymousView);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    BoostFragment localBoostFragment = target;
    // A second unbind() throws instead of passing silently.
    if (localBoostFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind() fail the check above.
    target = null;
    localBoostFragment.mBtBoostStart = null;
    localBoostFragment.tvRamUsage = null;
    localBoostFragment.tvMemoryTitle = null;
    localBoostFragment.mBtBoostProgressie = null;
    view2131624140.setOnClickListener(null);
    view2131624140 = null;
    view2131624137.setOnClickListener(null);
    view2131624137 = null;
  }
}
