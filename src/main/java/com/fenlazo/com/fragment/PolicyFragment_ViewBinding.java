/*
 * Binds a PolicyFragment to its inflated layout. The constructor finds the required views, casts
 * them into the fragment's fields and forwards clicks on the button and the status round to the
 * fragment's onClick through debounced listeners. view2131624251 and view2131624253 keep the two
 * clickable views so unbind can remove their listeners. unbind clears the fields and listeners
 * once, and a second call throws IllegalStateException.
 */
package com.fenlazo.com.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;
import com.fenlazo.com.customview.RootStatusRound;
import com.dormero.cleaner.view.FlashButton;

public class PolicyFragment_ViewBinding
  implements Unbinder
{
  private PolicyFragment target;
  private View view2131624251;
  private View view2131624253;
  
  public PolicyFragment_ViewBinding(final PolicyFragment target, View source)
  {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.bt_polic_authority, "field 'policAuthority' and method 'onClick'");
    target.policAuthority = Utils.castView(view, R.id.bt_polic_authority, "field 'policAuthority'", FlashButton.class);
    view2131624253 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.policdescription = Utils.findRequiredViewAsType(source, R.id.tv_policy_description, "field 'policdescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root_status_round, "field 'mStatusRound' and method 'onClick'");
    // castView rejects a view that is not a RootStatusRound and names the field in the error.
    target.mStatusRound = Utils.castView(view, R.id.root_status_round, "field 'mStatusRound'", RootStatusRound.class);
    view2131624251 = view;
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
    PolicyFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first marks the binding as spent for the guard above.
    this.target = null;
    target.policAuthority = null;
    target.policdescription = null;
    target.mStatusRound = null;
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
    view2131624251.setOnClickListener(null);
    view2131624251 = null;
  }
}
