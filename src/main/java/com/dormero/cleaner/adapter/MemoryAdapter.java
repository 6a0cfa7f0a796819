/*
 * Feeds a RecyclerView with one header row followed by one row per AppItem, so adapter position p
 * shows items[p - 1]. The header shows the CPU temperature, a status title chosen from that
 * temperature, the item count and a select-all checkbox. Each app row shows an icon, label,
 * runtime, memory size and a checkbox. Clicks flip AppItem.checked in the shared list, redraw the
 * affected rows and call the activity's refreshSummary. The cool-down button calls startCooldown
 * instead. removeItem and setItems change the list, while getCheckedItems and getCheckedCount read
 * the current checked flags.
 */
package com.dormero.cleaner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.MemoryBoostActivity;
import com.dormero.cleaner.R;
import com.dormero.cleaner.bean.AppItem;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.Const;
import com.dormero.cleaner.view.TickerTextView;

import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 is always the header type and every other position is an app row, as decided by
     * getItemViewType.
     */
    final private int TYPE_HEADER = 0;
    final private int TYPE_APP = 1;
    /**
     * The list is public and is also returned by getItems, so outside code can change it without
     * notifying the adapter.
     */
    public CopyOnWriteArrayList<AppItem> items;
    private MemoryBoostActivity activity = null;
    private int tempUnit;
    /**
     * This default is shown in the header until setTemperature supplies a reading.
     */
    private int temperature = 35;
    private RecyclerView recyclerView = null;

    public MemoryAdapter(MemoryBoostActivity activity, RecyclerView recyclerView) {
        this.items = new CopyOnWriteArrayList<>();
        this.activity = activity;
        // The unit preference is read once here, so a later change to it does not reach this
        // adapter.
        tempUnit = AppPreferences.getInstance(this.activity).getCpuTempType();
        this.recyclerView = recyclerView;
    }

    /**
     * Returns -1 when no item matches, or when items is null.
     */
    private int findIndex(String pkgName) {
        for (int i = 0; this.items != null && i < this.items.size(); i++) {
            if (this.items.get(i).packageName.equals(pkgName)) {
                return i;
            }
        }
        return -1;
    }

    public CopyOnWriteArrayList<AppItem> getItems() {
        return this.items;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
        // Only the header displays the temperature, so only position 0 is redrawn.
        notifyItemChanged(0);
    }

    /**
     * Removes the row of the app with this package name. An app that is not listed leaves the list
     * and the display unchanged.
     */
    public void removeItem(String pkgName) {
        // The count update below reads the first attached child and expects it to be the header
        // row.
        recyclerView.scrollToPosition(0);
        int index = findIndex(pkgName);
        // adapter positions are shifted by one because of the header row
        int pos = index + 1;
        // For example, with 5 items, removing index 2 gives pos 3 and leaves 4 items, so
        // getItemCount is 5 and positions 3 to 4 are rebound.
        if (index >= 0) {
            this.items.remove(index);
            notifyItemRemoved(pos);
            // the rows below move up one, so they are bound again with their new item index
            notifyItemRangeChanged(pos, getItemCount() - pos);
            if (recyclerView.getChildCount() > 0) {
                // The header is not notified here, so its count is set directly; if the first
                // child is an app row, findViewById returns null and nothing is updated.
                TickerTextView appsCountView = (TickerTextView) recyclerView.getChildAt(0).findViewById(R.id.tv_apps_count);
                if (appsCountView != null) {
                    appsCountView.setText(String.valueOf(this.items.size()));
                }
            }
        }
    }

    /**
     * Replaces the list reference itself. Rows and clicks then read from the given list.
     */
    public void setItems(CopyOnWriteArrayList<AppItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public CopyOnWriteArrayList<AppItem> getCheckedItems() {
        // The result is a new list, but it holds the same AppItem objects, so changing their flags
        // changes the adapter's items.
        CopyOnWriteArrayList<AppItem> selectedItems = new CopyOnWriteArrayList<>();
        for (int i = 0; this.items != null && i < this.items.size(); i++) {
            if (this.items.get(i).checked) {
                selectedItems.add(this.items.get(i));
            }
        }
        return selectedItems;
    }

    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; this.items != null && i < this.items.size(); i++) {
            if (this.items.get(i).checked) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        if (this.items == null)
            return 0;
        // A null list yields no rows at all, not even the header; otherwise the count is one more
        // than the items, so 3 items give 4 rows.
        return this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_APP;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoolViewHolder) {
            CoolViewHolder groupHolder = (CoolViewHolder) holder;
            groupHolder.tvGroupTitle.setText(2131296440);
            String tempstr = "";
            // Without an activity there is no unit string to read, so the temperature text stays
            // empty.
            if (this.activity != null) {
                // A unit of 0 picks one suffix string and any other value picks the other.
                if (tempUnit == 0) {
                    tempstr = this.temperature + this.activity.getString(2131296425);
                } else {
                    tempstr = this.temperature + this.activity.getString(2131296426);
                }
            }
            groupHolder.tvTemp.setText(tempstr);
            groupHolder.tvChildCount.setCharacterList(TickerTextView.CharacterList.digits());
            if (this.activity != null) {
                // The style is looked up for the current temperature: FINE and HIGH each have
                // their own title, and every other style uses a third one.
                if (ApkUtils.getCpuTempStyle(this.activity, this.temperature) == Const.CpuTempStyle.FINE) {
                    groupHolder.tvTitle.setText(2131296341);
                } else if (ApkUtils.getCpuTempStyle(this.activity, this.temperature) == Const.CpuTempStyle.HIGH) {
                    groupHolder.tvTitle.setText(2131296340);
                } else {
                    groupHolder.tvTitle.setText(2131296339);
                }
            }
            groupHolder.tvChildCount.setText(String.valueOf(this.items.size()));
            // With none checked, the box is unchecked; with all checked, it is checked and uses
            // the same drawable as the none case; with some checked, it is checked and uses
            // another drawable. For example, 2 of 5 checked is the last case.
            int totalCheckedCount = getCheckedCount();
            if (totalCheckedCount <= 0) {
                groupHolder.mSelectedAll.setButtonDrawable(2130837740);
                groupHolder.mSelectedAll.setChecked(false);
            } else {
                groupHolder.mSelectedAll.setChecked(true);
                if (totalCheckedCount >= this.items.size()) {
                    groupHolder.mSelectedAll.setButtonDrawable(2130837740);
                } else {
                    groupHolder.mSelectedAll.setButtonDrawable(2130837618);
                }
            }
        } else if (holder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // The tag holds the item index, which is the position minus the header, and
            // AppViewHolder.onClick reads it back.
            appViewHolder.mAppItemLayout.setTag(position - 1);
            AppItem appItem = this.items.get(position - 1);
            appViewHolder.ivIcon.setImageDrawable(appItem.icon);
            appViewHolder.tvTitle.setText(appItem.label);
            // The runtime text is hidden when runTime is zero or negative.
            appViewHolder.tvRuntime.setVisibility(appItem.runningTime > 0 ? View.VISIBLE : View.GONE);
            appViewHolder.tvRuntime.setText(ApkUtils.formatRunTime(this.activity, appItem.runningTime));
            appViewHolder.tvSize.setText(ApkUtils.formatSize(this.activity, appItem.memorySize));
            appViewHolder.mSelected.setChecked(appItem.checked);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The two view types inflate different layouts without attaching them, because the
            // RecyclerView adds the rows itself.
            return new CoolViewHolder(LayoutInflater.from(this.activity).inflate(2130968646, parent, false));
        }
        return new AppViewHolder(LayoutInflater.from(this.activity).inflate(2130968648, parent, false));
    }


    /**
     * Holds one app row; its fields are filled by the generated binding through ButterKnife.bind.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_runtime)
        TextView tvRuntime;
        @BindView(R.id.tv_size)
        TextView tvSize;
        @BindView(R.id.cb_check)
        CheckBox mSelected;
        @BindView(R.id.app_item_layout)
        RelativeLayout mAppItemLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.app_item_layout})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_item_layout:
                    try {
                        // The tag set in onBindViewHolder gives the item index. The row at i + 1
                        // and the header are redrawn because the header's checkbox state depends
                        // on the count of checked items. Any exception, such as an index beyond a
                        // shrunken list, is printed and the click is dropped.
                        int i = (Integer) v.getTag();
                        (MemoryAdapter.this.items.get(i)).checked = !MemoryAdapter.this.items.get(i).checked;
                        MemoryAdapter.this.notifyItemChanged(i + 1);
                        MemoryAdapter.this.notifyItemChanged(0);
                        if (MemoryAdapter.this.activity != null) {
                            MemoryAdapter.this.activity.refreshSummary();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Holds the header row, with its temperature, status title, count, select-all box and
     * cool-down button.
     */
    class CoolViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_temp)
        TextView tvGroupTitle;
        @BindView(R.id.tv_apps_count)
        TickerTextView tvChildCount;
        @BindView(R.id.cb_check_all)
        CheckBox mSelectedAll;
        @BindView(R.id.temperature_head_layout)
        LinearLayout mHeadLayout;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.temperature_tv)
        TextView tvTemp;
        @BindView(R.id.btn_cool_down)
        Button btnCoolDown;

        public CoolViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.btn_cool_down, R.id.cb_check_all})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cool_down:
                    MemoryAdapter.this.activity.startCooldown();
                    return;
                case R.id.cb_check_all:
                    // Select-all clears every flag when at least one is checked and checks all
                    // only when none is checked. For example, with 1 of 5 checked, a click clears
                    // all 5.
                    int checkedCount = MemoryAdapter.this.getCheckedCount();
                    if (checkedCount > 0) {
                        for (int i = 0; MemoryAdapter.this.items != null && i < MemoryAdapter.this.items.size(); i++) {
                            (MemoryAdapter.this.items.get(i)).checked = false;
                        }
                    } else {
                        for (int i = 0; MemoryAdapter.this.items != null && i < MemoryAdapter.this.items.size(); i++) {
                            MemoryAdapter.this.items.get(i).checked = true;
                        }
                    }
                    // Every row's checkbox may have changed, so the whole list is rebound,
                    // including the header.
                    MemoryAdapter.this.notifyDataSetChanged();
                    if (MemoryAdapter.this.activity != null) {
                        MemoryAdapter.this.activity.refreshSummary();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

}
