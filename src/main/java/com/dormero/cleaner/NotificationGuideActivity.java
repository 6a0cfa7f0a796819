/*
 * Plays a timed introduction to notification cleaning, then shows a button that turns the
 * quiet-notifications preference on. onCreate builds every animator in setupAnimations and then
 * starts GuideSequenceThread. That thread sleeps between steps and posts the numbers 0 to 8 to
 * messageHandler, which runs each step on the main thread. The animators must exist before the
 * first message arrives, about one second after the thread starts. flyToTarget carries one of
 * three source items toward layout along a curved path while it shrinks and fades. Registration on
 * EventBus lets event 19 forward to NotificationManagerActivity once the preference is on.
 */
package com.dormero.cleaner;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.view.BBaseActivity;
import com.dormero.cleaner.view.FlashButton;

public class NotificationGuideActivity extends BBaseActivity implements CleanCallback {

    /**
     * The three source items that flyToTarget sends toward layout: layout3 goes at step 1, layout2
     * at step 2 and layout1 at step 3.
     */
    @BindView(R.id.layout_1)
    View layout1;
    @BindView(R.id.layout_2)
    View layout2;
    @BindView(R.id.layout_3)
    View layout3;
    /**
     * Target the items fly to. Step 0 scales it up and step 7 scales it back down.
     */
    @BindView(R.id.layout)
    View layout;

