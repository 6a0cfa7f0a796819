/*
 * Binds an app row of NotificationSetAdapter's ViewHolder. The icon, name, checkbox and content
 * layout are looked up in the row by id and cast to their types, and a click on content is
 * forwarded to the holder's onClick. unbind undoes the binding once; calling it again throws
 * IllegalStateException.
 */
package com.dormero.cleaner.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationSetAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationSetAdapter.ViewHolder target;

    private View contentView;

    public NotificationSetAdapter$ViewHolder_ViewBinding(final NotificationSetAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // The icon and checkbox ids come from the support design library's R class, while name and
        // content use numeric ids; every one must exist in the inflated row or the lookup fails.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, 2131624218, "field 'name'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        view = Utils.findRequiredView(source, 2131624195, "field 'content' and method 'onClick'");
        target.content = Utils.castView(view, 2131624195, "field 'content'", LinearLayout.class);
        // Kept so unbind can remove the listener set just below.
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling the target first makes any later unbind call reach the exception.
        NotificationSetAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
        target.checkbox = null;
        target.content = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
