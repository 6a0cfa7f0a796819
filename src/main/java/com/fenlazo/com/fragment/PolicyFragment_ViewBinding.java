package com.fenlazo.com.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;
import com.fenlazo.com.customview.RootStatusRound;
import com.dormero.cleaner.view.FlashButton;

/**
 * Binds PolicyFragment's button, description and status ring, with the button and ring both
 * calling onClick().
 */
public class PolicyFragment_ViewBinding
  implements Unbinder
{
  private PolicyFragment target;
  private View view2131624251;
  private View view2131624253;
  
  public PolicyFragment_ViewBinding(final PolicyFragment paramPolicyFragment, View paramView)
  {
    target = paramPolicyFragment;
    View localView = Utils.findRequiredView(paramView, R.id.bt_polic_authority, "field 'policAuthority' and method 'onClick'");
    paramPolicyFragment.policAuthority = Utils.castView(localView, R.id.bt_polic_authority, "field 'policAuthority'", FlashButton.class);
    // Stored so unbind() can remove this listener after the fragment field is nulled.
    view2131624253 = localView;
    // The debouncing listener turns a rapid double tap into a single onClick call.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramPolicyFragment.onClick(paramAnonymousView);
      }
    });
    paramPolicyFragment.policdescription = Utils.findRequiredViewAsType(paramView, R.id.tv_policy_description, "field 'policdescription'", TextView.class);
    localView = Utils.findRequiredView(paramView, R.id.root_status_round, "field 'mStatusRound' and method 'onClick'");
    paramPolicyFragment.mStatusRound = Utils.castView(localView, R.id.root_status_round, "field 'mStatusRound'", RootStatusRound.class);
    view2131624251 = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramPolicyFragment.onClick(paramAnonymousView);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    PolicyFragment localPolicyFragment = target;
    // Calling unbind() a second time throws.
    if (localPolicyFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes any repeat call hit the check above.
    target = null;
    localPolicyFragment.policAuthority = null;
    localPolicyFragment.policdescription = null;
    localPolicyFragment.mStatusRound = null;
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
    view2131624251.setOnClickListener(null);
    view2131624251 = null;
  }
}
