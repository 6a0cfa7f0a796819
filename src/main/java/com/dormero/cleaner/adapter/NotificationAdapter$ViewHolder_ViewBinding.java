/*
 * Binds a NotificationAdapter.ViewHolder's icon, title, content, time and content_layout views by
 * id, and sends taps on content_layout to the holder's onClick through ButterKnife's debouncing
 * listener. The icon, title and time ids come from the design support library's R class, while
 * content and content_layout use numeric ids that must match those in ViewHolder's annotations.
 * The clickable view is kept in a field so unbind can detach its listener.
 */
package com.dormero.cleaner.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapter.ViewHolder target;

  private View contentLayoutView;

  public NotificationAdapter$ViewHolder_ViewBinding(final NotificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, 2131624195, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    view = Utils.findRequiredView(source, 2131624209, "field 'content_layout' and method 'onClick'");
    target.content_layout = Utils.castView(view, 2131624209, "field 'content_layout'", LinearLayout.class);
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the five holder fields and removes the click listener. Because target was cleared by the
   * first call, a second call throws.
   */
  @Override
  public void unbind() {
    NotificationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.content = null;
    target.time = null;
    target.content_layout = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
  }
}
