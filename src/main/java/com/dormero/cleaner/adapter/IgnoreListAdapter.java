/*
 * Lists IgnoreListItem entries with their icon, label and checked state, with no header row, so
 * the adapter position equals the item index. Row clicks go to the hosting activity:
 * IgnoreListActivity gets toggleIgnoredItem, IgnoreListAddActivity gets toggleItemChecked, and any
 * other activity ignores them. The RecyclerView overrides for creating and binding delegate to the
 * public methods newViewHolder and bindViewHolder.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.IgnoreListActivity;
import com.dormero.cleaner.IgnoreListAddActivity;
import com.dormero.cleaner.bean.IgnoreListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class IgnoreListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<IgnoreListItem> items = new ArrayList();
    /**
     * Holds the first position each holder was bound at.
     */
    private HashMap<Integer, ViewHolder> holdersByPosition = new HashMap<>();

    public IgnoreListAdapter(Activity activity){
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int i){
        View view = inflater.inflate(2130968651, parent, false);
        return new ViewHolder(view);
    }

    public ArrayList<IgnoreListItem> getItems() {
        ArrayList<IgnoreListItem> list = new ArrayList<>();
        list.addAll(this.items);
        return list;
    }

    public void removeItem(int position){
        // There is no header here, so the item index doubles as the adapter position in the
        // notifications.
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0,items.size());
    }

    public void bindViewHolder(ViewHolder viewHolder, int i) {
        IgnoreListItem info = getItem(i);
        viewHolder.ivIcon.setImageDrawable(info.icon);
        viewHolder.tvTitle.setText(info.label);

        // The checkbox is tagged with the item index it showed when bound.
        viewHolder.mCheckbox.setTag(i);
        viewHolder.mCheckbox.setChecked(info.checked);
        viewHolder.mContent.setTag(viewHolder);

        // containsValue scans every entry, and a recycled holder that is already recorded is not
        // added again, so it stays keyed by its first position.
        if (!this.holdersByPosition.containsValue(viewHolder)) {
            this.holdersByPosition.put(i, viewHolder);
        }

    }

    public void setItems(ArrayList<IgnoreListItem> items) {
        this.items.clear();
        // The clone is shallow, so the adapter has its own list but shares the item objects.
        this.items = (ArrayList<IgnoreListItem>) items.clone();
        notifyDataSetChanged();
    }

    public IgnoreListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return newViewHolder(parent, i);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131624185)
        ImageView ivIcon;

        @BindView(2131624143)
        TextView tvTitle;

        @BindView(R.id.checkbox)
        CheckBox mCheckbox;

        @BindView(2131624195)
        View mContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(2131624195)
        public void onClick(View v) {
            // The cast target depends on which activity created the adapter, and each one gets the
            // checkbox plus the live adapter position.
            if (activity instanceof IgnoreListActivity) {
                ViewHolder holder = (ViewHolder) v.getTag();
                ((IgnoreListActivity)activity).toggleIgnoredItem(holder.mCheckbox, holder.getAdapterPosition());
            }else if(activity instanceof IgnoreListAddActivity){
                ViewHolder holder = (ViewHolder) v.getTag();
                ((IgnoreListAddActivity) activity).toggleItemChecked(holder.mCheckbox, holder.getAdapterPosition());
            }
        }
    }


}
