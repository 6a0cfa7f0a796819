package com.muzakki.ahmad.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the subtitle collapsing toolbar (com.muzakki.ahmad.widget.CollapsingToolbarLayout,
 * a customised copy of the design library's layout, not served). It does not collapse: it is a
 * FrameLayout that shows, under the toolbar it holds, the subtitle (a big number) with its unit
 * and a message line.
 */
public class CollapsingToolbarLayout extends FrameLayout {
    private final TextView subtitleView;
    private final TextView messageView;
    private CharSequence subtitle = "";
    private String unit = "";

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        texts.addView(subtitleView);
        texts.addView(messageView);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, 0, padding, padding);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        subtitleView.setText(TextUtils.concat(subtitle, " ", unit));
    }

    public void setSubTitleUnit(String unit) {
        this.unit = unit;
        subtitleView.setText(TextUtils.concat(subtitle, " ", unit));
    }

    public void setMessageTitle(String message) {
        messageView.setText(message);
    }

    public void setCollapsedTitleGravity(int gravity) {
        subtitleView.setGravity(gravity);
        messageView.setGravity(gravity);
    }
}
