/*
 * A toggle switch drawn as a horizontal track with a round thumb, which the user can tap or drag.
 * Callers must set the width, track height and thumb diameter through the setters before layout,
 * because onMeasure sizes the view from those values alone. Touch events update thumbX and the
 * idle flag. On release, a short-lived thread steps thumbX toward the chosen end and requests
 * redraws, while onDraw clamps thumbX and picks the colours from it. The listener gets the new
 * state as soon as the finger lifts, before the thumb has finished moving.
 */
package com.fenlazo.com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenlazo.com.R;

public class MySliderButton extends View implements View.OnTouchListener {
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint trackPaint;

    private Context context;

    private int btDiameter;

    private int backgroundHeight;
    private int backgroundWidth;
    private int circleStrokeWidth;

    /**
     * Left edge of the thumb in view pixels. The UI thread writes it on touch and the move threads
     * write it while animating, while onDraw reads it, so it is volatile.
     */
    private volatile int thumbX;
    /**
     * X of the last ACTION_DOWN, compared with the release point to tell a tap from a drag.
     */
    private int downX;
    private int maxX;
    private int midX;
    /**
     * The move threads read this on every step, so a toggle during an animation ends the older
     * thread's loop.
     */
    private volatile boolean checked = false;

    private boolean idle = true;
    /**
     * Wall-clock time of ACTION_DOWN in ms, checked against the 500 ms tap limit on release.
     */
    private long downTime;

    private OnChangedListener listener;

    public MySliderButton(Context context) {
        super(context);
        initView(context);
    }

