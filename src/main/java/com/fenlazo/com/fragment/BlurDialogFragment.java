/*
 * Base dialog class that, when attached to an activity, blurs the activity's decor view and shows
 * the result in an ImageView layered over that view. The image fades in over 400 ms and, on
 * dismiss, fades out and is then removed. If the decor view is not shown yet, a one-shot pre-draw
 * listener defers the blur until the next frame. Dim behind is cleared in onStart, so the blur is
 * the only backdrop effect. Subclasses supply the dialog content.
 */
package com.fenlazo.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormero.cleaner.util.BlurUtils;
import com.dormero.cleaner.view.etsyblur.Blurrer;
import com.dormero.cleaner.view.etsyblur.BlurOptions;
import com.dormero.cleaner.view.etsyblur.BlurResultHandler;

public abstract class BlurDialogFragment extends DialogFragment {
    private static final String TAG = BlurDialogFragment.class.getSimpleName();
    /**
     * Starts true and is not changed anywhere in this class.
     */
    private boolean blurEnabled = true;
    private ViewGroup decorView;
    private Blurrer blurEngine;
    private ImageView blurredImageView;

    /**
     * Removes itself on its first call, so the blur runs once. The work is posted so it runs after
     * the current draw pass. Returning true lets the frame continue drawing.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            decorView.getViewTreeObserver().removeOnPreDrawListener(this);
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    blurBackground();
                    fadeInBlurredImage();
                }
            });

            return true;
        }
    };

    /**
     * Options used for the {@link Blurrer}.
     *
     * @return the {@link com.dormero.cleaner.view.etsyblur.BlurOptions} options.
     */
    private BlurOptions getBlurOptions() {
        return BlurOptions.DEFAULT;
    }

    /**
     * Whether a dim is shown behind while the dialog is showing. This is disabled.
     *
     * @return true if dim behind is enabled.
     */
    private boolean isDimBehindEnabled() {
        return false;
    }

    /**
     * Duration of the fade in and fade out of the blurred background.
     *
     * @return the duration in milliseconds.
     */
    private int getBlurDuration() {
        return 400;
    }

    /**
     * The image view matches the visible display frame and is offset by that frame's left and top
     * margins. Example: a frame of (0, 63, 1080, 1920) gives a 1080 by 1857 view with a top margin
     * of 63. It starts at alpha 0 so it stays invisible until fadeInBlurredImage runs. The
     * captured bitmap goes through the blur engine, and the image is set in its callback.
     */
    private void blurBackground() {
        final Rect visibleDisplayFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                visibleDisplayFrame.right - visibleDisplayFrame.left,
                visibleDisplayFrame.bottom - visibleDisplayFrame.top
        );
        layoutParams.setMargins(visibleDisplayFrame.left, visibleDisplayFrame.top, 0, 0);
        blurredImageView = new ImageView(decorView.getContext());
        blurredImageView.setLayoutParams(layoutParams);
        blurredImageView.setAlpha(0F);
        decorView.addView(blurredImageView);

        Bitmap bitmap = BlurUtils.blur(decorView,
                visibleDisplayFrame.right, visibleDisplayFrame.bottom,
                visibleDisplayFrame.left, visibleDisplayFrame.top,
                getBlurOptions().getBlurRadius(), getBlurOptions().getDownsampleFactor());
        blurEngine.blur(bitmap, true, new BlurResultHandler.Callback() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                blurredImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * blurredImageView exists only after blurBackground has run, so the check covers a fade
     * requested before any blur.
     */
    private void fadeInBlurredImage() {
        if (blurredImageView != null) {
            // Fade in blurred image to "smooth" the blurred result.
            BlurUtils.animateAlpha(blurredImageView, 0F, 1F, getBlurDuration(), null);
        }
    }

    private void fadeOutBlurredImage() {
        if (blurredImageView != null) {
            // Fade out blurred image, then remove it from the decor view.
            BlurUtils.animateAlpha(blurredImageView, 1F, 0F, getBlurDuration(), new Runnable() {
                @Override
                public void run() {
                    decorView.removeView(blurredImageView);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on every attach, even when the context is not an Activity, so onDetach always
        // has an engine to cancel.
        blurEngine = new Blurrer(context, getBlurOptions());

        if (context instanceof Activity && blurEnabled) {
            Activity activity = (Activity) context;
            decorView = (ViewGroup) activity.getWindow().getDecorView();

            // A decor view that is already on screen is blurred right away. Otherwise the blur
            // waits for the pre-draw listener.
            if (decorView.isShown()) {
                blurBackground();
                fadeInBlurredImage();
            } else {
                // add listener because the view has not been shown yet.
                decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        } else {
            Log.w(TAG, "onAttach(Context context) - context is not type of Activity. Currently Not supported.");
        }
    }

    @Override
    public void onDetach() {
        // remove blur listener.
        if (decorView != null) {
            // Removes the listener in case the dialog detaches before the first draw. It also
            // cancels any blur still in progress.
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        if (blurEngine != null) {
            blurEngine.cancel();
        }

        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (blurEnabled) {
            fadeOutBlurredImage();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            // The flag is cleared before super.onStart.
            if (!isDimBehindEnabled()) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
