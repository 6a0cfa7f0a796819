/*
 * Binds the guide activity's views for Butter Knife. The constructor looks up each annotated view
 * in source and assigns it to the activity, and findRequiredView fails at once if an id is absent.
 * Clicks on the use button go to onClick through a debouncing listener. unbind clears all twelve
 * fields and the listener, and may run only once.
 */
package com.dormero.cleaner;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormero.cleaner.view.FlashButton;

public class NotificationGuideActivity_ViewBinding implements Unbinder {
  private NotificationGuideActivity target;

  /**
   * Kept separately so unbind can still remove the listener after target.btnUse has been nulled.
   */
  private View btnUseView;

  public NotificationGuideActivity_ViewBinding(final NotificationGuideActivity target,
      View source) {
    this.target = target;

    View view;
    target.layout1 = Utils.findRequiredView(source, R.id.layout_1, "field 'layout1'");
    target.layout2 = Utils.findRequiredView(source, R.id.layout_2, "field 'layout2'");
    target.layout3 = Utils.findRequiredView(source, R.id.layout_3, "field 'layout3'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.view4 = Utils.findRequiredView(source, R.id.view4, "field 'view4'");
    target.text = Utils.findRequiredView(source, R.id.text, "field 'text'");
    target.image = Utils.findRequiredView(source, R.id.image, "field 'image'");
    // The description names both the field and the method, so a lookup failure reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.btnUse, "field 'btnUse' and method 'onClick'");
    target.btnUse = Utils.castView(view, R.id.btnUse, "field 'btnUse'", FlashButton.class);
    btnUseView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.mContentView, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NotificationGuideActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.layout = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.view4 = null;
    target.text = null;
    target.image = null;
    target.btnUse = null;
    target.mContentView = null;

    btnUseView.setOnClickListener(null);
    btnUseView = null;
  }
}
