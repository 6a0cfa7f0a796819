/*
 * Slides a removed row right by the width of the root view, then resets the row and tells
 * RecyclerView the removal is finished. Adds, moves and changes still come from
 * DefaultItemAnimator.
 */
package com.fenlazo.com.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * List item animator: a removed row slides out to the right. Adds, moves and changes stay the
 * default ones.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Using the root view's width, not the row's own width, moves the row fully past the right
        // edge of the screen.
        view.animate().translationX(view.getRootView().getWidth()).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused, so the listener is cleared here;
                        // otherwise later animations on this view would report this removal again.
                        view.animate().setListener(null);
                        ViewAnimationHelper.clear(view);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        return false;
    }
}
