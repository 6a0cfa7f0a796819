/*
 * Connects a JunkListAdapter.ChildHolder to the views of one inflated child row. The constructor
 * looks up four required views by id and stores them in the holder's fields, and unbind later
 * clears those fields. Construction must come before unbind, and unbind may run only once per
 * instance.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class JunkListAdapter$ChildHolder_ViewBinding implements Unbinder {
  private JunkListAdapter.ChildHolder target;

  public JunkListAdapter$ChildHolder_ViewBinding(JunkListAdapter.ChildHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, 2131624143, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, 2131624185, "field 'ivIcon'", ImageView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, 2131624186, "field 'tvSize'", TextView.class);
    target.mSelected = Utils.findRequiredViewAsType(source, 2131624187, "field 'mSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    JunkListAdapter.ChildHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvSize = null;
    target.mSelected = null;
  }
}
