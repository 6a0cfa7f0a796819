/*
 * Binds the header row's holder fields to the views in its layout and connects the select-all
 * checkbox and the cool-down button to the holder's onClick. Each lookup fails if its view is
 * missing or has the wrong type. The two clickable views are stored in their own fields. unbind
 * can run only once: it clears every holder field and removes both click listeners.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormero.cleaner.R;
import com.dormero.cleaner.view.TickerTextView;

public class MemoryAdapter$CoolViewHolder_ViewBinding implements Unbinder {
  private MemoryAdapter.CoolViewHolder target;

  /**
   * Both of these fields exist only so unbind can detach the listeners set in the constructor.
   */
  private View coolDownView;

  private View selectAllView;

  public MemoryAdapter$CoolViewHolder_ViewBinding(final MemoryAdapter.CoolViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.title_temp, "field 'tvGroupTitle'", TextView.class);
    // tvChildCount is a TickerTextView, so its cast is checked against that class instead of a
    // plain TextView.
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.tv_apps_count, "field 'tvChildCount'", TickerTextView.class);
    view = Utils.findRequiredView(source, R.id.cb_check_all, "field 'mSelectedAll' and method 'onClick'");
    target.mSelectedAll = Utils.castView(view, R.id.cb_check_all, "field 'mSelectedAll'", CheckBox.class);
    selectAllView = view;
    // Both the select-all checkbox and the cool-down button route to the same onClick, which tells
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The head layout, title and temperature views take no clicks and are only cast into the
    // holder.
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.temperature_head_layout, "field 'mHeadLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.temperature_tv, "field 'tvTemp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cool_down, "field 'btnCoolDown' and method 'onClick'");
    target.btnCoolDown = Utils.castView(view, R.id.btn_cool_down, "field 'btnCoolDown'", Button.class);
    coolDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MemoryAdapter.CoolViewHolder target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupTitle = null;
    target.tvChildCount = null;
    target.mSelectedAll = null;
    target.mHeadLayout = null;
    target.tvTitle = null;
    target.tvTemp = null;
    target.btnCoolDown = null;

    // Each listener is removed from the exact view it was set on, and then the reference is
    // dropped.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    coolDownView.setOnClickListener(null);
    coolDownView = null;
  }
}
