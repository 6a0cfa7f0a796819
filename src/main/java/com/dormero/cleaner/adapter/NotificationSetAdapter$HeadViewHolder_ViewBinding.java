/*
 * Binds the header row of NotificationSetAdapter's HeadViewHolder. It looks up the content layout,
 * the switch and the state text in the inflated row by id and casts each to its expected type.
 * Clicks on the content layout are forwarded to the holder's onClick. unbind clears those fields
 * and the click listener, and works once per binding; a second call throws.
 */
package com.dormero.cleaner.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotificationSetAdapter$HeadViewHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    private NotificationSetAdapter.HeadViewHolder target;

    /**
     * Kept so unbind can detach the click listener from the same view that received it.
     */
    private View contentView;

    public NotificationSetAdapter$HeadViewHolder_ViewBinding(final NotificationSetAdapter.HeadViewHolder target, View source) {
        this.target = target;

        View view;
        // Fails with an error naming this description if the id is absent from the row layout.
        view = Utils.findRequiredView(source, 2131624216, "field 'content' and method 'onClick'");
        target.content = Utils.castView(view, 2131624216, "field 'content'", LinearLayout.class);
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.checkbox = Utils.findRequiredViewAsType(source, 2131624207, "field 'checkbox'", SwitchCompat.class);
        target.stateText = Utils.findRequiredViewAsType(source, 2131624217, "field 'stateText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field nulled before clearing, so a repeated
        // unbind throws instead of clearing twice.
        NotificationSetAdapter.HeadViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.checkbox = null;
        target.stateText = null;

        contentView.setOnClickListener(null);
        contentView = null;
    }
}
