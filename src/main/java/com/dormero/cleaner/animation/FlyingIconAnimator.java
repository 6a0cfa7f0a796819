/*
 * Moves startView straight up from the bottom centre of the screen to y 0 over one second, while
 * endView rises from below the container as the icon climbs. startAnimation sets the start
 * positions, shows both views and runs a ValueAnimator whose KeyframeEvaluator yields each frame.
 * onAnimationUpdate moves startView and recomputes endView's y on each frame, and both views are
 * hidden again when the animation ends. startView's size is read, so it must already be measured
 * when startAnimation is called.
 */
package com.dormero.cleaner.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.dormero.cleaner.util.ApkUtils;

public class FlyingIconAnimator extends TransformFrames implements ValueAnimator.AnimatorUpdateListener {

    private Context context;
    private ViewGroup container;
    private View anchorView;
    private ImageView startView;
    private ImageView endView;
    private ValueAnimator animator;
    private DisplayMetrics metrics;
    /**
     * Start point of the flight, set in startAnimation; onAnimationUpdate measures the distance
     * travelled from it.
     */
    private Point targetPoint;

    public FlyingIconAnimator(Context context, ViewGroup container, View anchorView, ImageView startView, ImageView endView) {
        this.context = context;
        this.container = container;
        this.anchorView = anchorView;
        this.startView = startView;
        this.endView = endView;

        metrics = ApkUtils.getDisplayMetrics(context);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void startAnimation() {
        // Centres startView horizontally and places its top at the screen height less the status
        // bar, e.g. 1920 - 60 = 1860.
        int startX = (metrics.widthPixels - startView.getWidth()) / 2;
        int startY = metrics.heightPixels - getStatusBarHeight(context);
        targetPoint = new Point(startX, startY);

        Keyframe frame1 = new Keyframe(startX, startY, 1f, 0f, 1f);
        // Only y changes, down to 0; alpha, rotation and scale stay fixed.
        Keyframe frame2 = new Keyframe(startX, 0, 1f, 0f, 1f);

        // Initialize to start values
        startView.setX(frame1.position.x);
        startView.setY(frame1.position.y);
        startView.setAlpha(frame1.alpha);
        startView.setScaleX(frame1.scale);
        startView.setScaleY(frame1.scale);

        // endView starts with its top at the container's bottom edge.
        endView.setY(container.getY() + container.getHeight());

        startView.setVisibility(View.VISIBLE);
        endView.setVisibility(View.VISIBLE);

        animator = ValueAnimator.ofObject(new KeyframeEvaluator(), frame1, frame2);
        animator.addUpdateListener(this);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                startView.setVisibility(View.INVISIBLE);
                endView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Keyframe frame = (Keyframe) animation.getAnimatedValue();
        startView.setX(frame.position.x);
        startView.setY(frame.position.y);
        startView.setAlpha(frame.alpha);
        startView.setScaleX(frame.scale);
        startView.setScaleY(frame.scale);
        startView.invalidate();

        // endView's resting y, the container's bottom edge.
        int originEndViewY = (int) (container.getY() + container.getHeight());
        // Highest position endView may reach, where its bottom meets the container's bottom.
        int endViewMaxOffsetY = originEndViewY - endView.getHeight();
        // How far the icon must rise before endView starts moving.
        int endViewMinOffsetY = startView.getHeight() - (originEndViewY - targetPoint.y);
        if (Math.abs(frame.position.y - targetPoint.y) > endViewMinOffsetY) {
            // endView moves at two thirds of the icon's speed. With origin 1800, target 1860, a
            // startView height of 120 (minimum 180) and the icon at 1560, it gives -300 / 3 * 2 +
            // 1980 = 1780.
            int offsetY = (frame.position.y - targetPoint.y) / 3 * 2 + (originEndViewY + endViewMinOffsetY);
            // Positions above the limit are clamped to it, e.g. with an endView height of 300
            // nothing goes above 1500.
            endView.setY(offsetY < endViewMaxOffsetY ? endViewMaxOffsetY : offsetY);
        }
    }

    private class KeyframeEvaluator implements TypeEvaluator<Keyframe> {
        @Override
        public Keyframe evaluate(float fraction, Keyframe startValue,
                                 Keyframe endValue) {
            int x = (int) (startValue.position.x + (endValue.position.x - startValue.position.x) * fraction);
            int y = (int) (startValue.position.y + (endValue.position.y - startValue.position.y) * fraction);
            float alpha = startValue.alpha + (endValue.alpha - startValue.alpha) * fraction;
            float rotation = startValue.rotation + (endValue.rotation - startValue.rotation) * fraction;
            float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
            return new Keyframe(x, y, alpha, rotation, scale);
        }
    }
}
