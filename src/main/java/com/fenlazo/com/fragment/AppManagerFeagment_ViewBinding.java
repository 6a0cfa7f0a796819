/*
 * Binds four views of the fragment's layout to its fields and routes clicks on the uninstall view
 * to onClick through a debouncing listener. unbind reverses this and may run only once.
 */
package com.fenlazo.com.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlazo.com.R;

public class AppManagerFeagment_ViewBinding implements Unbinder {
  private AppManagerFeagment target;

  private View uninstallView;

  public AppManagerFeagment_ViewBinding(final AppManagerFeagment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // One lookup serves both the field and the click listener. The view is kept in uninstallView
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.uninstall_app, "field 'mUninstall' and method 'onClick'");
    target.mUninstall = Utils.castView(view, R.id.uninstall_app, "field 'mUninstall'", TextView.class);
    uninstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'mTvShow'", TextView.class);
  }

  @Override
  public void unbind() {
    AppManagerFeagment target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.mUninstall = null;
    target.mRecyclerView = null;
    target.mTvShow = null;

    uninstallView.setOnClickListener(null);
    uninstallView = null;
  }
}
