package com.fenlazo.com.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * List item animator: a removed row slides out to the right, an added row slides in from the
 * right. Moves and changes stay the default ones.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().translationX(view.getRootView().getWidth()).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        ViewAnimationHelper.clear(view);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        return false;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setTranslationX(view.getRootView().getWidth());
        view.animate().translationX(0).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return false;
    }
}
