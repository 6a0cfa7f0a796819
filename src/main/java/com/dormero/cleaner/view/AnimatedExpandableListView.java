package com.dormero.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open with their rows fading in and close with them
 * fading out. Its adapter is an AnimatedAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(final int groupPos) {
        boolean expanded = expandGroup(groupPos);
        // the rows exist after the next layout
        post(new Runnable() {
            @Override
            public void run() {
                fadeChildren(groupPos, 0f, 1f);
            }
        });
        return expanded;
    }

    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (fadeChildren(groupPos, 1f, 0f) == 0) {
            return collapseGroup(groupPos);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    /** Fades the group's rows on screen and returns how many there were. */
    private int fadeChildren(int groupPos, float from, float to) {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                AlphaAnimation animation = new AlphaAnimation(from, to);
                animation.setDuration(ANIMATION_DURATION);
                getChildAt(i).startAnimation(animation);
                count++;
            }
        }
        return count;
    }

    /**
     * Adapter of the list: the rows of a group come from getRealChildView and
     * getRealChildrenCount.
     */
    public static abstract class AnimatedAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
