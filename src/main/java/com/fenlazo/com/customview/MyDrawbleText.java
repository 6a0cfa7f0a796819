package com.fenlazo.com.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A settings row text whose right-hand drawable is drawn at a given size instead of its own.
 */
public class MyDrawbleText extends AppCompatTextView {

    public MyDrawbleText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRight(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        setCompoundDrawables(null, null, drawable, null);
    }
}
