/*
 * Draws a light streak that sweeps again and again across a button. The constructor loads the
 * streak image. onSizeChanged scales it to the button height and builds a white mask the size of
 * the view. A ValueAnimator started by startFlash moves flashX each frame and invalidates, and
 * onDraw then composites the streak through the mask. The sweep starts on attach or on a
 * visibility change and stops on detach. A cycle that begins while the button is held uses CLEAR,
 * so that cycle shows no streak.
 */
package com.dormero.cleaner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import com.dormero.cleaner.R;
import com.dormero.cleaner.util.BitmapUtil;

public class FlashButton
  extends AppCompatButton
{
  /**
   * Streak image; onSizeChanged replaces it with a copy scaled to the view height.
   */
  private Bitmap flashBitmap;
  /**
   * Left edge of the streak in view pixels; starting at minus its width keeps it fully off the
   * left side until the first frame.
   */
  private float flashX;
  /**
   * Handed to the next animator startFlash builds; changing it does not affect a sweep already
   * running.
   */
  private int repeatCount = ValueAnimator.INFINITE;
  /**
   * Opaque white rectangle the size of the view; while it is null, onDraw draws no streak.
   */
  private Bitmap maskBitmap;
  private boolean pressed;
  private Paint paint;
  private PorterDuffXfermode xfermode;
  /**
   * True from startFlash until cancelFlash; it blocks a second sweep and lets the repeat listener
   * end a loop that was stopped.
   */
  private boolean running = false;
  private ValueAnimator animator = null;
  /**
   * Pixels the streak moves per cycle; zero until onSizeChanged sets it, so frames before that
   * keep the streak at its start.
   */
  private float travelDistance;
  private boolean autoAnim = true;
  
  public FlashButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.flashBitmap = BitmapUtil.toBitmap(context.getResources().getDrawable(R.drawable.flash_light));
    this.flashX = (-this.flashBitmap.getWidth());
    this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setColor(Color.WHITE);
  }
  
  private void cancelFlash()
  {
    if (this.animator != null) {
      this.animator.cancel();
    }
    this.running = false;
  }
  
  /**
   * Declines when a sweep is running and anyway is false, or when the view is not shown; passing
   * true restarts a running sweep.
   */
  public final void startFlash(boolean anyway)
  {
    if (((this.running) && (!anyway)) || (!isShown())) {
      return;
    }
    // A restart stops the sweep it replaces, so only one animator drives the flash.
    cancelFlash();
    this.running = true;
    this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      public final void onAnimationUpdate(ValueAnimator animation)
      {
        // The flash sweeps across only during the first part of each cycle
        if (animation.getAnimatedFraction() < 0.31034482F)
        {
          // The two constants multiply to about 1, so by the end of this phase flashX has moved
          // the whole travelDistance. Example: a 120 px streak in a 300 px view travels 540, from
          // -120 to about 420, past the right edge. This phase takes about 450 of the 1450 ms, and
          // the rest of the cycle leaves the streak off screen.
          FlashButton.this.flashX = (-FlashButton.this.flashBitmap.getWidth() + FlashButton.this.travelDistance * animation.getAnimatedFraction() * 3.2222223F);
          FlashButton.this.invalidate();
        }
      }
    });
    this.animator.addListener(new AnimatorListenerAdapter()
    {
      public final void onAnimationRepeat(Animator animation)
      {
        if (!FlashButton.this.running)
        {
          animation.cancel();
          return;
        }
        // The mode is chosen once per cycle from the press state at the repeat: CLEAR erases the
        // streak and the mask alike, and SRC_IN shows the white mask only where the streak has
        // pixels.
        FlashButton.this.xfermode = new PorterDuffXfermode(FlashButton.this.pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
      }
    });
    this.animator.setRepeatCount(this.repeatCount);
    // Every cycle sweeps left to right again.
    this.animator.setRepeatMode(ValueAnimator.RESTART);
    this.animator.setDuration(1450L).setInterpolator(new LinearInterpolator());
    this.animator.start();
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (this.autoAnim)
    {
      // With autoAnim on, this replaces any count set before attaching with endless looping.
      setRepeatCount(ValueAnimator.INFINITE);
      startFlash(false);
    }
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    cancelFlash();
  }
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.maskBitmap == null) {
      return;
    }
    // An offscreen layer keeps the xfermode compositing between flash and mask, away from the
    // button's own text and background.
    int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), this.paint, Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(this.flashBitmap, this.flashX, 0.0F, this.paint);
    this.paint.setXfermode(this.xfermode);
    canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.paint);
    this.paint.setXfermode(null);
    canvas.restoreToCount(saveCount);
  }
  
  protected void onSizeChanged(int width, int height, int oldw, int oldh)
  {
    if ((width <= 0) || (height <= 0)) {
      return;
    }
    // This factor makes the streak as tall as the view. Above 10 the resize is skipped, and the
    // previous streak, travel distance and mask are left in place.
    float scaleY = (float)height / this.flashBitmap.getHeight();
    if (scaleY > 10.0F) {
      return;
    }
    Bitmap source = this.flashBitmap;
    // Keeps the image's aspect ratio. Example: a 40x20 image in a 300x60 view gives factor 3, a
    // 120x60 streak and travelDistance 300 + 240 = 540.
    int scaledWidth = (int)(scaleY * this.flashBitmap.getWidth());
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    Matrix matrix = new Matrix();
    matrix.postScale((float)scaledWidth / sourceWidth, (float)height / sourceHeight);
    this.flashBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    this.travelDistance = (width + this.flashBitmap.getWidth() * 2);
    try
    {
      this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    catch (OutOfMemoryError error)
    {
      // If a full-size mask cannot be allocated, this 1x1 mask is used instead, so onDraw still
      // gets a non-null mask.
      this.maskBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    // Outside onDraw the paint has no xfermode, so this fills the mask with plain opaque white.
    new Canvas(this.maskBitmap).drawRect(new RectF(0.0F, 0.0F, width, height), this.paint);
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    // Moves leave pressed unchanged.
    case MotionEvent.ACTION_DOWN:
      this.pressed = true;
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      this.pressed = false;
      break;
    default:
      break;
    }
    return super.onTouchEvent(event);
  }
  
  protected void onVisibilityChanged(View changedView, int visibility)
  {
    super.onVisibilityChanged(changedView, visibility);
    // Runs when this view or an ancestor changes visibility; startFlash declines when the view is
    // not shown and leaves a running sweep alone.
    startFlash(false);
  }
  
  public void setAutoAnim(boolean anim)
  {
    this.autoAnim = anim;
  }
  
  public void setRepeatCount(int repeatCount)
  {
    this.repeatCount = repeatCount;
  }
}
