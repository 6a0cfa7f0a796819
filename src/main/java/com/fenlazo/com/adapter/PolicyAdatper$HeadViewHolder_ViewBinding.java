/*
 * Finds the TextView with id R.id.textView_list in a header row and stores it on
 * PolicyAdatper.HeadViewHolder.label; unbind clears that field and throws if it is called a second
 * time.
 */
package com.fenlazo.com.adapter;

import com.fenlazo.com.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PolicyAdatper$HeadViewHolder_ViewBinding implements Unbinder {
  private PolicyAdatper.HeadViewHolder target;

  public PolicyAdatper$HeadViewHolder_ViewBinding(PolicyAdatper.HeadViewHolder target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.textView_list, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    PolicyAdatper.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
