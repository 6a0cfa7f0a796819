/*
 * Connects IgnoreListAddActivity's three view fields to layout views by id. Clicks on the add
 * button are routed through a debouncing listener to the activity's onClick. unbind clears the
 * fields and the listener, and a second call throws IllegalStateException.
 */
package com.dormero.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IgnoreListAddActivity_ViewBinding implements Unbinder {
  private IgnoreListAddActivity target;

  private View btnAddView;

  public IgnoreListAddActivity_ViewBinding(final IgnoreListAddActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onClick'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", Button.class);
    // The button view is kept so that unbind can detach its click listener after the target's
    // field has been set to null.
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
  }

  @Override public void unbind() {
    IgnoreListAddActivity target = this.target;
    // target is set to null on the first unbind, which makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnAdd = null;
    target.mProgressBar = null;
    target.mListView = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
