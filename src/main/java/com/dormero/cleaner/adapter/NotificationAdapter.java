/*
 * Shows NotificationInfo entries in a RecyclerView and keeps this list and
 * NotificationMonitorService's list in step when an entry goes. A swipe plays an explosion effect
 * on the row and removes the entry. A tap removes the entry and fires the notification's content
 * intent. Both paths remove by the same index from the local list and the service, then post event
 * 21 and send the "delete.notification.action" broadcast, so the two lists must share one order.
 */
package com.dormero.cleaner.adapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.view.ItemTouch.ItemTouchAdapter;
import com.dormero.cleaner.view.ItemTouch.ItemTouchViewHolder;

import explosionfield.ExplosionField;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private ArrayList<NotificationInfo> notifications;
    private PackageManager packageManager;
    private ExplosionField explosionField;
    /**
     * Used only to find the on-screen row of a dismissed position.
     */
    private RecyclerView recyclerView = null;
    private Handler handler = new Handler();
    private Context context;
    /**
     * Always removes index 0, because it is posted only when a single entry was left.
     */
    private Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            removeNotification(0);
        }
    };

    public NotificationAdapter(ArrayList<NotificationInfo> notifications, Activity activity, RecyclerView recyclerView) {
        this.notifications = notifications;
        this.context = activity.getApplicationContext();
        this.packageManager = activity.getPackageManager();
        explosionField = ExplosionField.attach2Window(activity);
        this.recyclerView = recyclerView;
    }

    /**
     * A position past the end, e.g. 3 in a 3-entry list, returns without any change. This lets a
     * delayed removal do nothing if the list has emptied meanwhile.
     */
    private void removeNotification(int position) {
        if (notifications.size() < position + 1) {
            return;
        }

        notifications.remove(position);
        notifyItemRemoved(position);
        NotificationMonitorService.removeNotificationAt(position);
        EventBus.post(21, 0L, null);
        context.sendBroadcast(new Intent("delete.notification.action"));
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(2130968660, parent, false));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public int getItemCount() {
        if (notifications == null) {
            return 0;
        }
        return notifications.size();
    }

    /**
     * The effect is drawn on the row while its data still exists. A row with no holder skips the
     * effect, and exceptions from the effect are printed and ignored so the removal still runs.
     */
    @Override
    public void onItemDismiss(int position) {
        if (getItemCount() == 0) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                try {
                    explosionField.explode(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If a second dismiss arrives within the 400 ms wait, the count is still 1, so index 0 is
        // queued again. The bounds check in removeNotification turns that second run into a no-op.
        if (getItemCount() == 1) {
            // the last item is removed after a short delay
            handler.postDelayed(removeRunnable, 400);
        } else {
            removeNotification(position);
        }
    }

    /**
     * The icon falls back to the default activity icon both when the package lookup throws
     * NameNotFoundException and when loadIcon returns null.
     */
    public void bindNotification(ViewHolder holder, final int position) {
        NotificationInfo info = notifications.get(position);
        if (info != null) {
            try {
                // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were
                // uninstalled but kept their data.
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        info.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);

                Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                if (appIcon != null) {
                    holder.icon.setImageDrawable(appIcon);
                } else {
                    holder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
            }

            holder.title.setText(info.getTitle());
            // Selecting the TextView lets it scroll its text when its ellipsize mode is marquee.
            holder.title.setSelected(true);
            holder.content.setText(info.getContent());
            holder.content.setSelected(true);
            holder.time.setText(info.getSubText());
            // The content line is hidden when the text is null or empty. onClick reads the
            // adapter position, since rows shifted by a swipe keep the tag of their old place.
            holder.content_layout.setTag(position);
            holder.content.setVisibility(info.getContent() == null || info.getContent().length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * No notify call is made here, so visible rows change only on a later notify or rebind.
     */
    public void setNotifications(ArrayList<NotificationInfo> notifications) {
        this.notifications = notifications;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.title)
        TextView title;

        @BindView(2131624195)
        TextView content;

        @BindView(R.id.time)
        TextView time;

        @BindView(2131624209)
        LinearLayout content_layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The entry is dropped from both lists and the listeners are told before the content
         * intent is sent. The send runs only on API 18 and above, and a canceled intent is printed
         * and ignored, with the entry already gone. Entries without a StatusBarNotification stay
         * in place when tapped.
         */
        @OnClick(2131624209)
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Guards against a position that is no longer in the list, or a row already removed.
            if (position != RecyclerView.NO_POSITION && position < notifications.size()) {
                NotificationInfo info = notifications.get(position);
                StatusBarNotification statusBarNotification = info.getStatusBarNotification();
                if (statusBarNotification != null) {
                    notifications.remove(position);
                    NotificationMonitorService.removeNotificationAt(position);
                    notifyDataSetChanged();
                    EventBus.post(21, 0L, null);
                    context.sendBroadcast(new Intent("delete.notification.action"));
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (statusBarNotification.getNotification() != null && statusBarNotification.getNotification().contentIntent != null) {
                                statusBarNotification.getNotification().contentIntent.send();
                            }
                        }
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotification((ViewHolder) holder, position);
    }
}
