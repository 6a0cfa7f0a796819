/*
 * Connects a JunkListAdapter.GroupHolder to the views of one group header row. The constructor
 * finds each required view by id and stores it in the holder. For the select-all checkbox and the
 * expand layout, it also installs a click listener that forwards to the holder's onClick. It keeps
 * those two views in fields so unbind can detach their listeners. unbind clears the holder's
 * fields, removes both listeners and may run only once.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JunkListAdapter$GroupHolder_ViewBinding implements Unbinder {
  private JunkListAdapter.GroupHolder target;

  private View selectedAllView;

  private View expandLayoutView;

  public JunkListAdapter$GroupHolder_ViewBinding(final JunkListAdapter.GroupHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivArrow = Utils.findRequiredViewAsType(source, 2131624193, "field 'ivArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131624143, "field 'tvTitle'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, 2131624186, "field 'tvSize'", TextView.class);
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // raw view is also needed to attach the listener and to remember it for unbind.
    view = Utils.findRequiredView(source, 2131624184, "field 'mSelectedAll' and method 'onClick'");
    target.mSelectedAll = Utils.castView(view, 2131624184, "field 'mSelectedAll'", CheckBox.class);
    selectedAllView = view;
    // DebouncingOnClickListener lets one click through and ignores the ones that follow it within
    // the same moment, so rapid taps on the checkbox or layout reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, 2131624076, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, 2131624192, "field 'mExpandLayout' and method 'onClick'");
    target.mExpandLayout = Utils.castView(view, 2131624192, "field 'mExpandLayout'", LinearLayout.class);
    expandLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mBomLine = Utils.findRequiredView(source, 2131624194, "field 'mBomLine'");
  }

  @Override
  public void unbind() {
    JunkListAdapter.GroupHolder target = this.target;
    // The check comes before anything is cleared, so a repeated unbind throws without touching the
    // listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.tvTitle = null;
    target.tvSize = null;
    target.mSelectedAll = null;
    target.mProgressBar = null;
    target.mExpandLayout = null;
    target.mBomLine = null;

    selectedAllView.setOnClickListener(null);
    selectedAllView = null;
    expandLayoutView.setOnClickListener(null);
    expandLayoutView = null;
  }
}
