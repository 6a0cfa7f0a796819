/*
 * Binds the banner holder for ButterKnife: the constructor looks up the required FrameLayout in
 * the row view and stores it in mAdLayout, and unbind clears it again.
 */
package com.dormero.cleaner.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppManagerAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private AppManagerAdapter.BannerViewHolder target;

  public AppManagerAdapter$BannerViewHolder_ViewBinding(AppManagerAdapter.BannerViewHolder target,
      View source) {
    this.target = target;

    target.mAdLayout = Utils.findRequiredViewAsType(source, 2131624136, "field 'mAdLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AppManagerAdapter.BannerViewHolder target = this.target;
    // Unbind may run only once, because a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdLayout = null;
  }
}
