/*
 * A full-screen, transparent dialog that plays a looping guide animation. An icon slides up into
 * place, then pulses smaller and back; a switch turns on, a background diffusion starts, and the
 * switch turns off again. The animation starts when the dialog is attached to a window. onStart
 * sizes the window to the display and registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and
 * dismiss unregisters it and cancels both animator sets. The dialog closes on the tv_open button,
 * back, a touch outside, or that broadcast.
 */
package com.dormero.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dormero.cleaner.view.DiffusionBgLayout;

public class SetGuideDialog extends AlertDialog {

    private Context context = null;
    private ImageView iconView = null;
    private DiffusionBgLayout bgLayout = null;
    private SwitchCompat switchView;

    private AnimatorSet pulseSet = null;
    private AnimatorSet scaleSet = null;


    protected SetGuideDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses only when still showing, so a broadcast that arrives after the dialog is hidden
     * does nothing.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * The slide covers 80 dp in pixels: at density 2.0 the icon starts 160 px below its resting
     * position and rises for 1200 ms. After that, each scale animation goes from 1.0 to 0.6 in 600
     * ms and, repeated once in reverse, back to 1.0, a 1200 ms pulse on both axes together.
     */
    private void startAnimation() {
        float translate = 80 * context.getResources().getDisplayMetrics().density;
        ObjectAnimator translateAnim = ObjectAnimator
                .ofFloat(iconView, "translationY", iconView.getTranslationY() + translate,
                        iconView.getTranslationY());
        translateAnim.setDuration(1200);

        scaleSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 0.6f);
        scaleXAnim.setDuration(600);
        scaleXAnim.setRepeatCount(1);
        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 0.6f);
        scaleYAnim.setDuration(600);
        scaleYAnim.setRepeatCount(1);
        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);

        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.play(scaleXAnim).with(scaleYAnim);

        pulseSet = new AnimatorSet();
        pulseSet.play(scaleSet).after(translateAnim);
        pulseSet.start();

        // The listener keeps the loop going. The repeat, at the smallest scale, turns the switch
        // on and starts the diffusion from 0, 0; the end restarts pulseSet, slide included, and
        // turns the switch off.
        scaleYAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pulseSet.start();
                switchView.setChecked(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                switchView.setChecked(true);
                bgLayout.startDiffusion(0, 0);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (context != null) {
            context.unregisterReceiver(closeReceiver);
        }
        if (scaleSet != null) {
            scaleSet.cancel();
        }
        if (pulseSet != null) {
            pulseSet.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_left_set_guide);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        bgLayout = (DiffusionBgLayout) findViewById(R.id.view_background);
        switchView = (SwitchCompat) findViewById(R.id.item_switch);

        View tvOpen = findViewById(R.id.tv_open);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        if (context != null) {
            // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast on Home or Recents, so the guide closes
            // together with the system dialogs. Each showing registers it, as each dismiss
            // unregisters it.
            context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
