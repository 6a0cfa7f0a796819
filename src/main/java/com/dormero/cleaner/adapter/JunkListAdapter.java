/*
 * Feeds three junk categories, of types 0, 1 and 3 in that order, to an AnimatedExpandableListView
 * as header rows with their items as child rows. The activity pushes scan results through
 * updateGroups, switches the header display with setScanning and calls markScanFinished when
 * scanning ends. Each of these calls ends in notifyDataSetChanged, which first prunes empty items.
 * Header clicks reach GroupHolder.onClick through the generated bindings, where they expand or
 * collapse a group or select or deselect all of its items, and then ask the activity to refresh
 * its summary. The activity is held weakly, so each use checks for null.
 */
package com.dormero.cleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.com.application.App;
import com.dormero.cleaner.JunkClearActivity;
import com.dormero.cleaner.bean.AppCacheItem;
import com.dormero.cleaner.bean.JunkCategory;
import com.dormero.cleaner.bean.JunkItemBase;
import com.dormero.cleaner.bean.PackageJunkItem;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.view.AnimatedExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JunkListAdapter
        extends AnimatedExpandableListView.AnimatedAdapter {
    /**
     * Holding the activity weakly means get() may return null once the activity is gone; in that
     * case text sizes, padding and animations are skipped.
     */
    private final WeakReference<JunkClearActivity> activityRef;

    /**
     * The list has exactly three entries in fixed slots 0, 1 and 2; updateGroups replaces them by
     * index and getGroupItem reads them directly.
     */
    private ArrayList<JunkCategory> groups = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * scanning switches the header between the progress bar and the size with checkbox, while
     * scanFinished controls the child animations; each flag is set on its own.
     */
    private boolean scanning = true;
    private boolean scanFinished = false;
    /**
     * These hold the latest groups passed to updateGroups. notifyDataSetChanged prunes these
     * objects, which can differ from those shown in groups when updateGroups did not swap them in.
     */
    private JunkCategory junkGroup = null;
    private JunkCategory cacheGroup = null;
    private JunkCategory residualGroup = null;
    private AnimatedExpandableListView listView = null;

    public JunkListAdapter(JunkClearActivity activity, AnimatedExpandableListView view) {
        activityRef = new WeakReference<>(activity);
        listView = view;
        inflater = LayoutInflater.from(activity);
        junkGroup = new JunkCategory(0);
        junkGroup.title = activity.getString(2131296364);
        groups.add(junkGroup);
        cacheGroup = new JunkCategory(1);
        cacheGroup.title = activity.getString(2131296362);
        groups.add(cacheGroup);
        residualGroup = new JunkCategory(3);
        residualGroup.title = activity.getString(2131296363);
        groups.add(residualGroup);
    }

    /**
     * Returns the first AppCacheItem whose label equals the othersTitle string, or null if there
     * is none; updateGroups uses it to compare that entry's size between the old and new junk
     * groups.
     */
    private AppCacheItem findAppJunk(JunkCategory jc) {
        String othersTitle = App.getInstance().getString(2131296365);
        for (JunkItemBase item : jc.items) {
            if (!(item instanceof AppCacheItem))
                continue;
            if (othersTitle.equals(((AppCacheItem) item).label)) {
                return (AppCacheItem) item;
            }
        }
        return null;
    }

    @Override
    public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final JunkClearActivity activity = activityRef.get();
        ChildHolder holder;
        // Only a freshly inflated row, and only while the scan is unfinished, plays the entrance
        // animation, staggered by position: child 3 runs 400 + 3*100 = 700 ms. Recycled rows skip
        // it.
        if (convertView == null) {
            convertView = inflater.inflate(2130968647, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
            if ((!scanFinished) && (activity != null)) {
                Animation anim = AnimationUtils.loadAnimation(activity, 2131034132);
                anim.setDuration(400 + childPosition * 100);
                convertView.startAnimation(anim);
            }
        } else {
            holder = (ChildHolder) convertView.getTag();
            // a recycled row may have been hidden by the exit animation below
            convertView.setVisibility(View.VISIBLE);
        }
        int leftRightPadding = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        if (activity != null) {
            leftRightPadding = activity.getResources().getDimensionPixelOffset(2131230956);
            paddingTop = activity.getResources().getDimensionPixelOffset(2131230957);
            paddingBottom = paddingTop;
        }
        // The first and last rows use the side padding as their outer top or bottom, so a
        // single-child group gets it on both; other rows use the top dimension above and below.
        if (isLastChild) {
            paddingBottom = leftRightPadding;
        }
        if (childPosition == 0) {
            paddingTop = leftRightPadding;
        }
        convertView.setPadding(leftRightPadding, paddingTop, leftRightPadding, paddingBottom);
        JunkItemBase childItem = getChildItem(groupPosition, childPosition);
        // The default icon is set first because the row may be recycled; an item's own icon
        // replaces it below only when that icon is non-null.
        holder.ivIcon.setImageResource(2130837663);
        holder.tvTitle.setText(childItem.name);
        if (activity != null) {
            holder.tvSize.setText(ApkUtils.formatSize(activity, childItem.size));
        }
        holder.mSelected.setChecked(childItem.selected);
        if (childItem instanceof AppCacheItem) {
            if (((AppCacheItem) childItem).icon != null) {
                holder.ivIcon.setImageDrawable(((AppCacheItem) childItem).icon);
            }
        } else if (childItem instanceof PackageJunkItem) {
            if (((PackageJunkItem) childItem).icon != null) {
                holder.ivIcon.setImageDrawable(((PackageJunkItem) childItem).icon);
            }
        }

        // Rows are returned unchanged while scanning and, after the scan, for unselected items.
        // Only selected items of a finished scan play the exit animation, which leaves the row
        // INVISIBLE when it ends.
        if ((!scanFinished) || (!childItem.selected)) {
            return convertView;
        }
        if (activity != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, 2131034133);
            anim.setDuration(400 + childPosition * 100);
            final View finalView = convertView;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            convertView.startAnimation(anim);
        }
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public JunkItemBase getChildItem(int groupPosition, int childPosition) {
        // A position past the end of the group list or item list yields a new empty AppCacheItem
        // instead of throwing.
        if ((groupPosition < groups.size()) && (childPosition < groups.get(groupPosition).items.size()))
            return groups.get(groupPosition).items.get(childPosition);
        else
            return new AppCacheItem();
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        // This counts the items of the shown group; groupPosition must be between 0 and 2.
        return groups.get(groupPosition).items.size();
    }

    /**
     * This searches the shown groups by type, not by slot, and returns null only if no shown group
     * has type 0.
     */
    public JunkCategory getJunkGroup() {
        for (JunkCategory group : groups) {
            if (group.type == 0) {
                return group;
            }
        }
        return null;
    }

    public JunkCategory getCacheGroup() {
        for (JunkCategory group : groups) {
            if (group.type == 1) {
                return group;
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public JunkCategory getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final JunkClearActivity activity = activityRef.get();
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2130968649, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        if (scanning) {
            holder.tvSize.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mSelectedAll.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mSelectedAll.setVisibility(View.VISIBLE);
        }
        // Both clickable views are tagged with the position so GroupHolder.onClick can tell which
        // group was clicked, since a reused row may now belong to another group.
        holder.mExpandLayout.setTag(groupPosition);

        if (isExpanded) {
            holder.ivArrow.setImageResource(2130837667);
        } else {
            holder.ivArrow.setImageResource(2130837666);
        }

        JunkCategory category = getGroupItem(groupPosition);
        holder.tvTitle.setText(category.title);
        if (activity != null) {
            holder.tvSize.setText(ApkUtils.formatSize(activity, category.cacheSize));
        }

        holder.mSelectedAll.setTag(groupPosition);
        // state counts the selected items. A value of 0 shows an unchecked box. Values from 1 up
        // to one less than the item count show a checked box with the partial drawable. A value
        // equal to the count shows the full drawable; for example, state 2 of 5 items is partial.
        if (category.state > 0) {
            holder.mSelectedAll.setChecked(true);
            if (category.state < category.items.size()) {
                holder.mSelectedAll.setButtonDrawable(2130837618);
            } else {
                holder.mSelectedAll.setButtonDrawable(2130837740);
            }
        } else {
            holder.mSelectedAll.setButtonDrawable(2130837740);
            holder.mSelectedAll.setChecked(false);
        }
        // The bottom line shows for empty groups and for collapsed ones, and hides under an
        // expanded group's children.
        if (category.items.size() == 0) {
            holder.mBomLine.setVisibility(View.VISIBLE);
            return convertView;
        }
        holder.mBomLine.setVisibility(listView.isGroupExpanded(groupPosition) ? View.GONE : View.VISIBLE);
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
    public void notifyDataSetChanged() {
        // Drop empty entries from each group, keeping at least one entry
        if (junkGroup != null && junkGroup.items != null) {
            // Items of size 0 or less are removed until the group is down to one item. i advances
            // only past kept items, because a removal shifts the next item into i. For example,
            // [0, 5, 0] becomes [5, 0] and then [5], while [0, 0] ends as [0].
            for (int i = 0; i < junkGroup.items.size() && junkGroup.items.size() >= 2; ) {
                if (junkGroup.items.get(i).size <= 0) {
                    junkGroup.items.remove(i);
                } else {
                    i++;
                }
            }
        }
        // The cache and residual groups are pruned the same way, reusing i; the residual loop
        // resets it to 0.
        int i = 0;
        if (cacheGroup != null && cacheGroup.items != null) {
            while (i < cacheGroup.items.size() && cacheGroup.items.size() >= 2) {
                if (cacheGroup.items.get(i).size <= 0) {
                    cacheGroup.items.remove(i);
                } else {
                    i++;
                }
            }
        }
        if (residualGroup != null && residualGroup.items != null) {
            for (i = 0; i < residualGroup.items.size() && residualGroup.items.size() >= 2; ) {
                if (residualGroup.items.get(i).size <= 0) {
                    residualGroup.items.remove(i);
                } else {
                    i++;
                }
            }
        }
        // The list is refreshed only after pruning, so rows removed above are not drawn.
        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    public void markScanFinished() {
        // From this point, new child rows get no entrance animation and selected rows play the
        // exit animation the next time they are bound.
        scanFinished = true;
        notifyDataSetChanged();
    }

    public ArrayList<JunkCategory> getGroups() {
        // Returns a copy of the slot list, so callers cannot replace slots, but the categories
        // inside are the same objects.
        ArrayList<JunkCategory> result = new ArrayList<>();
        result.addAll(groups);
        return result;
    }

    /**
     * All three new groups become the pruning targets, but each is swapped into its slot only if
     * it has at least as many items as the group shown, so an update with fewer items never
     * replaces the list.
     */
    public void updateGroups(JunkCategory junkGroup, JunkCategory cacheGroup, JunkCategory residualGroup) {
        this.junkGroup = junkGroup;
        this.cacheGroup = cacheGroup;
        this.residualGroup = residualGroup;
        if ((junkGroup != null) && (junkGroup.items.size() >= groups.get(0).items.size())) {
            AppCacheItem newAppJunk = findAppJunk(junkGroup);
            AppCacheItem shownAppJunk = findAppJunk(groups.get(0));
            // For the junk slot, the shown group is also kept when both groups hold the
            // othersTitle entry and the new entry is smaller. For example, a new size of 120
            // against a shown 150 keeps the shown group, while a missing entry on either side
            // allows the swap.
            if ((newAppJunk == null) || (shownAppJunk == null) || (newAppJunk.size >= shownAppJunk.size))
                groups.set(0, junkGroup);
        }
        if ((cacheGroup != null) && (cacheGroup.items.size() >= groups.get(1).items.size())) {
            groups.set(1, cacheGroup);
        }
        if ((residualGroup != null) && (residualGroup.items.size() >= groups.get(2).items.size())) {
            groups.set(2, residualGroup);
        }
        notifyDataSetChanged();
    }

    public void collectGarbage() {
        // This only asks the runtime to collect garbage; the adapter's state is left unchanged.
        System.gc();
    }

    public void setScanning(boolean scanning) {
        // The refresh makes every header switch between the progress bar and the size with
        // checkbox.
        this.scanning = scanning;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    class GroupHolder {
        @BindView(2131624143)
        TextView tvTitle;
        @BindView(2131624186)
        TextView tvSize;
        @BindView(2131624184)
        CheckBox mSelectedAll;
        @BindView(2131624076)
        ProgressBar mProgressBar;
        @BindView(2131624192)
        LinearLayout mExpandLayout;
        @BindView(2131624193)
        ImageView ivArrow;
        @BindView(2131624194)
        View mBomLine;

        public GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({2131624184, 2131624192})
        public void onClick(View view) {
            switch (view.getId()) {
                case 2131624192:
                    // The position comes from the tag set in getGroupView. The arrow inside the
                    // clicked layout is updated right away with the same images getGroupView uses
                    // for each state.
                    int groupPosition = (Integer) view.getTag();
                    ImageView imageView = (ImageView) view.findViewById(2131624193);
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                        imageView.setImageResource(2130837666);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                        imageView.setImageResource(2130837667);
                    }
                    break;
                case 2131624184:
                    groupPosition = (Integer) view.getTag();
                    JunkCategory category = getGroupItem(groupPosition);
                    // state holds the number of selected items in the group
                    if (category.state > 0) {
                        category.state = 0;
                    } else {
                        category.state = category.items.size();
                    }
                    for (JunkItemBase item : category.items) {
                        item.selected = category.state != 0;
                        // Deselecting sets cacheSize to 0, while selecting adds each item's size
                        // onto the current cacheSize.
                        category.cacheSize = category.state == 0 ? 0 : category.cacheSize + item.size;
                    }
                    // The list is refreshed first, and then the activity, if it still exists,
                    // recomputes its summary.
                    notifyDataSetChanged();
                    JunkClearActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.updateSummary(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    class ChildHolder {
        @BindView(2131624143)
        TextView tvTitle;
        @BindView(2131624186)
        TextView tvSize;
        @BindView(2131624185)
        ImageView ivIcon;
        @BindView(2131624187)
        CheckBox mSelected;

        public ChildHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
