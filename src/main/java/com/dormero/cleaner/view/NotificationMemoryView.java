/*
 * Small ring gauge for a percentage: a translucent wedge and a thick arc grow clockwise from
 * twelve o'clock over a full-circle outline. setPercent turns the value into an angle and a colour
 * band, then redraws. onMeasure fits the circle's bounds to the measured size.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import com.dormero.cleaner.R;

public class NotificationMemoryView
  extends View
{
  private int minWidth;
  private int minHeight;
  private float sweepAngle;
  private RectF arcBounds = new RectF();
  private Paint borderPaint;
  private Paint progressPaint;
  private Paint fillPaint;
  /**
   * Outline and arc share this stroke width; onMeasure insets the bounds by half of it so the
   * stroke stays inside the view.
   */
  private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.memory_ring_stroke);
  /**
   * Margin of a tenth of the status-bar icon size on each side of the ring.
   */
  private int inset = Math.round(getResources().getDimension(R.dimen.statusbar_icon_size) * 0.1F);
  
  public NotificationMemoryView(Context context)
  {
    super(context, null);
    this.minWidth = context.getResources().getDimensionPixelSize(R.dimen.statusbar_icon_size);
    this.minHeight = context.getResources().getDimensionPixelSize(R.dimen.statusbar_icon_size);
    this.sweepAngle = 0.0F;
    this.arcBounds = new RectF();
    this.borderPaint = new Paint();
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setStrokeWidth(this.strokeWidth);
    this.borderPaint.setColor(-9932684);
    this.borderPaint.setAntiAlias(true);
    this.progressPaint = new Paint();
    this.progressPaint.setStyle(Paint.Style.STROKE);
    this.progressPaint.setStrokeWidth(this.strokeWidth);
    this.progressPaint.setColor(-9225156);
    this.progressPaint.setAntiAlias(true);
    this.fillPaint = new Paint();
    this.fillPaint.setStyle(Paint.Style.FILL);
    this.fillPaint.setStrokeWidth(0.0F);
    this.fillPaint.setColor(-9225156);
    this.fillPaint.setAlpha(51);
    this.fillPaint.setAntiAlias(true);
  }
  
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // The wedge is drawn first so the outline and arc strokes land on top of the fill.
    canvas.drawArc(this.arcBounds, -90.0F, this.sweepAngle, true, this.fillPaint);
    canvas.drawArc(this.arcBounds, 0.0F, 360.0F, true, this.borderPaint);
    canvas.drawArc(this.arcBounds, -90.0F, this.sweepAngle, false, this.progressPaint);
  }
  
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // getDefaultSize returns the minimum only for an unspecified spec and the parent's size
    // otherwise. Example: an exact 24 px with inset 2 and stroke 2 gives arc bounds from 3 to 21.
    int minw = getDefaultSize(this.minWidth, widthMeasureSpec);
    int minh = getDefaultSize(this.minHeight, heightMeasureSpec);
    float halfStrokeWidth = this.strokeWidth / 2.0F;
    this.arcBounds.set(this.inset + halfStrokeWidth, this.inset + halfStrokeWidth, minw - this.inset - halfStrokeWidth, minh - this.inset - halfStrokeWidth);
    setMeasuredDimension(minw, minh);
  }
  
  public final void setPercent(int percent)
  {
    // Example: 50 gives 180 degrees, half the ring. Nothing clamps the value, so 150 gives 540,
    // which drawArc draws as a full circle.
    this.sweepAngle = (percent / 100.0F * 360.0F);
    // Bands: above 60 is high, 41 to 60 middle, 40 and below low.
    if (percent > 60)
    {
      this.progressPaint.setColor(getResources().getColor(R.color.memory_high));
      this.fillPaint.setColor(getResources().getColor(R.color.memory_high));
    }
    else if (percent > 40)
    {
      this.progressPaint.setColor(getResources().getColor(R.color.memory_middle));
      this.fillPaint.setColor(getResources().getColor(R.color.memory_middle));
    }
    else
    {
      this.progressPaint.setColor(getResources().getColor(R.color.memory_low));
      this.fillPaint.setColor(getResources().getColor(R.color.memory_low));
    }
    // setColor also replaces alpha, so the fill's 51-of-255 translucency is set again after the
    // colour change.
    this.fillPaint.setAlpha(51);
    invalidate();
  }
}
