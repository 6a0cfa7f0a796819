/*
 * Binds the ignore-list row holder for ButterKnife. The constructor finds the icon, title,
 * checkbox and content views by id, stores them in the holder, and routes content clicks to the
 * holder's onClick through a debouncing listener. Unbind nulls every bound field, detaches the
 * listener and throws on a second call.
 */
package com.dormero.cleaner.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IgnoreListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IgnoreListAdapter.ViewHolder target;

  /**
   * Kept so that unbind can reach the clicked view after the target's fields are cleared.
   */
  private View viewContent;

  public IgnoreListAdapter$ViewHolder_ViewBinding(final IgnoreListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, 2131624185, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131624143, "field 'tvTitle'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    // A single required lookup supplies both the mContent field and the click target.
    view = Utils.findRequiredView(source, 2131624195, "field 'mContent' and method 'onClick'");
    target.mContent = view;
    viewContent = view;
    // The debouncing listener filters rapid repeat clicks before it forwards them to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IgnoreListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.mCheckbox = null;
    target.mContent = null;

    // Detaching the listener drops the view's reference to the holder, which the anonymous class
    // captured.
    viewContent.setOnClickListener(null);
    viewContent = null;
  }
}