    /**
     * view1 to view4, text and image start invisible through hideAllViews and are revealed one per
     * step.
     */
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view4)
    View view4;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.text)
    View text;
    @BindView(R.id.btnUse)
    FlashButton btnUse;

    @BindView(R.id.image)
    View image;
    @BindView(R.id.mContentView)
    RelativeLayout mContentView;

    /**
     * View animations, built once in setupAnimations and restarted by messageHandler.
     */
    private ScaleAnimation enterScaleAnim;
    private TranslateAnimation slideAnim;
    private ObjectAnimator layoutScaleXUp;
    private ObjectAnimator layoutScaleYUp;
    /**
     * The down animators start from the up animators' end values, 1.2 and 1.15, so layout returns
     * to scale 1 without a jump.
     */
    private ObjectAnimator layoutScaleXDown;
    private ObjectAnimator layoutScaleYDown;

    /**
     * Started once, at the end of onCreate.
     */
    private GuideSequenceThread sequenceThread;

    /**
     * Starts the guide with a plain intent that carries no extras or flags.
     */
    public static void launchGuide(Context context) {
        context.startActivity(new Intent(context, NotificationGuideActivity.class));
    }

    /**
     * Visibility is set before the fade-in starts so the view is drawn while it animates.
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_fade_in));
    }

    /**
     * Runs five animators on from at the same moment: a vertical translation, scaleX and scaleY
     * from 1 to 0, alpha from 1 to 0 that lasts 200 ms longer, and flyAnim, which sets x and y
     * directly on every frame. The to view's sizes are read but not used for the path.
     */
    private void flyToTarget(View from, View to, int duration) {
        float flySpace;
        int fromHeight = from.getHeight();
        int fromWidth = from.getWidth();
        int toHeight = to.getHeight();
        int toWidth = to.getWidth();

        // getLocationOnScreen overwrites both arrays, so their starting values are never read.
        int[] fromPoint = new int[]{9, 9};
        int[] toPoint = new int[]{9, 9};

        from.getLocationOnScreen(fromPoint);
        layout.getLocationOnScreen(toPoint);

        // Shifts from up by the on-screen gap to layout. If from sits at screen y 900 and layout
        // at y 300, translationY drops by 600.
        ObjectAnimator updown = ObjectAnimator.ofFloat(from, "translationY",
                from.getTranslationY(), from.getTranslationY() - (fromPoint[1] - toPoint[1]));
        updown.setDuration(duration).start();

        ObjectAnimator.ofFloat(from, "scaleX", 1f, 0f)
                .setDuration(duration).start();
        ObjectAnimator.ofFloat(from, "scaleY", 1f, 0f)
                .setDuration(duration).start();
        ObjectAnimator.ofFloat(from, "alpha", 1f, 0f)
                .setDuration(duration + 200).start();

        ValueAnimator flyAnim = new ValueAnimator();
        flyAnim.setDuration(duration);


        // On a density-2 screen, layout1 lands 80 px to the right of layout's x, layout2 lands 40
        // px to the right, and any other source lands on layout's x.
        if (from == layout1) {
            // horizontal offset of the landing point depends on the source item
            flySpace = 40.0f * getResources().getDisplayMetrics().density;
        } else if (from == layout2) {
            flySpace = 20.0f * getResources().getDisplayMetrics().density;
        } else {
            flySpace = 0;
        }

        // The path starts at from's current position and ends half of layout's height above
        // layout's top edge.
        flyAnim.setObjectValues(new PointF(from.getX(), from.getY()),
                new PointF(flySpace + layout.getX(), layout.getY() - layout.getHeight() / 2));

        flyAnim.setInterpolator(new LinearInterpolator());


        // layout's x is captured once and sets how far the path bows to the left.
        final float lineLength = layout.getX();
        flyAnim.setEvaluator(new TypeEvaluator() {
            public Object evaluate(float fraction, Object startValue,
                                   Object endValue) {

                PointF point = new PointF();
                PointF pointStart = (PointF) startValue;
                PointF pointEnd = (PointF) endValue;

                // The start x is not read. Because sin is 0 at fraction 0 and at fraction 1, x
                // begins and ends at the end x and swings left by lineLength at the midpoint. With
                // end x 180 and lineLength 100: fraction 0 gives 180, fraction 0.5 gives 80,
                // fraction 1 gives 180.
                point.x = (float) (pointEnd.x - Math.sin(Math.PI * fraction) * lineLength);
                // y moves linearly from the start y to the end y.
                point.y = pointStart.y + (pointEnd.y - pointStart.y) * fraction;
                return point;
            }
        });
        flyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF pt = (PointF) valueAnimator.getAnimatedValue();
                from.setX(pt.x);
                from.setY(pt.y);
            }
        });

        flyAnim.start();

    }


    /**
     * The Handler is created while the activity is constructed on the main thread, so the
     * no-argument constructor binds it to the main looper and every step below may touch views.
     * Each what value is one guide step, and any other value does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutScaleXUp.start();
                    layoutScaleYUp.start();
                    image.setVisibility(View.VISIBLE);
                    // The image grows from its own centre, starting at scale 0, and overshoots
                    // slightly before settling.
                    image.startAnimation(enterScaleAnim);
                    break;
                case 1:
                    flyToTarget(layout3, view1, 500);
                    break;
                case 2:
                    showView(view1);
                    flyToTarget(layout2, view2, 450);
                    break;
                case 3:
                    // layout1 gets the longest flight, 1000 ms, while view2 fades in.
                    flyToTarget(layout1, view3, 1000);
                    showView(view2);
                    break;
                case 4:
                    showView(view3);
                    break;
                case 5:
                    view4.setVisibility(View.VISIBLE);
                    view4.startAnimation(slideAnim);
                    break;
                case 6:
                    showView(text);
                    break;
                case 7:
                    // Returns layout from 1.2 by 1.15 back to its normal size over 500 ms.
                    layoutScaleXDown.start();
                    layoutScaleYDown.start();
                    break;
                case 8:
                    // The button appears last, with no animation. It was GONE until now, so it
                    // took no space in the layout.
                    btnUse.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sleeps on a background thread and only posts step numbers, never touching views. The
     * messages go out at about 1.0, 2.0, 2.5, 2.8, 3.1, 3.8, 4.3, 4.8 and 5.8 seconds after start.
     */
    class GuideSequenceThread extends Thread implements Runnable {

        Message msg;

        public void run() {
            super.run();

            SystemClock.sleep(1000);
            // A fresh Message is built each time because a sent Message belongs to the queue until
            // it is handled and must not be reused.
            msg = new Message();
            msg.what = 0;
            messageHandler.sendMessage(msg);

            SystemClock.sleep(1000);

            msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
            SystemClock.sleep(500);

            msg = new Message();
            msg.what = 2;
            messageHandler.sendMessage(msg);
            SystemClock.sleep(300);

            msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
            SystemClock.sleep(300);

            msg = new Message();
            msg.what = 4;
            messageHandler.sendMessage(msg);

            SystemClock.sleep(700);
            msg = new Message();
            msg.what = 5;
            messageHandler.sendMessage(msg);

            SystemClock.sleep(500);
            msg = new Message();
            msg.what = 6;
            messageHandler.sendMessage(msg);

            SystemClock.sleep(500);
            msg = new Message();
            msg.what = 7;
            messageHandler.sendMessage(msg);

            SystemClock.sleep(1000);
            msg = new Message();
            msg.what = 8;
            messageHandler.sendMessage(msg);


        }
    }

    /**
     * The result is truncated to int. For example, 28 dp at density 2 gives 56 px.
     */
    private static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    private void revealFromTopLeft(ViewGroup view, int color) {
        revealBackground(view, color, 0, 0);
    }

    private android.animation.Animator revealBackground(ViewGroup view, int color, int x, int y) {
        // The radius is the view's diagonal, so a circle centred on a corner covers the whole
        // view. A 1080 x 1920 view gives about 2203.
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        android.animation.Animator revealAnimator = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
        }
        // The colour is applied before the reveal starts, so the growing circle shows the new
        // background.
        view.setBackgroundColor(ContextCompat.getColor(this, color));
        revealAnimator.setDuration(getResources().getInteger(R.integer.reveal_duration));
        revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnimator.start();
        return revealAnimator;
    }

    /**
     * Reads the bound views, so it must run after setContentView.
     */
    private void setupAnimations() {
        enterScaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        enterScaleAnim.setDuration(500);
        enterScaleAnim.setInterpolator(new OvershootInterpolator());

        // Slides view4 in from 28 dp to the left of its laid-out position.
        slideAnim = new TranslateAnimation(-dpToPx(28f, getResources()), 0f, 0f, 0f);
        slideAnim.setDuration(700);

        layoutScaleXUp = ObjectAnimator.ofFloat(layout, "scaleX", 1f, 1.2f);
        layoutScaleXUp.setDuration(350);

        layoutScaleYUp = ObjectAnimator.ofFloat(layout, "scaleY", 1f, 1.15f);
        layoutScaleYUp.setDuration(350);


        layoutScaleXDown = ObjectAnimator.ofFloat(layout, "scaleX", 1.2f, 1f);
        layoutScaleXDown.setDuration(500);

        layoutScaleYDown = ObjectAnimator.ofFloat(layout, "scaleY", 1.15f, 1f);
        layoutScaleYDown.setDuration(500);

        // Everything the steps reveal starts hidden.
        hideAllViews();

        btnUse.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Posting defers the reveal until mContentView has been laid out. Before layout its
            // width and height are 0, which would give a zero radius.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    revealFromTopLeft(mContentView, R.color.background_default_color);
                }
            });

        } else {
            // Below Lollipop, the colour is set directly with no reveal.
            mContentView.setBackgroundColor(this.getResources().getColor(R.color.background_default_color));
        }
    }

    private void hideAllViews() {
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        text.setVisibility(View.INVISIBLE);
        image.setVisibility(View.INVISIBLE);
    }


    /**
     * Event 19 opens the manager and closes the guide only when the preference is already on.
     * Other codes are ignored.
     */
    @Override
    public void onEvent(int what, long arg, Object obj) {
        switch (what) {
            case 19:
                if (AppPreferences.getInstance(this).isQuietNotificationsSwitch()) {
                    NotificationManagerActivity.launch(this, true);
                    finish();
                }
                break;
        }
    }

    @OnClick(R.id.btnUse)
    public void onClick(View view) {
        // The preference is saved before either branch, so a later event 19 can forward to the
        // manager even if the dialog path is taken.
        AppPreferences.getInstance(this).setQuietNotificationsSwitch(true);
        if (!NotificationMonitorService.isListenerEnabled(this)) {

            NotificationMonitorService.refreshListenerBinding(this);

            // From Android 6 the overlay needs a grant the user gives by hand, and from 8 this
            // window type is refused, so the guide shows as this screen's own dialog there.
            boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            SetGuideDialog dialog = new SetGuideDialog(overlay ? getApplicationContext() : this, R.style.guide_dialog);
            if (overlay) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        } else {
            NotificationManagerActivity.launch(this, true);
            finish();
        }
    }

    /**
     * requestFeature must come before setContentView, or the window rejects it. The thread starts
     * last, after setupAnimations has built the animators its messages use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        setContentView(R.layout.activity_notification_guide);
        setupAnimations();

        sequenceThread = new GuideSequenceThread();
        sequenceThread.start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so this activity stops receiving events once it
        // is destroyed.
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, including a return from the background.
        UsageReporter.getInstance(this).reportViewOpen("NotificationGuideView");
    }

}
