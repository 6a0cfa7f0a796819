/*
 * Lets a caller lock vertical scrolling of a RecyclerView list while leaving the rest of the
 * layout unchanged.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose vertical scrolling can be locked.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must agree: a vertical manager scrolls only while enabled.
        return scrollEnabled && super.canScrollVertically();
    }
}
