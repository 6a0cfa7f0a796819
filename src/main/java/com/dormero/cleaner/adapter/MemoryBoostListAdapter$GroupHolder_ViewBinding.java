/*
 * Wires a GroupHolder to its group header row. The title and child-count text views and the
 * select-all check box are looked up by id, and taps on the check box go to the holder's onClick
 * through ButterKnife's debouncing listener. The check box view is kept in its own field so that
 * unbind can detach that listener after nulling the holder's fields. Like every unbinder, it works
 * once and throws on a repeat call.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormero.cleaner.R;

public class MemoryBoostListAdapter$GroupHolder_ViewBinding implements Unbinder {
  private MemoryBoostListAdapter.GroupHolder target;

  private View selectedAllView;

  public MemoryBoostListAdapter$GroupHolder_ViewBinding(final MemoryBoostListAdapter.GroupHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tvChildCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_group_selected, "field 'mSelectedAll' and method 'onClick'");
    target.mSelectedAll = Utils.castView(view, R.id.cb_group_selected, "field 'mSelectedAll'", CheckBox.class);
    selectedAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MemoryBoostListAdapter.GroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChildCount = null;
    target.mSelectedAll = null;

    // The anonymous listener captures target, so removing it drops the view's last link to the
    // holder.
    selectedAllView.setOnClickListener(null);
    selectedAllView = null;
  }
}
