/*
 * Frame layout that draws a blurred, offset rounded-rectangle shadow as its background and pads
 * its children to sit inside it. init reads radii, offsets and colour from XML attributes, falling
 * back to resource defaults, and sets the padding. On a size change, or when a shadow is pending
 * at layout, applyShadow renders an alpha-only bitmap of the current size and installs it as the
 * background.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.dormero.cleaner.R;

public class ShadowLayout
  extends FrameLayout
{
  private float cornerRadius;
  private float shadowRadius;
  private int shadowColor;
  private float offsetY;
  private float offsetX;
  private boolean invalidateOnSizeChanged = true;
  private boolean shadowPending = false;
  
  public ShadowLayout(Context context)
  {
    super(context);
    init(context, null);
  }
  
  public ShadowLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }
  
  public ShadowLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable)
  {
    return context.obtainStyledAttributes(attrs, styleable, 0, 0);
  }
  
  /**
   * Only the shadow shows: fill colour 0 leaves the rectangle itself transparent, and ALPHA_8
   * stores alpha alone per pixel.
   */
  private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, float offsetX, float offsetY, int shadowColor, int fillColor)
  {
    Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
    Canvas canvas = new Canvas(output);
    // The rectangle is inset by the blur radius and then by the absolute offset on both sides of
    // each axis, whatever the offset's sign, so the shifted blur stays inside the bitmap. Example:
    // 200x100, radius 10, dy 5 gives top 15 and bottom 85; the shadow, moved down 5 and blurred by
    // 10, reaches 100.
    RectF shadowRect = new RectF(shadowRadius, shadowRadius, shadowWidth - shadowRadius, shadowHeight - shadowRadius);
    if (offsetY > 0.0F)
    {
      shadowRect.top += offsetY;
      shadowRect.bottom -= offsetY;
    }
    else if (offsetY < 0.0F)
    {
      shadowRect.top += Math.abs(offsetY);
      shadowRect.bottom -= Math.abs(offsetY);
    }
    if (offsetX > 0.0F)
    {
      shadowRect.left += offsetX;
      shadowRect.right -= offsetX;
    }
    else if (offsetX < 0.0F)
    {
      shadowRect.left += Math.abs(offsetX);
      shadowRect.right -= Math.abs(offsetX);
    }
    Paint shadowPaint = new Paint();
    shadowPaint.setAntiAlias(true);
    shadowPaint.setColor(fillColor);
    shadowPaint.setStyle(Paint.Style.FILL);
    // In the layout editor no shadow layer is set, so the bitmap stays empty; a radius of 0 also
    // draws nothing, since setShadowLayer with radius 0 removes the layer.
    if (!isInEditMode()) {
      shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }
    canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    return output;
  }
  
  private void applyShadow(int width, int height)
  {
    Bitmap shadowBitmap = createShadowBitmap(width, height, this.cornerRadius, this.shadowRadius, this.offsetX, this.offsetY, this.shadowColor, 0);
    BitmapDrawable drawable = new BitmapDrawable(getResources(), shadowBitmap);
    // setBackground exists only from API 16, so up to and including 16 the older setter is used.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
    {
      setBackgroundDrawable(drawable);
      return;
    }
    setBackground(drawable);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    readAttributes(context, attrs);
    // Fractions are truncated: radius 10.5 with dx -3 gives 13 px of padding on the left and
    // right.
    int xPadding = (int)(this.shadowRadius + Math.abs(this.offsetX));
    int yPadding = (int)(this.shadowRadius + Math.abs(this.offsetY));
    setPadding(xPadding, yPadding, xPadding, yPadding);
  }
  
  private void readAttributes(Context context, AttributeSet attrs)
  {
    TypedArray attr = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
    if (attr == null) {
      return;
    }
    try
    {
      // Attributes absent from XML fall back to dimension and colour resources, and offsets fall
      // back to zero.
      this.cornerRadius = attr.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, getResources().getDimension(R.dimen.shadow_corner_radius));
      this.shadowRadius = attr.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, getResources().getDimension(R.dimen.shadow_radius));
      this.offsetX = attr.getDimension(R.styleable.ShadowLayout_sl_dx, 0.0F);
      this.offsetY = attr.getDimension(R.styleable.ShadowLayout_sl_dy, 0.0F);
      this.shadowColor = attr.getColor(R.styleable.ShadowLayout_sl_shadowColor, getResources().getColor(R.color.shadow_color));
    }
    finally
    {
      attr.recycle();
    }
  }
  
  /**
   * Returning 0 stops the shadow background's own size from acting as a minimum size for the
   * layout.
   */
  protected int getSuggestedMinimumHeight()
  {
    return 0;
  }
  
  protected int getSuggestedMinimumWidth()
  {
    return 0;
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Applies a pending shadow at most once, clearing the flag first, using the size just laid
    // out.
    if (this.shadowPending)
    {
      this.shadowPending = false;
      applyShadow(right - left, bottom - top);
    }
  }
  
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Non-positive sizes are skipped because a bitmap needs positive dimensions. An existing
    // background is kept only when resize updates are off and nothing is pending; in every other
    // case a new shadow is rendered.
    if ((w <= 0) || (h <= 0) || ((getBackground() != null) && (!this.invalidateOnSizeChanged) && (!this.shadowPending))) {
      return;
    }
    this.shadowPending = false;
    applyShadow(w, h);
  }
  
  public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged)
  {
    this.invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
  }
}
