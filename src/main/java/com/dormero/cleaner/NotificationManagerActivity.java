/*
 * Lists the notifications held by NotificationMonitorService in a RecyclerView and clears them one
 * at a time when the clean button is pressed. The activity keeps its own shallow copy of the
 * service's static list. EventBus event 20 replaces that copy when the size or package order
 * differs, and events 20 and 21 both refresh the empty-state views. Cleaning posts
 * refreshRunnable, which dismisses the first adapter item every 400 ms while the service list is
 * non-empty, then opens the result screen with the count captured at click time. onPause stops
 * that loop, and onStart closes the screen when the quiet-notifications preference is off.
 */
package com.dormero.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormero.cleaner.adapter.NotificationAdapter;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.view.BBaseActivity;
import com.dormero.cleaner.view.ItemTouch.NotificationItemTouchHelperCallback;

import java.util.ArrayList;

public class NotificationManagerActivity extends BBaseActivity implements CleanCallback {
    private NotificationAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.clean_notifications_btn)
    Button mCleanAllBtn;
    @BindView(R.id.notification_no_notification_text)
    TextView mNoNotificationText;

    @BindView(R.id.notification_data_layout)
    LinearLayout mDataLayout;
    /**
     * The list the adapter shows. It is replaced with a fresh clone rather than edited in place.
     */
    private ArrayList<NotificationInfo> notifications;

    private Handler handler = new Handler();
    private final int refreshInterval = 400;
    /**
     * Read from the launch extra, and true when the extra is absent.
     */
    private boolean canBackHome = false;
    /**
     * Set by the RecyclerView touch listener. While it is true, event 20 leaves the adapter's list
     * alone.
     */
    private boolean isTouching = false;

    /**
     * The number of items shown when the clean button was pressed. It is later passed to the
     * result screen as a string.
     */
    private int cleanedCount = 0;

    /**
     * When the listener is not enabled, the manager starts in a new task and clears any existing
     * one. Otherwise it joins the caller's task. The extra key must match the one read in
     * onCreate.
     */
    public static void launch(Context context, boolean canBackHome) {
        Intent intent = new Intent(context, NotificationManagerActivity.class);
        if (!NotificationMonitorService.isListenerEnabled(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("canbackhome", canBackHome);
        context.startActivity(intent);
    }

    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            // Each tick removes adapter position 0, but only while the service still holds
            // entries.
            if (NotificationMonitorService.notificationInfos.size() > 0) {
                if (adapter != null) {
                    adapter.onItemDismiss(0);
                }
            }

            updateEmptyState();

            // The loop re-posts itself while the service list is non-empty. Once that list is
            // empty, it passes 4 and cleanedCount to BoostResultActivity and closes this screen.
            if (NotificationMonitorService.notificationInfos.size() > 0) {
                handler.postDelayed(refreshRunnable, refreshInterval);
            } else {
                BoostResultActivity.start(NotificationManagerActivity.this, 4,
                        String.valueOf(cleanedCount));
                finish();
            }
        }
    };

    /**
     * Returns true for a null or empty local copy, so event 20 always re-clones in that state.
     * Otherwise it compares sizes, then package names case-insensitively by position. Local [a, b]
     * against service [b, a] counts as changed. Matching packages in matching order count as
     * unchanged even if other fields differ.
     */
    private boolean isNotificationListChanged() {
        if (notifications == null || notifications.size() == 0) {
            return true;
        }

        if (notifications.size() != NotificationMonitorService.notificationInfos.size()) {
            return true;
        }

        for (int i = 0; i < notifications.size(); i++) {
            if (!notifications.get(i).getPackageName().equalsIgnoreCase(NotificationMonitorService.notificationInfos.get(i).getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes by the adapter's count, not the service list. When the adapter is empty, it also
     * cancels the monitor notification.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            mDataLayout.setVisibility(View.GONE);
            NotificationHelper.getInstance(this).cancelMonitorNotification();
            mNoNotificationText.setVisibility(View.VISIBLE);
        } else {
            mDataLayout.setVisibility(View.VISIBLE);
            mNoNotificationText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(int what, long arg, Object obj) {
        switch (what) {
            // The clone is a shallow copy, so the adapter gets its own list holding the same
            // items. While a finger is down the copy and the adapter are left alone so a swipe is
            // not disrupted. The next event then still finds the change.
            case 20:
                if (!isTouching && isNotificationListChanged()) {
                    try {
                        notifications = (ArrayList<NotificationInfo>) NotificationMonitorService.notificationInfos.clone();
                    } catch (Exception e) {
                        // If the clone fails, an empty list is used instead, so the adapter never
                        // receives null.
                        notifications = new ArrayList<>();
                    }
                    if (adapter != null) {
                        adapter.setNotifications(notifications);
                        adapter.notifyDataSetChanged();
                    }
                }
                updateEmptyState();
                break;
            // Event 21 only refreshes the empty-state views.
            case 21:
                updateEmptyState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (canBackHome) {
        }

        super.onBackPressed();
    }

    @OnClick({R.id.clean_notifications_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_notifications_btn:
                UsageReporter.getInstance(this).reportButtonClick("BtnNotificationCleanerAll");

                // The count is captured before the loop starts removing items. post runs the first
                // tick on the next pass of the main loop.
                cleanedCount = adapter.getItemCount();
                handler.post(refreshRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        // The default of true applies when the activity is started without the extra.
        canBackHome = getIntent().getBooleanExtra("canbackhome", true);
        setContentView(R.layout.activity_notification_manager);

        setStatusBarColor(this.getResources().getColor(R.color.notification_status_bar_color));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);

        // The adapter is built on a shallow clone of the service list, so removing adapter rows
        // does not resize the service's own list object.
        try {
            notifications = (ArrayList<NotificationInfo>) NotificationMonitorService.notificationInfos.clone();
        } catch (Exception e) {
            notifications = new ArrayList<>();
        }
        adapter = new NotificationAdapter(notifications, this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // Swipe handling goes through a callback that wraps the adapter.
        itemTouchHelper = new ItemTouchHelper(new NotificationItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        updateEmptyState();
        // Returns false so touches still reach the RecyclerView and ItemTouchHelper. The listener
        // only records whether a finger is down.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_manager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Settings opens NotificationSetActivity. Home finishes this screen and returns true,
            // so the event is consumed.
            case R.id.action_settings:
                NotificationSetActivity.start(this);
                break;
            case android.R.id.home:
                if (canBackHome) {
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending tick so the cleaning loop stops while the screen is not in front.
        // Pressing clean again restarts it.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UsageReporter.getInstance(this).reportViewOpen("NotificationManagerView");

        // When the preference is off, the service's static list is cleared and the screen closes.
        // The return skips the guide dialog.
        if (!AppPreferences.getInstance(NotificationManagerActivity.this).isQuietNotificationsSwitch()) {
            NotificationMonitorService.notificationInfos.clear();
            this.finish();
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            // The delete guide is shown only when items exist and the preference flag is set.
            // dismissNotificationDeleteGuide is called right after it is shown.
            if (AppPreferences.getInstance(NotificationManagerActivity.this).isNotificationDeleteGuide()) {
                GuideDialog dialog = new GuideDialog();
                dialog.show(this.getSupportFragmentManager(), "GuideDialog");
                AppPreferences.getInstance(NotificationManagerActivity.this).dismissNotificationDeleteGuide();
            }
        }
    }
}
