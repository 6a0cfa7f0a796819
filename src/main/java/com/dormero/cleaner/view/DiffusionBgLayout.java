/*
 * Draws a filled circle behind its child views that grows from a given point to the view's
 * diagonal while fading from opaque to clear over 600 ms. startDiffusion stores the centre and
 * drives an animator whose fraction sets both the radius and the paint alpha on each frame. onDraw
 * paints the circle from those fields.
 */
package com.dormero.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a circle that spreads from a point and fades out behind its children.
 */
public class DiffusionBgLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    public DiffusionBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF90CAF9);
        // FrameLayout skips onDraw by default, and without this the circle would never appear.
        setWillNotDraw(false);
    }

    public void startDiffusion(int x, int y) {
        centerX = x;
        centerY = y;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The diagonal is at least the distance from any point inside to the farthest
                // corner, so at the end the circle covers the view; a 1080 by 1920 view gives
                // about 2203 px.
                radius = fraction * (float) Math.hypot(getWidth(), getHeight());
                paint.setAlpha((int) (255 * (1 - fraction)));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 0 before the first start, so nothing is drawn then.
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