    public MySliderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySliderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Only the thumb's stroke colour is fixed here; the fill and track colours are chosen
        // again on every draw.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(context.getResources().getColor(R.color.google_blue));
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The view listens to its own touches, so every event on it reaches onTouch.
        setOnTouchListener(this);

    }

    public int getBackgroudHeight() {
        return backgroundHeight;
    }

    public int getBackgroudWidth() {
        return backgroundWidth;
    }

    public int getBtDiameter() {
        return btDiameter;
    }

    public boolean getChecked() {
        return checked;
    }

    public int getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both values are recomputed on each draw from the current sizes. maxX puts the thumb
        // flush with the right end, and midX is the halfway point that decides the state after a
        // drag. A width of 120 with diameter 40 gives maxX 80 and midX 40.
        midX = (backgroundWidth - btDiameter) / 2;
        maxX = backgroundWidth - btDiameter;
        fillPaint.setColor(context.getResources().getColor(R.color.google_blue));
        // idle starts true; ACTION_DOWN sets it false, and a cancelled touch or setChecked sets it
        // true again. While it is false, thumbX (from the finger or a move thread) is clamped here
        // to [0, maxX], and the colour flips at midX.
        if (!idle) {
            if (thumbX <= 0) {
                thumbX = 0;
                fillPaint.setColor(context.getResources().getColor(R.color.e39_color));
                trackPaint.setColor(context.getResources().getColor(R.color.e39_color));
            } else if (thumbX >= maxX) {
                thumbX = maxX;
                fillPaint.setColor(context.getResources().getColor(R.color.google_blue));
                trackPaint.setColor(context.getResources().getColor(R.color.google_blue));
            } else if (thumbX <= midX) {
                fillPaint.setColor(context.getResources().getColor(R.color.e39_color));
                trackPaint.setColor(context.getResources().getColor(R.color.e39_color));
            } else if (thumbX >= midX) {
                fillPaint.setColor(context.getResources().getColor(R.color.google_blue));
                trackPaint.setColor(context.getResources().getColor(R.color.google_blue));
            }
        } else {
            // While idle, the thumb snaps to the end that matches checked, which is how setChecked
            // shows its state without animating.
            if (checked) {
                thumbX = maxX;
                fillPaint.setColor(context.getResources().getColor(R.color.google_blue));
                trackPaint.setColor(context.getResources().getColor(R.color.google_blue));
            } else {
                thumbX = 0;
                fillPaint.setColor(context.getResources().getColor(R.color.e39_color));
                trackPaint.setColor(context.getResources().getColor(R.color.e39_color));
            }
        }

        // Centres the track vertically on the thumb: diameter 40 and track height 20 give top 10
        // and bottom 30.
        int top = (btDiameter - backgroundHeight) / 2;
        int bottom = backgroundHeight + top;
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = top;
        rect.right = backgroundWidth;
        rect.bottom = bottom;

        canvas.drawRect(new RectF(0, top, backgroundWidth, top + backgroundHeight), trackPaint);
        // Shifting the canvas by thumbX lets the circle be drawn at a fixed spot, with its centre
        // one radius in from the top left.
        canvas.translate(thumbX, 0);

        canvas.drawCircle(btDiameter / 2, btDiameter / 2,
                (btDiameter) / 2, fillPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: the width is backgroundWidth and the height is the thumb
        // diameter, and both are 0 until the setters run.
        setMeasuredDimension(backgroundWidth, btDiameter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                // Leaving idle lets onDraw follow thumbX instead of snapping it to an end, and
                // lets a move thread started on release actually run.
                idle = false;
                downX = (int) event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The thumb's left edge follows the finger, and onDraw clamps it to the track.
                thumbX = (int) event.getX();
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // The gesture was taken away, so checked stays and the thumb goes back to its end.
                idle = true;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                int upX = (int) event.getX();
                long upTime = System.currentTimeMillis();
                // 移动距离小且按下时间短视为点击，切换状态
                if (Math.abs(upX - downX) <= 8 && upTime - downTime <= 500) {
                    // Example: down at 50 and up at 54 after 300 ms counts as a tap, so the state
                    // flips whichever side the thumb is on.
                    if (checked) {
                        checked = false;
                        new MoveBackThread().start();
                    } else {
                        checked = true;
                        new MoveForwardThread().start();
                    }
                    // The listener runs on the UI thread right after the thread starts, so it sees
                    // the new value while the thumb is still moving.
                    if (listener != null) {
                        listener.onChanged(MySliderButton.this, checked);
                        break;
                    }
                    break;
                } else {
                    // After a drag, only the release point decides. With midX 40, letting go at 30
                    // unchecks and letting go at 50 checks, and the thread animates from the
                    // release point.
                    thumbX = upX;
                    if (upX <= midX) {
                        checked = false;
                        new MoveBackThread().start();
                    } else {
                        checked = true;
                        new MoveForwardThread().start();
                    }

                    if (listener != null) {
                        listener.onChanged(MySliderButton.this, checked);
                        break;
                    }
                    break;
                }
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setBackgroudHeight(int height) {
        backgroundHeight = height;
    }

    public void setBackgroudWidth(int width) {
        backgroundWidth = width;
    }

    public void setBtDiameter(int diameter) {
        btDiameter = diameter;
    }

    /**
     * Sets the state with no animation and no listener call. Setting idle makes the next draw
     * place the thumb at the matching end.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        idle = true;
        invalidate();
    }

    public void setCircleStrokeWidth(int width) {
        circleStrokeWidth = width;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Steps the thumb 3 px left every 5 ms on a background thread, so it redraws via
     * postInvalidate. It stops once thumbX reaches 0 (onDraw clamps an overshoot back) or checked
     * turns true again.
     */
    private class MoveBackThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Does nothing if a cancel or setChecked has already made the view idle, since onDraw
            // then places the thumb itself.
            if (!idle) {
                while (!checked && thumbX > 0) {
                    thumbX -= 3;
                    MySliderButton.this.postInvalidate();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Steps 3 px right every 5 ms until thumbX reaches maxX or checked turns false. From 30 with
     * maxX 60 this takes 10 steps (about 50 ms) and ends at 60.
     */
    private class MoveForwardThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Same idle check as MoveBackThread; from 0 with maxX 80 it runs about 27 steps.
            if (!idle) {
                while (checked && thumbX < maxX) {
                    thumbX += 3;
                    MySliderButton.this.postInvalidate();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called from onTouch on every release, tap or drag, even when a drag ends in the same state
     * it started in.
     */
    public interface OnChangedListener {
        void onChanged(MySliderButton mySliderButton, boolean isChecked);
    }
}
