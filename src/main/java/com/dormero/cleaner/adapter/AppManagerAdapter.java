/*
 * Shows UninstallAppInfo entries beneath a single banner row at adapter position 0, so an item's
 * index is always its adapter position minus one. Item rows show the icon, title, formatted size
 * and checked state, and a tap on a row's content asks the fragment to toggle that item together
 * with its checkbox. removeItem plays an ExplosionField effect, attached to the activity's window,
 * on the visible row before it drops the item and notifies. setItems replaces the list with a copy
 * of the caller's list.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.com.entity.UninstallAppInfo;
import com.fenlazo.com.fragment.AppManagerFeagment;
import com.fenlazo.com.util.FormatUtils;

import explosionfield.ExplosionField;

import java.util.ArrayList;

public class AppManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Item index 0 appears at adapter position 1.
     */
    private ArrayList<UninstallAppInfo> items = new ArrayList();
    private int offset = 0;
    private AppManagerFeagment fragment;

    /**
     * Position 0 gets the banner type and every other position gets the item type.
     */
    private final int bannerViewType = 0;
    private final int itemViewType = 1;

    private int mode = 0;
    private ExplosionField explosionField;
    private RecyclerView recyclerView;

    public AppManagerAdapter(Activity activity, AppManagerFeagment fragment, int mode, RecyclerView recyclerView) {
        this.context = activity;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        this.mode = mode;
        this.recyclerView =recyclerView;
        explosionField = ExplosionField.attach2Window(activity);
    }

    /**
     * Returns a new list, so callers can't change the adapter's list, but the UninstallAppInfo
     * objects themselves are shared.
     */
    public ArrayList<UninstallAppInfo> getItems() {
        ArrayList<UninstallAppInfo> list = new ArrayList<>();
        list.addAll(this.items);
        return list;
    }

    public void removeItem(int position) {
        // rows sit one place below their item index because of the banner row
        RecyclerView.ViewHolder row = recyclerView.findViewHolderForAdapterPosition(position+1);
        // The holder is null when the row is off-screen, and then the item is still removed, just
        // without the effect.
        if(row != null){
            explosionField.explode(row.itemView);
        }

        items.remove(position);
        // The notification is shifted by the banner, so removing item 2, for example, reports
        // adapter position 3 as removed.
        notifyItemRemoved(position+1);
        // The rows after the removed one have shifted, so they are rebound to refresh their
        // positions.
        notifyItemRangeChanged(0, items.size());
    }

    public void setItems(ArrayList<UninstallAppInfo> items) {
        // A null list is ignored and the current items stay as they are.
        if (items != null) {
            this.items.clear();
            // This is a shallow clone: the adapter keeps its own list, so later changes to the
            // caller's list don't show until setItems is called again.
            this.items = (ArrayList<UninstallAppInfo>) items.clone();
            notifyDataSetChanged();
        }
    }

    public UninstallAppInfo getItem(int position) {
        // A negative index gives null, but there is no upper-bound check, so an index past the end
        // throws IndexOutOfBoundsException from the list.
        if (position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the banner, so an empty list still yields a count of 1 and the banner
        // shows on its own.
        return this.items == null ? 1 : this.items.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return bannerViewType;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The banner holder needs no per-position data, so it is skipped here.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Adapter position 1 maps to item 0, and so on.
            UninstallAppInfo info = getItem(i - 1);

            viewHolder.ivIcon.setImageDrawable(info.icon);
            viewHolder.tvTitle.setText(info.title);
            viewHolder.tvFileSize.setText(FormatUtils.formatBytesInByte(info.size));
            viewHolder.mCheckbox.setChecked(info.checked);
            // This tag is how onClick gets from the clicked view back to its holder.
            viewHolder.mContent.setTag(viewHolder);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == bannerViewType) {
            // The layout is inflated with the parent but not attached to it, because the
            // RecyclerView adds the row itself.
            return new BannerViewHolder(inflater.inflate(2130968617, parent, false));
        }
        return new ViewHolder(inflater.inflate(2130968652, parent, false));
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131624136)
        FrameLayout mAdLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The ad container starts hidden whenever a banner holder is created.
            mAdLayout.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131624185)
        ImageView ivIcon;

        @BindView(2131624143)
        TextView tvTitle;

        @BindView(2131624196)
        TextView tvFileSize;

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
            if (fragment instanceof AppManagerFeagment) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // The live adapter position minus one gives the item index even after earlier rows
                // have been removed.
                fragment.toggleItemChecked(holder.mCheckbox, holder.getAdapterPosition() - 1);
            }
        }
    }
}
