package com.fenlazo.com.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a view in a LinearLayout open (collapse 0) or shut (collapse 1) by moving its bottom
 * margin between minus its measured height and 0. A collapsed view ends GONE.
 */
public class ViewExpandAnimation extends Animation {
    private View view;
    private LinearLayout.LayoutParams params;
    private int marginStart;
    private int marginEnd;
    private boolean collapse;

    public ViewExpandAnimation(View view, int collapse) {
        this.view = view;
        this.collapse = collapse == 1;
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        int height = view.getMeasuredHeight();
        marginStart = this.collapse ? 0 : -height;
        marginEnd = this.collapse ? -height : 0;
        params.bottomMargin = marginStart;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
        if (interpolatedTime >= 1.0f && collapse) {
            view.setVisibility(View.GONE);
        }
        view.requestLayout();
    }
}
