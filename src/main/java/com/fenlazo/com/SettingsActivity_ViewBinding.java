/*
 * Connects a SettingsActivity to the views in its layout and reverses that connection on request.
 * The constructor finds each required view by id under the given source view and stores the typed
 * view in the activity's fields. It sends clicks on five views to target.onClick and check changes
 * of the toast switch to target.OnCheckedChange, then reads six pixel sizes from dimension
 * resources into the activity. unbind clears the view fields and detaches every listener, and it
 * can succeed only once per binding.
 */
package com.fenlazo.com;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;
import com.fenlazo.com.customview.MyDrawbleText;
import com.fenlazo.com.customview.MySeekBar;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private SettingsActivity target;
  /**
   * The views that get listeners are kept so unbind can remove them; tv_more and uninstall_apps
   * get no activity field, so these fields are the only references to them.
   */
  private View languageView;
  private View removePermissionView;
  private View notificationToolView;
  private View toastSwitchView;
  private View moreView;
  private View uninstallAppsView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source, so a layout missing any of
    // these ids fails here and not later with a null; the quoted text names the field in that
    // error.
    target.tvToastNotification = Utils.findRequiredViewAsType(source, R.id.toastnotification_txt, "field 'tvToastNotification'", MyDrawbleText.class);
    target.tvPromptTimespan = Utils.findRequiredViewAsType(source, R.id.promptinterval_txt, "field 'tvPromptTimespan'", MyDrawbleText.class);
    // A view that is both a field and a click target is looked up once and then cast, so the field
    // and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.language_txt, "field 'tvLanguage' and method 'onClick'");
    target.tvLanguage = Utils.castView(view, R.id.language_txt, "field 'tvLanguage'", MyDrawbleText.class);
    languageView = view;
    // Butter Knife's DebouncingOnClickListener forwards to doClick while suppressing rapid repeat
    // clicks; every click view shares target.onClick, which must tell them apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_permission_txt, "field 'tvRemovePermission' and method 'onClick'");
    target.tvRemovePermission = Utils.castView(view, R.id.remove_permission_txt, "field 'tvRemovePermission'", MyDrawbleText.class);
    removePermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_notificationtoolbar_2, "field 'tvNotificationTool' and method 'onClick'");
    target.tvNotificationTool = Utils.castView(view, R.id.setting_notificationtoolbar_2, "field 'tvNotificationTool'", MyDrawbleText.class);
    notificationToolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toast_switch, "field 'ivToast' and method 'OnCheckedChange'");
    target.ivToast = Utils.castView(view, R.id.toast_switch, "field 'ivToast'", SwitchCompat.class);
    toastSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.OnCheckedChange(buttonView, isChecked);
      }
    });
    target.mySeeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mySeeekBar'", MySeekBar.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'mScrollview'", ScrollView.class);
    target.mCelsiusRadio = Utils.findRequiredViewAsType(source, R.id.temp_celsius, "field 'mCelsiusRadio'", RadioButton.class);
    target.mFahrenheitRadio = Utils.findRequiredViewAsType(source, R.id.temp_fahrenheit, "field 'mFahrenheitRadio'", RadioButton.class);
    // tv_more is bound only for its click handler, with no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.uninstall_apps_txt, "method 'onClick'");
    uninstallAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Resources come from the source view's context, so sizes follow that context's configuration.
    Context context = source.getContext();
    // getDimensionPixelSize converts to whole pixels, so 20dp at density 1.5 gives 30; width and
    // height read the same dimension, which makes the right drawable square.
    target.drawbleRightWidth = context.getResources().getDimensionPixelSize(R.dimen.setting_item_drawble_right_size);
    target.drawbleRightHeight = context.getResources().getDimensionPixelSize(R.dimen.setting_item_drawble_right_size);
    // drawbleBottomWidth and bgWidth both read the right-margin dimension, so they always hold the
    // same value.
    target.drawbleBottomWidth = context.getResources().getDimensionPixelSize(R.dimen.setting_item_drawble_right_margin);
    target.bgWidth = context.getResources().getDimensionPixelSize(R.dimen.setting_item_drawble_right_margin);
    target.bgHeight = context.getResources().getDimensionPixelSize(R.dimen.setting_item_bg_height);
    target.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.setting_item_drawble_right_size_19);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared; a second call finds null and throws instead
    // of clearing twice.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding its views after unbinding; the pixel
    // sizes set in the constructor are left as they are.
    target.tvToastNotification = null;
    target.tvPromptTimespan = null;
    target.tvLanguage = null;
    target.tvRemovePermission = null;
    target.tvNotificationTool = null;
    target.tv_time = null;
    target.ivToast = null;
    target.mySeeekBar = null;
    target.mScrollview = null;
    target.mCelsiusRadio = null;
    target.mFahrenheitRadio = null;

    // Each anonymous listener captures the activity, so removing it before dropping the view
    // reference releases that link.
    languageView.setOnClickListener(null);
    languageView = null;
    removePermissionView.setOnClickListener(null);
    removePermissionView = null;
    notificationToolView.setOnClickListener(null);
    notificationToolView = null;
    ((CompoundButton) toastSwitchView).setOnCheckedChangeListener(null);
    toastSwitchView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    uninstallAppsView.setOnClickListener(null);
    uninstallAppsView = null;
  }
}
