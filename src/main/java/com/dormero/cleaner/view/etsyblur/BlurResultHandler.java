package com.dormero.cleaner.view.etsyblur;

import android.graphics.Bitmap;

/** What receives a blurred bitmap from Blurrer. */
public interface BlurResultHandler {

    interface Callback {
        void onBlurred(Bitmap bitmap);
    }
}
