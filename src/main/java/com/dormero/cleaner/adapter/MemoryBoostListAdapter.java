/*
 * Feeds an expandable list with BoostResult groups, each holding AppItem children. An item's type
 * picks its row kind: type 1 draws a temperature row with a cool-down button, and any other type
 * draws an app row with icon, run time, memory size and a check box. A group header's select-all
 * box flips the check state of every child, redraws the list and asks the activity to refresh its
 * summary. The activity is held only weakly, so each use checks that it is still there.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.MemoryBoostActivity;
import com.dormero.cleaner.R;
import com.dormero.cleaner.bean.AppItem;
import com.dormero.cleaner.bean.BoostResult;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.Const;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemoryBoostListAdapter extends BaseExpandableListAdapter {
    private ArrayList<BoostResult> groups;
    private WeakReference<MemoryBoostActivity> activityRef;
    private LayoutInflater inflater;
    /**
     * 0 picks one summary suffix string in getTempChildView; any other value picks the other.
     */
    private int tempUnit;
    /**
     * When true, headers of type 0 groups hide both the select-all box and the child count.
     */
    private boolean hideCheckBoxes;

    /**
     * The activity must be a MemoryBoostActivity or the cast throws. The inflater is taken from it
     * now, while the activity itself is kept only weakly.
     */
    public MemoryBoostListAdapter(ArrayList<BoostResult> groups, Activity activity, int tempUnit,
                                  boolean hideCheckBoxes) {
        this.groups = groups;
        activityRef = new WeakReference<>((MemoryBoostActivity) activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tempUnit = tempUnit;
        this.hideCheckBoxes = hideCheckBoxes;
    }

    public AppItem getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    public BoostResult getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Two view types keep recycled rows within their own kind. An item with type 1 maps to 1, and
     * any other value, e.g. 0 or 2, maps to 0, matching the count of 2 below.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (getChildItem(groupPosition, childPosition).type == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (getChildType(groupPosition, childPosition) == 1) {
            return getTempChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
        return getItemChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Reuses the tagged holder when a recycled view arrives, else inflates and tags a new one. For
     * a type 0 group the box takes one of three looks from selectedCount: 0 gives unchecked, 1 to
     * size-1 gives checked with drawable 2130837618, and size or more gives checked with
     * 2130837740. For example, 2 of 5 selected takes 2130837618. The drawable is set on every path
     * because the view may be recycled.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(2130968650, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        BoostResult result = getGroupItem(groupPosition);
        groupHolder.tvTitle.setText(result.title);

        if (result.type == 0) {
            if (hideCheckBoxes) {
                groupHolder.mSelectedAll.setVisibility(View.GONE);
                groupHolder.tvChildCount.setVisibility(View.GONE);
            } else {
                groupHolder.mSelectedAll.setVisibility(View.VISIBLE);
                groupHolder.tvChildCount.setVisibility(View.VISIBLE);
            }
            groupHolder.tvChildCount.setText(String.valueOf(result.items.size()));
            // The position is stored on the box so GroupHolder.onClick knows which group was
            // tapped. It is set on each bind because header views are reused across groups.
            groupHolder.mSelectedAll.setTag(groupPosition);
            if (result.selectedCount > 0) {
                groupHolder.mSelectedAll.setChecked(true);
                if (result.selectedCount < result.items.size()) {
                    groupHolder.mSelectedAll.setButtonDrawable(2130837618);
                } else {
                    groupHolder.mSelectedAll.setButtonDrawable(2130837740);
                }
            } else {
                groupHolder.mSelectedAll.setButtonDrawable(2130837740);
                groupHolder.mSelectedAll.setChecked(false);
            }
        } else {
            groupHolder.mSelectedAll.setVisibility(View.GONE);
            groupHolder.tvChildCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    /**
     * Builds the temperature row without a holder, finding its views on every bind. The summary is
     * packageName plus a string chosen by tempUnit. The title is replaced by one of three strings
     * after comparing ApkUtils.getCpuTempStyle with FINE, then HIGH, then neither. If the activity
     * is gone, the title keeps item.label and the summary becomes null.
     */
    private View getTempChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Activity activity = activityRef.get();
        if (convertView == null) {
            convertView = inflater.inflate(2130968646, parent, false);
        }
        AppItem item = getChildItem(groupPosition, childPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(item.label);

        TextView tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
        String summary = null;

        if (activity != null) {
            if (tempUnit == 0) {
                summary = item.packageName + activity.getString(2131296425);
            } else {
                summary = item.packageName + activity.getString(2131296426);
            }
        }

        if (activity != null) {
            if (ApkUtils.getCpuTempStyle(activity, item.packageName) == Const.CpuTempStyle.FINE) {
                tvTitle.setText(2131296341);
            } else if (ApkUtils.getCpuTempStyle(activity, item.packageName) == Const.CpuTempStyle.HIGH) {
                tvTitle.setText(2131296340);
            } else {
                tvTitle.setText(2131296339);
            }
        }
        tvSummary.setText(summary);

        // cool down button
        Button btnDown = (Button) convertView.findViewById(R.id.btn_cool_down);
        // A fresh listener is set on each bind, and it fetches the activity again at click time
        // rather than keeping the one read during binding.
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoryBoostActivity activity = activityRef.get();
                if (activity != null) {
                    activity.startCooldown();
                }
            }
        });
        return convertView;
    }

    /**
     * Only newly inflated rows get the entrance animation; recycled rows skip it. For example,
     * child 3 runs 300 ms longer than the animation's base duration.
     */
    private View getItemChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        Activity activity = activityRef.get();
        if (convertView == null) {
            convertView = inflater.inflate(2130968648, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
            if (activity != null) {
                // each child's animation runs a little longer than the previous one
                Animation animation = AnimationUtils.loadAnimation(activity,
                        2131034132);
                animation.setDuration(animation.getDuration() + childPosition * 100);
                convertView.startAnimation(animation);
            }
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        AppItem item = getChildItem(groupPosition, childPosition);
        childHolder.ivIcon.setImageDrawable(item.icon);
        childHolder.tvTitle.setText(item.label);

        // A zero or negative runningTime hides the line, though its text is still set below.
        childHolder.tvRuntime.setVisibility(item.runningTime > 0 ? View.VISIBLE : View.GONE);
        childHolder.tvRuntime.setText(ApkUtils.formatRunTime(activity, item.runningTime));
        childHolder.tvSize.setText(ApkUtils.formatSize(activity, item.memorySize));
        childHolder.mSelected.setChecked(item.checked);

        return convertView;
    }

    /**
     * A non-static inner class, so the click handler can reach groups, activityRef and
     * notifyDataSetChanged.
     */
    class GroupHolder {
        @BindView(R.id.cb_group_selected)
        CheckBox mSelectedAll;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_item_count)
        TextView tvChildCount;

        public GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Any selection, even a partial one, clears the group; an empty selection selects all. For
         * example, with 2 of 5 checked, a click sets selectedCount to 0 and unchecks all five, and
         * a second click sets it to 5 and checks them all.
         */
        @OnClick(R.id.cb_group_selected)
        public void onClick(View view) {
            MemoryBoostActivity activity = activityRef.get();
            int position = (Integer) view.getTag();

            // toggle the selection of every item in the group
            BoostResult result = getGroupItem(position);
            if (result.selectedCount > 0) {
                result.selectedCount = 0;
            } else {
                result.selectedCount = result.items.size();
            }

            for (AppItem item : result.items) {
                item.checked = result.selectedCount != 0;
            }

            // The redraw rebuilds the header box and every child check box from the updated state.
            notifyDataSetChanged();

            if (activity != null) {
                activity.refreshSummary();
            }
        }
    }

    /**
     * Holds the app-row views found once at inflation and stored in the row's tag, so
     * getItemChildView can reuse them without new lookups.
     */
    class ChildHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.iv_icon)
        ImageView ivIcon;

        @BindView(R.id.tv_runtime)
        TextView tvRuntime;

        @BindView(R.id.tv_memory)
        TextView tvSize;

        @BindView(R.id.cb_selected)
        CheckBox mSelected;

        public ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
