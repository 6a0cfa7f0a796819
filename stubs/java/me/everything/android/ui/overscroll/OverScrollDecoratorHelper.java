package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the overscroll-decor library's helper, whose served version takes AndroidX's
 * RecyclerView: a list pulled past its end shows the platform's edge glow.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ListView listView) {
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /** The glow follows the list's own scroll direction, so the orientation needs no work here. */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
