/*
 * Animates bubble images inside a container. Each spawnBubble call adds one bubble view at a
 * random spot in the upper part of the screen and moves it vertically to the loader's y, or to the
 * container's bottom edge if no loader was given. A bubble keeps its random alpha and scale and
 * travels for 600 ms with an accelerating interpolator, from a start Keyframe to an end Keyframe
 * blended by BubbleEvaluator. When its animation ends, the bubble removes itself from the
 * container and from the bubbles list, so the list holds only bubbles still moving.
 */
package com.dormero.cleaner.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dormero.cleaner.R;
import com.dormero.cleaner.util.ApkUtils;

import java.util.ArrayList;

public class FloatingBubbles extends TransformFrames {

    private ViewGroup container;
    private ImageView loader;
    /**
     * Bubbles currently animating; each entry is removed in its animator's onAnimationEnd.
     */
    private ArrayList<BubbleView> bubbles = new ArrayList<>();
    private Context context;

    public FloatingBubbles(Context context, ViewGroup container, ImageView loader) {
        this.context = context;
        this.container = container;
        this.loader = loader;
        // The loader is optional. If given, it spins 360 degrees every 2 seconds while it is on
        // screen: the spin ends when the loader leaves the window and starts again if it returns.
        if (loader != null) {
            loader.setImageResource(R.drawable.cooldown_bubble);
            final ObjectAnimator loaderAnimator = ObjectAnimator.ofFloat(loader, "rotation", 0f, 360f);
            loaderAnimator.setDuration(2000);
            loaderAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loaderAnimator.setInterpolator(new LinearInterpolator());
            loaderAnimator.start();
            loader.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    loaderAnimator.start();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    loaderAnimator.cancel();
                }
            });
        }
    }

    /**
     * The public API of the FloatingBubbles container
     */
    public void spawnBubble() {

        // Create and add bubble to container layout
        BubbleView bubble = new BubbleView(context);
        bubble.setImageResource(R.drawable.cooldown_bubble);

        bubbles.add(bubble);
        container.addView(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Determine random characteristics of the bubble
        DisplayMetrics metrics = ApkUtils.getDisplayMetrics(context);
        Drawable bubbleDrawable = context.getResources().getDrawable(R.drawable.cooldown_bubble);
        // Keeps the whole drawable on screen horizontally: a 1080 px wide screen and a 100 px
        // drawable give a startX of 0 to 979.
        int startX = (int) (Math.random() * (metrics.widthPixels - bubbleDrawable.getIntrinsicWidth()));
        // Lies between one eighth and one quarter of the screen height, e.g. 240 to 479 on a 1920
        // px screen.
        int startY = (int) (metrics.heightPixels / 8 + Math.random() * metrics.heightPixels / 8);
        // Alpha falls in [0.25, 1) and scale in [0.5, 1).
        float alpha = (float) (.25 + Math.random() * .75);
        float scale = (float) (.5 + Math.random() * .5);

        // Set starting and ending keyframes
        bubble.setStartFrame(new Keyframe(startX, startY, alpha, 0, scale));

        int endY;
        if (loader == null) {
            // Without a loader, the bubble travels to the container's bottom edge, read at spawn
            // time.
            endY = (int) container.getY() + container.getHeight();
        } else {
            endY = (int) loader.getY();
        }

        // Only y differs between the two frames, so the bubble moves straight up or down with a
        // fixed look.
        bubble.setEndFrame(new Keyframe(startX, endY, alpha, 0, scale));
        bubble.animateBubble();
    }

    /**
     * This custom Evaluator interpolates between keyframes for x/y position, alpha, rotation,
     * and scale.
     */
    private class BubbleEvaluator implements TypeEvaluator<Keyframe> {
        @Override
        public Keyframe evaluate(float fraction, Keyframe startValue,
                                 Keyframe endValue) {
            // Each field is blended linearly and positions are truncated to int, e.g. y from 240
            // to 1200 at fraction 0.5 gives 720.
            int x = (int) (startValue.position.x + (endValue.position.x - startValue.position.x) * fraction);
            int y = (int) (startValue.position.y + (endValue.position.y - startValue.position.y) * fraction);
            float alpha = startValue.alpha + (endValue.alpha - startValue.alpha) * fraction;
            float rotation = startValue.rotation + (endValue.rotation - startValue.rotation) * fraction;
            float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
            return new Keyframe(x, y, alpha, rotation, scale);
        }
    }

    /**
     * This class holds the starting/ending keyframes for a given bubble. The animated keyframe
     * is used to update the bubble's View properties, to cause it to change as it's animating.
     */
    private class BubbleView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
        private Keyframe startFrame, endFrame;
        private ValueAnimator animator;

        BubbleView(Context context) {
            super(context);
        }

        void animateBubble() {
            // Does nothing unless both frames have been set.
            if ((startFrame == null) || (endFrame == null)) {
                return;
            }
            // Initialize to start values
            setX(startFrame.position.x);
            setY(startFrame.position.y);
            setAlpha(startFrame.alpha);
            setRotation(startFrame.rotation);
            setScaleX(startFrame.scale);
            setScaleY(startFrame.scale);

            animator = ValueAnimator.ofObject(new BubbleEvaluator(), startFrame, endFrame);
            animator.addUpdateListener(this);
            animator.setDuration(600);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Remove bubble from layout and list when the animation is done
                    bubbles.remove(BubbleView.this);
                    // Removal uses the bubble's current parent, which is the container it was
                    // added to in spawnBubble.
                    ViewGroup container = (ViewGroup) getParent();
                    container.removeView(BubbleView.this);
                }
            });
            animator.start();
        }

        void setStartFrame(Keyframe frame) {
            startFrame = frame;
        }

        void setEndFrame(Keyframe frame) {
            endFrame = frame;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Keyframe frame = (Keyframe) animation.getAnimatedValue();
            setX(frame.position.x);
            setY(frame.position.y);
            setAlpha(frame.alpha);
            setRotation(frame.rotation);
            setScaleX(frame.scale);
            setScaleY(frame.scale);

            invalidate();
        }
    }
}
