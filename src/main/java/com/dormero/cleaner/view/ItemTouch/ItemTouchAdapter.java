package com.dormero.cleaner.view.ItemTouch;

/**
 * An adapter whose rows can be moved or swiped away.
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
