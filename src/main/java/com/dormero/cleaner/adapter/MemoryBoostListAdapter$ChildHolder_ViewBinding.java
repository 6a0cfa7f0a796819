/*
 * Binds the five views of a memory boost app row into a ChildHolder's fields and clears them again
 * on unbind. The constructor looks up each view by id and, through ButterKnife's required lookup,
 * throws if a view is missing or has the wrong type.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormero.cleaner.R;

public class MemoryBoostListAdapter$ChildHolder_ViewBinding implements Unbinder {
  private MemoryBoostListAdapter.ChildHolder target;

  public MemoryBoostListAdapter$ChildHolder_ViewBinding(MemoryBoostListAdapter.ChildHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRuntime = Utils.findRequiredViewAsType(source, R.id.tv_runtime, "field 'tvRuntime'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'tvSize'", TextView.class);
    target.mSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'mSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MemoryBoostListAdapter.ChildHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvRuntime = null;
    target.tvSize = null;
    target.mSelected = null;
  }
}
