/*
 * Shows a list for choosing apps for the quiet notifications setting, with one header row at
 * position 0 that toggles the setting and one row per app after it. Row positions are offset by
 * one from the apps list, so the row at position p shows apps.get(p - 1). The on/off flag lives in
 * AppPreferences, and the adapter caches it in enabled, which dims and locks app rows while off;
 * refresh rereads it. Tapping an app flips its checked flag, and saveSelection writes the ticked
 * package names back to preferences. Turning the setting off posts an EventBus event and clears
 * the notifications held by NotificationMonitorService and NotificationCleanManager.
 */
package com.dormero.cleaner.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.bean.AppNotifyItem;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationCleanManager;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;

import java.util.ArrayList;

public class NotificationSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * App rows in display order; may be null, in which case only the header is shown.
     */
    private ArrayList<AppNotifyItem> apps;
    private PackageManager packageManager;
    /**
     * Cached copy of the stored switch, read at construction and in refresh; decides whether app
     * rows respond to clicks and how they are drawn.
     */
    private boolean enabled;
    /**
     * The header uses TYPE_HEAD; every other position uses TYPE_ITEM.
     */
    private final int TYPE_HEAD = 0x00;
    private final int TYPE_ITEM = 0x01;

    public NotificationSetAdapter(ArrayList<AppNotifyItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
        packageManager = context.getPackageManager();
        enabled = AppPreferences.getInstance(context).isQuietNotificationsSwitch();
    }

    /**
     * Builds a comma-terminated list of checked package names, e.g. a and c checked out of a, b, c
     * gives "a,c,". With nothing checked the string would be empty, so a single comma is stored
     * instead; a null apps list counts as empty.
     */
    private void saveSelection() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; apps != null && i < apps.size(); i++) {
            if (apps.get(i).checked) {
                buffer.append(apps.get(i).packageName);
                buffer.append(",");
            }
        }

        String selection = buffer.toString();
        if (selection.length() == 0) {
            selection = ",";
        }

        AppPreferences.getInstance(context).setQuietNotificationsBackList(selection);
    }

    /**
     * Rereads the switch so app rows pick up its value on rebind; any exception from
     * notifyDataSetChanged is printed and swallowed.
     */
    public void refresh() {
        enabled = AppPreferences.getInstance(context).isQuietNotificationsSwitch();
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list itself, so later toggles change the items in that list.
     */
    public void setApps(ArrayList<AppNotifyItem> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: three apps give four rows, and a null list gives one.
        return apps == null ? 1 : apps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Position 0 is the header, so app rows read one index back.
            AppNotifyItem pkg = apps.get(position - 1);
            if (pkg != null) {
                try {
                    // Falls back to the system default activity icon when the package can't be
                    // found or yields no icon.
                    PackageInfo packageInfo = packageManager.getPackageInfo(pkg.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                    if (drawable != null) {
                        viewHolder.icon.setImageDrawable(drawable);
                    } else {
                        viewHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    viewHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                }

                viewHolder.name.setText(pkg.label);
                viewHolder.checkbox.setChecked(pkg.checked);

                // The adapter position is stored on the row so ViewHolder.onClick can find the
                // matching app.
                viewHolder.content.setTag(position);
                // While the switch is off, the row is drawn at 30% opacity and its checkbox is
                // disabled.
                viewHolder.content.setAlpha(enabled ? 1.0f : 0.3f);
                viewHolder.checkbox.setEnabled(enabled);
            }
        } else {
            final HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The header reads the stored flag directly, not the cached enabled field. The previous
            // listener is taken off first, so setting the state does not fire it again.
            headViewHolder.checkbox.setOnCheckedChangeListener(null);
            headViewHolder.checkbox.setChecked(AppPreferences.getInstance(context).isQuietNotificationsSwitch());
            headViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The cached enabled field is left as it is here; app rows pick up the new
                    // value only after refresh runs.
                    AppPreferences.getInstance(context).setQuietNotificationsSwitch(isChecked);

                    // notify that the intercept setting changed
                    EventBus.post(22, 0L, null);

                    // state text for intercepting on / off
                    headViewHolder.stateText.setText(isChecked ? 2131296404 : 2131296335);
                    // Switching off empties the monitor service's list and the notifications held
                    // by NotificationCleanManager.
                    if (!isChecked) {
                        NotificationMonitorService.notificationInfos.clear();
                        NotificationCleanManager.getInstance(context).clearNotifications();
                    }
                }
            });

            // Sets the state text from the value just applied, using the same two strings as the
            // listener.
            headViewHolder.stateText.setText(headViewHolder.checkbox.isChecked() ? 2131296404 : 2131296335);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than TYPE_ITEM inflates the header layout.
        if (viewType == TYPE_ITEM) {
            return new ViewHolder(LayoutInflater.from(context).inflate(2130968665, parent, false));
        } else {
            return new HeadViewHolder(LayoutInflater.from(context).inflate(2130968664, parent, false));
        }
    }


    /**
     * Header row holding the switch, a clickable content area and the state text, bound by
     * ButterKnife in the constructor.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131624207)
        SwitchCompat checkbox;
        @BindView(2131624216)
        LinearLayout content;
        @BindView(2131624217)
        TextView stateText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(2131624216)
        public void onClick(View view) {
            switch (view.getId()) {
                case 2131624216:
                    AppPreferences.getInstance(context).setQuietNotificationsSwitch(!AppPreferences.getInstance(context).isQuietNotificationsSwitch());
                    EventBus.post(22, 0L, null);
                    notifyItemChanged(0);
                    if (!AppPreferences.getInstance(context).isQuietNotificationsSwitch()) {
                        NotificationMonitorService.notificationInfos.clear();
                        NotificationCleanManager.getInstance(context).clearNotifications();
                    }


                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One app row; its checkbox only mirrors the item's checked flag, because the tap is handled
     * on the content layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(2131624218)
        TextView name;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(2131624195)
        LinearLayout content;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(2131624195)
        public void onClick(View view) {
            switch (view.getId()) {
                case 2131624195:
                    // While the switch is off, taps on app rows do nothing.
                    if (!enabled) {
                        break;
                    }
                    // The tag set in onBindViewHolder holds the adapter position, e.g. tag 3 maps
                    // to apps.get(2).
                    int position = (Integer) view.getTag();
                    AppNotifyItem pkg = apps.get(position - 1);
                    pkg.checked = !pkg.checked;
                    notifyItemChanged(position);
                    // Every toggle rewrites the whole stored selection.
                    saveSelection();
                    break;
                default:
                    break;
            }
        }
    }
}
