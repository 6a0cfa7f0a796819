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
 * Binds CleanFragment's ring, button and texts, and routes both clickable views to its onClick().
 */
public class CleanFragment_ViewBinding
  implements Unbinder
{
  private CleanFragment target;
  private View view2131624146;
  private View view2131624148;
  
  public CleanFragment_ViewBinding(final CleanFragment paramCleanFragment, View paramView)
  {
    target = paramCleanFragment;
    View localView = Utils.findRequiredView(paramView, R.id.bt_clean_start, "field 'mBtCleanStart' and method 'onClick'");
    paramCleanFragment.mBtCleanStart = Utils.castView(localView, R.id.bt_clean_start, "field 'mBtCleanStart'", FlashButton.class);
    // Kept here because unbind() detaches the listener after the fragment field is already
    // cleared.
    view2131624148 = localView;
    // The debouncing listener drops a click that comes before the main thread re-enables clicks,
    // so a double tap starts one action.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramCleanFragment.onClick(paramAnonymousView);
      }
    });
    paramCleanFragment.tvStoragedUsage = Utils.findRequiredViewAsType(paramView, R.id.tv_storage_usage, "field 'tvStoragedUsage'", TextView.class);
    paramCleanFragment.tvStorageTitle = Utils.findRequiredViewAsType(paramView, R.id.title, "field 'tvStorageTitle'", TextView.class);
    localView = Utils.findRequiredView(paramView, R.id.bt_clean_progressie, "field 'mBtCleanProgressie' and method 'onClick'");
    paramCleanFragment.mBtCleanProgressie = Utils.castView(localView, R.id.bt_clean_progressie, "field 'mBtCleanProgressie'", ProgressieRound.class);
    view2131624146 = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramCleanFragment.onClick(paramAnonymousView);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    CleanFragment localCleanFragment = target;
    // Unbinding twice throws rather than doing nothing.
    if (localCleanFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a repeat call fails the check above.
    target = null;
    localCleanFragment.mBtCleanStart = null;
    localCleanFragment.tvStoragedUsage = null;
    localCleanFragment.tvStorageTitle = null;
    localCleanFragment.mBtCleanProgressie = null;
    view2131624148.setOnClickListener(null);
    view2131624148 = null;
    view2131624146.setOnClickListener(null);
    view2131624146 = null;
  }
}
