package com.dormero.cleaner.view.ItemTouch;

/**
 * A row told when a drag or swipe picks it up and when it is let go.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
