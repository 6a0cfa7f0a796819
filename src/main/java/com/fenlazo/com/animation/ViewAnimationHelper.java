package com.fenlazo.com.animation;

import android.view.View;

/**
 * Puts a view back as it was before a list animation moved it.
 */
public class ViewAnimationHelper {

    public static void clear(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setPivotX(view.getMeasuredWidth() / 2);
        view.setPivotY(view.getMeasuredHeight() / 2);
        view.animate().setInterpolator(null).setStartDelay(0);
    }
}
