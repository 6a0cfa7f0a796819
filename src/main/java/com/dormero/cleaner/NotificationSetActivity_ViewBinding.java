/*
 * Binds the view with id recyclerView into the activity's mRecyclerView, throwing if it is missing
 * or not a RecyclerView, and clears the field on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.dormero.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationSetActivity_ViewBinding implements Unbinder {
  private NotificationSetActivity target;

  public NotificationSetActivity_ViewBinding(NotificationSetActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
