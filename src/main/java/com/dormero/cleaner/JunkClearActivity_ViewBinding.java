/*
 * Wires a JunkClearActivity to its layout. The constructor looks up six required views under the
 * source view and stores each in one of the activity's fields. It also sends taps on the clear
 * button to the activity's onClick through a debouncing listener. unbind clears those fields and
 * the listener, and it works once per binding: a second call finds the target already null and
 * throws IllegalStateException.
 */
package com.dormero.cleaner;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.muzakki.ahmad.widget.CollapsingToolbarLayout;
import com.dormero.cleaner.view.AnimatedExpandableListView;

public class JunkClearActivity_ViewBinding implements Unbinder {
  private JunkClearActivity target;

  /**
   * Held so unbind can detach the click listener after the activity's button field has been
   * nulled.
   */
  private View viewClear;

  public JunkClearActivity_ViewBinding(final JunkClearActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", CollapsingToolbarLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", AnimatedExpandableListView.class);
    target.mTvSelectedInfo = Utils.findRequiredViewAsType(source, R.id.selected_info, "field 'mTvSelectedInfo'", TextView.class);
    // The clear button is fetched once and used both as a field and as the click source; the
    // description string names both uses for the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.action_clear, "field 'mBtClear' and method 'onClick'");
    target.mBtClear = Utils.castView(view, R.id.action_clear, "field 'mBtClear'", Button.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.appLoader, "field 'mProgressBar'", ProgressBar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkClearActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails the check above.
    this.target = null;

    target.mToolBarLayout = null;
    target.mListView = null;
    target.mTvSelectedInfo = null;
    target.mBtClear = null;
    target.mProgressBar = null;
    target.mTitle = null;

    // Dropping the listener keeps a late tap from calling onClick on a released activity.
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
