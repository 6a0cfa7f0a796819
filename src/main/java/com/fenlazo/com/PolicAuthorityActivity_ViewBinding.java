/*
 * Assigns listView, bgImageView and mTitle on a PolicAuthorityActivity from the ids listView,
 * bg_image_view and title, throwing if any view is missing. unbind nulls these fields and drops
 * the target.
 */
package com.fenlazo.com;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PolicAuthorityActivity_ViewBinding implements Unbinder {
  private PolicAuthorityActivity target;

  public PolicAuthorityActivity_ViewBinding(PolicAuthorityActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_image_view, "field 'bgImageView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PolicAuthorityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.listView = null;
    target.bgImageView = null;
    target.mTitle = null;
  }
}
