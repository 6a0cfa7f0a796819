/*
 * Connects a BoostFragment to its inflated layout. The constructor finds each required view in
 * source, casts it into the fragment's fields and routes clicks on the two clickable views to the
 * fragment's onClick through debounced listeners. Those two views are also kept in view2131624137
 * and view2131624140, so unbind can later detach their listeners. unbind may run once: it nulls
 * the fragment fields, removes both listeners and drops its own references, and a second call
 * throws IllegalStateException.
 */
package com.fenlazo.com.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;
import com.fenlazo.com.customview.ProgressieRound;
import com.dormero.cleaner.view.FlashButton;

public class BoostFragment_ViewBinding
  implements Unbinder
{
  private BoostFragment target;
  private View view2131624137;
  private View view2131624140;
  
  public BoostFragment_ViewBinding(final BoostFragment target, View source)
  {
    this.target = target;
    // findRequiredView fails with the field and method description if the layout lacks this id, so
    // a layout without the view is never bound silently.
    View view = Utils.findRequiredView(source, R.id.bt_boost_start, "field 'mBtBoostStart' and method 'onClick'");
    target.mBtBoostStart = Utils.castView(view, R.id.bt_boost_start, "field 'mBtBoostStart'", FlashButton.class);
    view2131624140 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.tvRamUsage = Utils.findRequiredViewAsType(source, R.id.tv_ram_usage, "field 'tvRamUsage'", TextView.class);
    target.tvMemoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_memory_title, "field 'tvMemoryTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_boost_progressie, "field 'mBtBoostProgressie' and method 'onClick'");
    target.mBtBoostProgressie = Utils.castView(view, R.id.bt_boost_progressie, "field 'mBtBoostProgressie'", ProgressieRound.class);
    view2131624137 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    BoostFragment target = this.target;
    // A null target means unbind already ran, because the step below clears it.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mBtBoostStart = null;
    target.tvRamUsage = null;
    target.tvMemoryTitle = null;
    target.mBtBoostProgressie = null;
    view2131624140.setOnClickListener(null);
    view2131624140 = null;
    view2131624137.setOnClickListener(null);
    view2131624137 = null;
  }
}
