package com.fenlazo.com.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * The seek bar of the settings screen's prompt interval.
 */
public class MySeekBar extends AppCompatSeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
