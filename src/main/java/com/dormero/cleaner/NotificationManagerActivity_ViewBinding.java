/*
 * Binds the manager activity's views for Butter Knife. The constructor resolves the recycler view,
 * clean button, empty text and data layout from source, failing if any id is absent. It routes
 * clicks on the clean button to onClick through a debouncing listener. unbind nulls all four
 * fields and the listener, and throws if called twice.
 */
package com.dormero.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationManagerActivity_ViewBinding implements Unbinder {
  private NotificationManagerActivity target;

  /**
   * Holds the button so its click listener can be removed in unbind after mCleanAllBtn has been
   * nulled.
   */
  private View cleanAllBtnView;

  public NotificationManagerActivity_ViewBinding(final NotificationManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clean_notifications_btn, "field 'mCleanAllBtn' and method 'onClick'");
    target.mCleanAllBtn = Utils.castView(view, R.id.clean_notifications_btn, "field 'mCleanAllBtn'", Button.class);
    cleanAllBtnView = view;
    // Repeated quick taps are suppressed, so one burst of taps posts refreshRunnable once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNoNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_no_notification_text, "field 'mNoNotificationText'", TextView.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.notification_data_layout, "field 'mDataLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCleanAllBtn = null;
    target.mNoNotificationText = null;
    target.mDataLayout = null;

    cleanAllBtnView.setOnClickListener(null);
    cleanAllBtnView = null;
  }
}
