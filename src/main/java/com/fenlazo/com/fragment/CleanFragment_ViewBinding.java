/*
 * Binds a CleanFragment to its inflated layout. The constructor finds each required view, casts it
 * into the fragment's fields and sends clicks on the start button and the progress view to the
 * fragment's onClick through debounced listeners. Those two views stay in view2131624146 and
 * view2131624148 until unbind detaches their listeners. unbind may run once: it clears the
 * fragment fields, and a second call throws IllegalStateException.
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

public class CleanFragment_ViewBinding
  implements Unbinder
{
  private CleanFragment target;
  private View view2131624146;
  private View view2131624148;
  
  public CleanFragment_ViewBinding(final CleanFragment target, View source)
  {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.bt_clean_start, "field 'mBtCleanStart' and method 'onClick'");
    // castView fails with the field description if the view in the layout is not a FlashButton.
    target.mBtCleanStart = Utils.castView(view, R.id.bt_clean_start, "field 'mBtCleanStart'", FlashButton.class);
    view2131624148 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.tvStoragedUsage = Utils.findRequiredViewAsType(source, R.id.tv_storage_usage, "field 'tvStoragedUsage'", TextView.class);
    target.tvStorageTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvStorageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_clean_progressie, "field 'mBtCleanProgressie' and method 'onClick'");
    target.mBtCleanProgressie = Utils.castView(view, R.id.bt_clean_progressie, "field 'mBtCleanProgressie'", ProgressieRound.class);
    view2131624146 = view;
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
    CleanFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the guard above rejects any later call.
    this.target = null;
    target.mBtCleanStart = null;
    target.tvStoragedUsage = null;
    target.tvStorageTitle = null;
    target.mBtCleanProgressie = null;
    view2131624148.setOnClickListener(null);
    view2131624148 = null;
    view2131624146.setOnClickListener(null);
    view2131624146 = null;
  }
}
