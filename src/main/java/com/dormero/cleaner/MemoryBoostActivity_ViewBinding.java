/*
 * Connects a MemoryBoostActivity to its inflated views. The constructor finds twelve required
 * views under source, stores them in the activity's fields, and sends taps on the boost view to
 * the activity's onClick through a debouncing listener. unbind nulls those fields, removes the
 * click listener and leaves the binding unusable: a second call throws IllegalStateException.
 */
package com.dormero.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.muzakki.ahmad.widget.CollapsingToolbarLayout;

public class MemoryBoostActivity_ViewBinding implements Unbinder {
  private MemoryBoostActivity target;

  /**
   * Held so unbind can remove the listener after the activity's field has been cleared.
   */
  private View viewBoost;

  public MemoryBoostActivity_ViewBinding(final MemoryBoostActivity target, View source) {
    this.target = target;

    View view;
    // The boost view is fetched once and serves as both field and click source; the description
    // names both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.action_boost, "field 'mBtBoost' and method 'onClick'");
    // Cast to TextView to match the field's type in the activity; a view of another type makes
    // castView throw.
    target.mBtBoost = Utils.castView(view, R.id.action_boost, "field 'mBtBoost'", TextView.class);
    viewBoost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.mLayoutAnimCooldown = Utils.findRequiredViewAsType(source, R.id.layout_anim_cooldown, "field 'mLayoutAnimCooldown'", ViewGroup.class);
    target.mLayoutAnimBoost = Utils.findRequiredViewAsType(source, R.id.layout_anim_boosting, "field 'mLayoutAnimBoost'", ViewGroup.class);
    target.mIvAnimRocket = Utils.findRequiredViewAsType(source, R.id.iv_anim_rocket, "field 'mIvAnimRocket'", ImageView.class);
    target.mIvAnimCloud = Utils.findRequiredViewAsType(source, R.id.iv_anim_cloud, "field 'mIvAnimCloud'", ImageView.class);
    target.mSelectAppText = Utils.findRequiredViewAsType(source, R.id.tv_select_apps, "field 'mSelectAppText'", TextView.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", CollapsingToolbarLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'mProgressLayout'", FrameLayout.class);
    target.mProgressImg = Utils.findRequiredViewAsType(source, R.id.progress_img, "field 'mProgressImg'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.appLoader, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MemoryBoostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the check above instead of running again.
    this.target = null;

    target.mBtBoost = null;
    target.mListView = null;
    target.mLayoutAnimCooldown = null;
    target.mLayoutAnimBoost = null;
    target.mIvAnimRocket = null;
    target.mIvAnimCloud = null;
    target.mSelectAppText = null;
    target.mToolBarLayout = null;
    target.mProgressLayout = null;
    target.mProgressImg = null;
    target.mTitle = null;
    target.mProgressBar = null;

    // Dropping the listener keeps a tap after unbind from calling onClick on the released
    // activity.
    viewBoost.setOnClickListener(null);
    viewBoost = null;
  }
}
