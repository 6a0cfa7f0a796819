/*
 * Wires an app row's holder fields to the views in its inflated layout and sends debounced clicks
 * on the row layout to the holder's onClick. The constructor looks up each view by id and fails if
 * a view is missing or has the wrong type. It keeps the clicked view so that unbind can later
 * detach the listener and clear every field.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormero.cleaner.R;

public class MemoryAdapter$AppViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call finds it null and throws.
   */
  private MemoryAdapter.AppViewHolder target;

  private View appItemLayoutView;

  public MemoryAdapter$AppViewHolder_ViewBinding(final MemoryAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRuntime = Utils.findRequiredViewAsType(source, R.id.tv_runtime, "field 'tvRuntime'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.mSelected = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mSelected'", CheckBox.class);
    // The description string is used only in the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.app_item_layout, "field 'mAppItemLayout' and method 'onClick'");
    target.mAppItemLayout = Utils.castView(view, R.id.app_item_layout, "field 'mAppItemLayout'", RelativeLayout.class);
    // Kept only so unbind can remove the click listener from this exact view.
    appItemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MemoryAdapter.AppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvRuntime = null;
    target.tvSize = null;
    target.mSelected = null;
    target.mAppItemLayout = null;

    // Detaching the listener drops the anonymous listener's reference to the holder, which it
    // captured through target.
    appItemLayoutView.setOnClickListener(null);
    appItemLayoutView = null;
  }
}
