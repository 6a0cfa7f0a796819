/*
 * Draws a round status badge showing one of two pictures, chosen by hasRoot on each draw. With
 * hasRoot set, it paints a filled disc, a coloured ring, a success image and the root text.
 * Otherwise it paints a different disc, one white bar tilted 45 degrees, a ring and the no-root
 * text. Both paths recompute their geometry from the current width on every draw and share
 * drawFittedText, which grows the label until it fills most of the circle. onMeasure ignores the
 * parent and uses 80% of the screen's short side.
 */
package com.fenlazo.com.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.fenlazo.com.R;
import com.dormero.cleaner.util.LogUtil;

public class RootStatusRound extends View {
    private Paint okRingPaint;
    private Paint rootRingPaint;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private Paint titlePaint;
    private Paint crossPaint;
    private Paint iconPaint;
    private Paint textPaint;


    private Typeface numberFont;

    private Context context;

    private float windowWidth;
    private float windowHeight;

    private float strokeWidth = 25;
    // 圆环尺寸 / 控件宽度
    private float ringRatio = 0.86499995f;
    // 圆形控件 = 最大宽度 / 整个屏幕宽度
    private float sizeRatio = 0.8f;

    /**
     * Holds the size the last drawFittedText call reached; every call starts again from 1.
     */
    private float textSize = 1;

    private String rootText = "Have Root";
    private String noRootText = "No Root";

    /**
     * Decides which picture onDraw paints; only setHasRoot changes it.
     */
    private boolean hasRoot = false;

    private boolean dirty = false;

    public RootStatusRound(Context context) {
        super(context);
        this.context = context;
        LogUtil.debug("1");
        initPaints();
    }

