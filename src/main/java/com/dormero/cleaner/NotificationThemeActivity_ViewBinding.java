/*
 * Binds the switch, the two checkboxes and the theme layout into NotificationThemeActivity, and
 * wires clicks on three layouts to its onClick through DebouncingOnClickListener. Each lookup
 * throws if its id is missing or of the wrong type. unbind clears the fields and detaches the
 * three listeners. It may run only once; a second call throws IllegalStateException.
 */
package com.dormero.cleaner;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationThemeActivity_ViewBinding implements Unbinder {
  private NotificationThemeActivity target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View boostSwitchLayout;

  private View blackThemeLayout;

  private View whiteThemeLayout;

  public NotificationThemeActivity_ViewBinding(final NotificationThemeActivity target, View source) {
    this.target = target;

    View view;
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitch'", SwitchCompat.class);
    target.mBlackSwitch = Utils.findRequiredViewAsType(source, R.id.black_seleted, "field 'mBlackSwitch'", CheckBox.class);
    target.mWhiteSwitch = Utils.findRequiredViewAsType(source, R.id.while_seleted, "field 'mWhiteSwitch'", CheckBox.class);
    target.mThemeLayout = Utils.findRequiredViewAsType(source, R.id.slect_notice_layout, "field 'mThemeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.boost_switch_slect_lay, "method 'onClick'");
    boostSwitchLayout = view;
    // Debouncing ignores a second click that lands right after the first, even on another bound
    // view, so a quick double tap cannot toggle the tool twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.slect_black_lay, "method 'onClick'");
    blackThemeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_while_lay, "method 'onClick'");
    whiteThemeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;
    target.mBlackSwitch = null;
    target.mWhiteSwitch = null;
    target.mThemeLayout = null;

    // Listeners are removed so the views no longer hold a reference back to the activity after
    // unbind.
    boostSwitchLayout.setOnClickListener(null);
    boostSwitchLayout = null;
    blackThemeLayout.setOnClickListener(null);
    blackThemeLayout = null;
    whiteThemeLayout.setOnClickListener(null);
    whiteThemeLayout = null;
  }
}
