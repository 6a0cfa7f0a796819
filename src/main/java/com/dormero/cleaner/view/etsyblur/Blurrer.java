package com.dormero.cleaner.view.etsyblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Hands a blurred bitmap (BlurUtils.blur's) to its callback on the main thread, after the current
 * pass, so the view that shows it is already in place. cancel drops what has not been handed on.
 */
public class Blurrer {
    private final Handler handler;

    public Blurrer(Context context, BlurOptions options) {
        this.handler = new Handler(context.getMainLooper());
    }

    /** Without canReuseInput the callback gets a copy, and the caller keeps its bitmap. */
    public void blur(final Bitmap bitmap, boolean canReuseInput, final BlurResultHandler.Callback callback) {
        final Bitmap result = canReuseInput ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBlurred(result);
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