    public RootStatusRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LogUtil.debug("2");
        // Every constructor sets up the paints and screen size, so a view created in code draws
        // as one inflated from XML.
        initPaints();
    }

    public RootStatusRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.debug("3");
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        LogUtil.debug("initAtt");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
        strokeWidth = windowWidth * strokeWidth / 720.0f;

        okRingPaint = new Paint();
        okRingPaint.setColor(ContextCompat.getColor(context, R.color.root_color_ok));
        okRingPaint.setStrokeWidth(strokeWidth);
        okRingPaint.setAntiAlias(true);
        okRingPaint.setStyle(Paint.Style.STROKE);

        rootRingPaint = new Paint();
        // Uses the default fill style, so the full-circle arc in drawRoot paints a solid disc
        // under the ring.
        rootRingPaint.setColor(ContextCompat.getColor(context, R.color.toast_bg));

        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(context, R.color.root_color_ok_ring));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        // Also a fill paint, giving drawNoRoot its solid disc.
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.root_color_no));

        titlePaint = new Paint();
        titlePaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        titlePaint.setTextSize(50);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        iconPaint = new Paint();
        iconPaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        iconPaint.setTextSize(15);
        iconPaint.setAntiAlias(true);

        crossPaint = new Paint();
        crossPaint.setColor(ContextCompat.getColor(context, R.color.white));
        crossPaint.setTextSize(15);
        crossPaint.setAntiAlias(true);

        numberFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/booster_number_font.otf");

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        textPaint.setTypeface(numberFont);
        textPaint.setTextSize(45);
        textPaint.setAntiAlias(true);
        LogUtil.debug("initAtt2");
    }

    private void drawNoRoot(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(context, R.color.google_background));
        float width = this.getWidth();
        float height = this.getHeight();
        // Before layout, the width is 0, so 300 is used instead.
        float layoutSize = 300;
        if (width != 0) {
            layoutSize = width;
        }
        float center = layoutSize / 2.0f;
        // 内圆控件大小 = 外圆控件大小 * 圆环宽度占比(圆环尺寸/外圆外边框尺寸)
        // 内圆控件大小
        float ovalSize = layoutSize * ringRatio;
        float ovalRadius = ovalSize / 2.0f;
        // Bar width in pixels, not scaled with the screen; the bar's length spans the whole
        // diameter.
        float crossWidth = 30;

        RectF ovalRect = new RectF(-ovalRadius, -ovalRadius, ovalRadius, ovalRadius);
        RectF crossRect = new RectF(-(crossWidth / 2), -ovalRadius, (crossWidth / 2), ovalRadius);

        canvas.save();//保存当前画布状态
        //移动坐标系
        canvas.translate(center, center);//默认原点在左上角，把原点移到控件中央
        //底层圆形
        canvas.drawArc(ovalRect, 0, 360, false, backgroundPaint);
        // Rotating about the centre turns the vertical bar into a diagonal, and rotating back
        // keeps the ring and text upright.
        canvas.rotate(45);
        canvas.drawRect(crossRect, crossPaint);
        canvas.rotate(-45);

        // The ring is drawn after the bar, so it lies over the bar's ends at the edge of the
        // circle.
        canvas.drawArc(ovalRect, 0, 360, false, strokePaint);

        drawFittedText(canvas, noRootText, ovalSize, textPaint);

        canvas.restore();//恢复之前保存的状态,使画布坐标系回到初始位置,使移动不产生累计效应。
    }

    private void drawFittedText(Canvas canvas, String text, float maxWidth, Paint paint) {
        // Restarts at 1 px and adds 1 px per step until the text reaches 80% of maxWidth; an oval
        // of about 747 px stops once the text is about 598 px wide.
        textSize = 1;
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        while (textWidth < maxWidth * 0.8f) {
            textSize += 1;
            paint.setTextSize(textSize);
            textWidth = paint.measureText(text);
        }
        FontMetrics fm = paint.getFontMetrics();
        // Because ascent is negative this is usually negative, so -(height / 2) puts the baseline
        // below the centre and centres the glyphs vertically.
        float height = fm.descent + fm.ascent;
        canvas.drawText(text, -(textWidth / 2), -(height / 2), paint);
    }

    private void drawRoot(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(context, R.color.google_background));
        float width = this.getWidth();
        float height = this.getHeight();
        float layoutSize = 300;
        if (width != 0) {
            layoutSize = width;
        }
        float center = layoutSize / 2.0f;
        // 内圆控件大小 = 外圆控件大小 * 圆环宽度占比(圆环尺寸/外圆外边框尺寸)
        // 内圆控件大小
        float ovalSize = layoutSize * ringRatio;
        float ovalRadius = ovalSize / 2.0f;

        RectF ovalRect = new RectF(-ovalRadius, -ovalRadius, ovalRadius, ovalRadius);
        RectF crossRect = new RectF(-(30 / 2), -ovalRadius, (30 / 2), ovalRadius);
        // The image is decoded from resources again on every draw.
        Bitmap iconBack = BitmapFactory.decodeResource(getResources(), R.drawable.success);
        // The half-width is a quarter of the oval size, and the half-height is that times 135/110,
        // giving a 110:135 box. A radius of about 374 gives roughly 187 by 229 for the halves.
        RectF iconRect = new RectF(-((ovalRadius) * 0.5f), -((ovalRadius) * 0.5f) / 110 * 135, ((ovalRadius) * 0.5f), (((ovalRadius) * 0.5f) / 110 * 135));

        canvas.save();//保存当前画布状态
        //移动坐标系
        canvas.translate(center, center);//默认原点在左上角，把原点移到控件中央
        //底层圆形
        canvas.drawArc(ovalRect, 0, 360, false, rootRingPaint);

        canvas.drawArc(ovalRect, 0, 360, false, okRingPaint);

        canvas.drawBitmap(iconBack, null, iconRect, iconPaint);

        // The label is drawn after the image, on top of it.
        drawFittedText(canvas, rootText, ovalSize, textPaint);

        canvas.restore();//恢复之前保存的状态,使画布坐标系回到初始位置,使移动不产生累计效应。
    }


    /**
     * postInvalidate lets this be called from a thread other than the UI thread; the next draw
     * picks the matching picture.
     */
    public void setHasRoot(boolean hasRoot) {
        this.hasRoot = hasRoot;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasRoot) {
            drawRoot(canvas);
        } else {
            drawNoRoot(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.debug("RootStatusRound onMeasure: windowWidth: " + windowWidth + " | windowHeigth:" + windowHeight);
        if (windowWidth > 0) {
            float size = windowWidth < windowHeight ?
                    windowWidth : windowHeight;
            // Example: a 1080 x 1920 screen gives an 864 x 864 view.
            int side = (int) size;
            //设置View大小
            this.setMeasuredDimension((int) (side * sizeRatio), (int) (side * sizeRatio));
        }
    }
}
