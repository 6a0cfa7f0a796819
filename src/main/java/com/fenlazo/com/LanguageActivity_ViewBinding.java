/*
 * Assigns lvLanguage on a LanguageActivity from the ListView with id lv_language and nulls it on
 * unbind. A second unbind throws IllegalStateException, because the target is cleared on the
 * first.
 */
package com.fenlazo.com;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    this.target = target;

    target.lvLanguage = Utils.findRequiredViewAsType(source, R.id.lv_language, "field 'lvLanguage'", ListView.class);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.lvLanguage = null;
  }
}
