/*
 * Draws a square percentage ring: a grey full-circle track, plus a shaded wedge and a blue arc
 * that both sweep clockwise from twelve o'clock, with the whole-number value and a small percent
 * sign in the centre. The view's size comes from the screen, not from the parent. Its geometry is
 * worked out once, on the first draw, from the width it was given. startProgress runs a 500 ms
 * linear animation from 0 to the target that writes progress and requests redraws, and onDraw
 * reads progress on every frame.
 */
package com.fenlazo.com.customview;

import android.animation.ValueAnimator;
import android.content.Context;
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
import android.view.animation.LinearInterpolator;

import com.fenlazo.com.R;
import com.dormero.cleaner.util.LogUtil;

public class ProgressieRound extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint shadowPaint;
    private Paint percentPaint;
    private Paint valuePaint;
    private Paint smallPaint;
    private Paint labelPaint;
    private Paint numberPaint;

    private Typeface numberFont;

    private Context context;

    private RectF ovalRect;

    private float windowWidth;
    private float windowHeight;
    private float measuredSize;
    private float layoutSize;

    private float scale = 1;
    /**
     * Base width for a 720 px wide screen. initPaints rescales it, so a 1080 px screen gives 37.5.
     */
    private float strokeWidth = 25;
    // 圆环尺寸 / 控件宽度
    private float ringRatio = 0.86499995f;
    // 圆形控件 = 最大宽度 / 整个屏幕宽度
    private float sizeRatio = 0.8f;

    private float ovalSize;
    private float ovalRadius;
    private float center;
    /**
     * Percent value, where 100 is a full circle; only the animator writes it.
     */
    private float progress = 0;

    /**
     * A value of -1 means the digit size has not been measured yet. measureDigits fills in both
     * fields on first use and keeps them afterwards.
     */
    private float digitWidth = -1;
    private float digitHeight = -1;

    /**
     * True from the start of an animation until an update reports exactly the target;
     * startProgress refuses to start another while it is set.
     */
    private boolean animating = false;
    /**
     * Size of the percent sign as a share of the digit font size.
     */
    private float percentTextScale = 0.25f;
    /**
     * Ensures updateLayout runs on the first draw only, so a later size change is not picked up.
     */
    private boolean started = false;

    /**
     * Start angle and sweep of the track: -90 degrees is twelve o'clock, and 360 closes the
     * circle.
     */
    private float[] arcAngles = new float[]{-90, 360};

    public ProgressieRound(Context context) {
        super(context);
        this.context = context;
        LogUtil.debug("1");
        initPaints();
    }

    public ProgressieRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LogUtil.debug("2");
        // Every constructor sets up the paints and screen size, so a view created in code draws
        // as one inflated from XML.
        initPaints();
    }

    public ProgressieRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.debug("3");
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        // Screen size is read in pixels from the default display; both onMeasure and the stroke
        // width depend on it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
        strokeWidth = windowWidth * strokeWidth / 720.0f;

        trackPaint = new Paint();
        trackPaint.setColor(ContextCompat.getColor(context, R.color.google_progress_ring_color));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(context, R.color.google_blue));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        // No stroke style is set, so this paint fills; with the centre included in drawProgress it
        // paints a solid pie slice under the arc.
        shadowPaint = new Paint();
        shadowPaint.setColor(ContextCompat.getColor(context, R.color.google_progress_shadow_color));
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        valuePaint.setTextSize(50);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);

        smallPaint = new Paint();
        smallPaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        smallPaint.setTextSize(15);
        smallPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(ContextCompat.getColor(context, R.color.white));
        labelPaint.setTextSize(15);
        labelPaint.setAntiAlias(true);

        numberFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/booster_number_font.otf");

        numberPaint = new Paint();
        numberPaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        numberPaint.setTypeface(numberFont);
        numberPaint.setTextSize(45);
        numberPaint.setAntiAlias(true);

        // Its text size is set later by measureDigits, in proportion to the digits.
        percentPaint = new Paint();
        percentPaint.setColor(ContextCompat.getColor(context, R.color.google_text_color));
        percentPaint.setTypeface(numberFont);
        percentPaint.setAntiAlias(true);
    }

    private void drawProgress(Canvas canvas) {
        // Example: progress 37.5 gives a 135-degree sweep and the label 37, since both values are
        // truncated rather than rounded.
        float p = this.progress / 100.0f;
        float degrees = 360.0f * p;
        int sweep = (int) degrees;
        int value = (int) this.progress;
        canvas.save();//保存当前画布状态
        canvas.drawColor(ContextCompat.getColor(context, R.color.google_background));
        //移动坐标系
        canvas.translate(this.center, this.center);//默认原点在左上角，把原点移到控件中央
        //底层圆环
        canvas.drawArc(this.ovalRect, this.arcAngles[0], this.arcAngles[1], false, trackPaint);
        // Passing true for useCenter closes the slice through the centre, which the translate has
        // moved to the origin.
        canvas.drawArc(this.ovalRect, this.arcAngles[0], sweep, true, shadowPaint);
        canvas.drawArc(this.ovalRect, this.arcAngles[0], sweep, false, progressPaint);

        // The oval size serves as the text's width limit, and measureDigits sets the digit font to
        // 60% of it.
        drawCenteredText(canvas, "" + value, this.ovalSize, this.numberPaint);
        canvas.restore();//恢复之前保存的状态,使画布坐标系回到初始位置,使移动不产生累计效应。
    }

    private void drawCenteredText(Canvas canvas, String text, float maxWidth, Paint paint) {
        float[] measures = measureDigits(text, maxWidth, paint);
        float textSize = measures[0];
        float width = measures[1];
        float height = measures[2];
        // The text starts half its width left of the centre. Because ascent is negative, height is
        // usually negative, so the baseline sits below the centre and the glyphs straddle it.
        canvas.drawText(text, -(width / 2), -(height / 2), paint);
        // The percent sign goes 5 px after the last digit, using the cached digit width rather
        // than the measured width of the text.
        float overallWidth = digitWidth * text.length() + 5;
        canvas.drawText("%", -(width / 2) + overallWidth, -(digitHeight / 2), this.percentPaint);
    }

    /**
     * 测量数字宽度
     *
     * @return 字体大小,文本宽度,文本高度
     */
    private float[] measureDigits(String text, float maxWidth, Paint paint) {
        // Font size scales with the ring: an oval of about 747 px gives a digit size of about 448
        // and a percent sign a quarter of that.
        float textSize = maxWidth * 0.6f;
        paint.setTextSize(textSize);
        percentPaint.setTextSize(textSize * this.percentTextScale);
        // Measured once from the width of "1", so every digit counts as that width; later font
        // size changes keep the first measurement.
        if (digitWidth == -1 || digitHeight == -1) {
            digitWidth = paint.measureText("1");
            FontMetrics fm = paint.getFontMetrics();
            digitHeight = fm.descent + fm.ascent;
        }
        float width = digitWidth * text.length();
        float height = digitHeight;
        return new float[]{textSize, width, height};
    }

    /**
     * 更新界面布局
     */
    private void updateLayout() {
        // Before layout, getWidth returns 0, so 300 is used instead.
        float width = this.getWidth();
        float height = this.getHeight();
        this.layoutSize = 300;
        if (width != 0) {
            this.layoutSize = width;
        }
        this.center = this.layoutSize / 2.0f;
        // 内圆控件大小 = 外圆控件大小 * 圆环宽度占比(圆环尺寸/外圆外边框尺寸)
        // 内圆控件大小
        this.ovalSize = this.layoutSize * this.ringRatio;
        // For an 864 px wide view, ovalSize is about 747 and the radius about 374.
        this.ovalRadius = this.ovalSize / 2.0f;
        // The rect is centred on the origin because drawProgress first translates to the view
        // centre.
        this.ovalRect = new RectF(-this.ovalRadius, -this.ovalRadius, this.ovalRadius, this.ovalRadius);
        LogUtil.debug("ovalRectF: " + this.ovalRect);
    }

    private void animateProgress(final int target) {
        // Every run starts from 0, whatever progress was showing before.
        final float startProgress = 0;
        float endProgress = target;

        animating = true;

        ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();

                progress = animatedValue;

                ProgressieRound.this.postInvalidate();
                if (animatedValue == target) {
                    ProgressieRound.this.animating = false;
                }
            }
        });
        animator.start();
    }

    /**
     * 开始运行进度环动画
     *
     * @param target 进度条目标值
     * @return 是否启动成功
     */
    public boolean startProgress(int target) {
        // Returns false without remembering the target while an animation is still running.
        if (this.animating) {
            return false;
        }
        animateProgress(target);
        this.postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.started == false) {
            updateLayout();
            this.started = true;
        }
        this.drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.windowWidth > 0) {
            float size = this.windowWidth < this.windowHeight ?
                    this.windowWidth : this.windowHeight;
            // The short side is cast to int before scaling, so a 1080 x 1920 screen gives an 864 x
            // 864 view. With no screen width, the parent's measurement stands.
            this.measuredSize = (int) size * this.sizeRatio;
            //设置View大小
            this.setMeasuredDimension((int) this.measuredSize, (int) this.measuredSize);
        }
    }
}
