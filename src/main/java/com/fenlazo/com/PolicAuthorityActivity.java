/*
 * Shows the stored per-package policies in a list grouped into three titled sections, with a
 * background image in place of the list when there is nothing to show. A worker thread reads the
 * rows from FenlazoDatabaseHelper and attaches icons. It then sorts each row into a group, builds
 * a flat list with header positions, and posts message 72. The handler, on the main thread, copies
 * that result into the lists the adapter reads and refreshes the adapter. Loading runs on every
 * onResume and whenever the sql-change or reload-policies broadcast arrives. Both receivers are
 * registered on the application context and unregistered in onDestroy.
 */
package com.fenlazo.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlazo.com.adapter.PolicyAdatper;
import com.fenlazo.com.db.FenlazoDatabaseHelper;
import com.fenlazo.com.entity.UidPolicy;
import com.fenlazo.com.receiver.SqlChangedReceiver;
import com.fenlazo.com.util.Helper;
import com.fenlazo.com.util.HttpUtils;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.util.LogUtil;

import java.util.ArrayList;
import java.util.TreeSet;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class PolicAuthorityActivity extends BaseActivity {
    private PolicyAdatper adapter;
    private Context context;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.bg_image_view)
    ImageView bgImageView;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Multiplier on the platform's default scroll friction, used in applyScrollFriction. At 4.0
     * the friction is four times the default, so flings slow down faster.
     */
    private float frictionScale = 4.0f;
    private IntentFilter filter;

    /**
     * policies and headerPositions are filled on the worker thread while it holds the lock on
     * policies. The displayed lists, which the adapter reads, change only in handler. allPolicies
     * keeps the ungrouped database rows.
     */
    private ArrayList<UidPolicy> policies = new ArrayList<>();
    /**
     * Indexes in policies of the header rows; a TreeSet keeps them sorted and unique.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<>();
    /**
     * The adapter holds these exact instances from initListView, so they must be updated in place
     * with clear and addAll, never reassigned.
     */
    private ArrayList<UidPolicy> displayedPolicies = new ArrayList<>();
    private TreeSet<Integer> displayedHeaders = new TreeSet<>();
    private ArrayList<UidPolicy> allPolicies = new ArrayList<>();
    /**
     * Created with the activity but registered only in onResume.
     */
    private ReloadReceiver reloadReceiver = new ReloadReceiver();

    /**
     * Each call starts a new thread. Concurrent calls run one after another on the policies lock,
     * and each finished load posts its own message 72.
     */
    private void loadPolicies() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.errorTagged("PermissionService", "\u52a0\u8f7d\u6388\u6743\u754c\u9762\u6570\u636e\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                // One load at a time fills the shared lists; handler reads them under this lock.
                synchronized (policies) {
                    // The database read happens inside the lock, so a second load waits until the
                    // first has rebuilt the lists.
                    ArrayList<UidPolicy> dbResult = FenlazoDatabaseHelper.getPolicies(context);
                    // allPolicies holds every row as read, before headers are inserted; the
                    // handler later passes on its size.
                    allPolicies.clear();
                    allPolicies.addAll(dbResult);
                    policies.clear();
                    headerPositions.clear();
                    ArrayList<UidPolicy> normal = new ArrayList<UidPolicy>();
                    ArrayList<UidPolicy> allowed = new ArrayList<UidPolicy>();
                    ArrayList<UidPolicy> denyed = new ArrayList<UidPolicy>();
                    for (UidPolicy policy : dbResult) {
                        // Looks up the icon by package name. When none is found, the row gets the
                        // logo48 resource instead of a drawable.
                        Drawable drawable = Helper.loadPackageIcon(context, policy.packageName);
                        if (drawable == null) {
                            if (!TextUtils.isEmpty(policy.name)) {
                                policy.iconRes = R.drawable.logo48;
                            } else {
                                policy.iconRes = R.drawable.logo48;
                            }
                        } else {
                            policy.drawable = drawable;
                        }
                        // Grouping: until == 0 with the allow policy resource goes to normal and
                        // is marked allow. until == 0 with any other resource goes to denyed. Any
                        // nonzero until goes to allowed, whatever its policy.
                        if (policy.until == 0) {
                            if (R.string.allow == policy.getPolicyResource()) {
                                policy.allow = true;
                                normal.add(policy);
                            } else {
                                denyed.add(policy);
                            }
                        } else {
                            allowed.add(policy);
                        }
                    }

                    // Each group is preceded by a header entry whose position is recorded
                    if (normal.size() > 0) {
                        // Header rows are bare UidPolicy objects with only label set.
                        UidPolicy empty = new UidPolicy();
                        empty.label = context.getResources().getString(R.string.tab_gray);
                        policies.add(empty);
                        policies.addAll(normal);
                        // Example with 3 normal rows: the header sits at index 0 and the rows at 1
                        // to 3, so size is 4 and the recorded position is 4 - 3 - 1 = 0. If 2
                        // denied rows follow, their header lands at index 4, size becomes 7, and 7
                        // - 2 - 1 = 4.
                        headerPositions.add(policies.size() - normal.size() - 1);
                    }
                    if (denyed.size() > 0) {
                        UidPolicy empty = new UidPolicy();
                        empty.label = context.getResources().getString(R.string.tab_denied);
                        policies.add(empty);
                        policies.addAll(denyed);
                        headerPositions.add(policies.size() - denyed.size() - 1);
                    }
                    // A group with no rows adds neither a header nor a position, so an empty
                    // database leaves both lists empty.
                    if (allowed.size() > 0) {
                        UidPolicy empty = new UidPolicy();
                        empty.label = context.getResources().getString(R.string.tab_allowed);
                        policies.add(empty);
                        policies.addAll(allowed);
                        headerPositions.add(policies.size() - allowed.size() - 1);
                    }
                    // Sent while the lock is still held; the handler runs later on the main thread
                    // and takes the lock itself before copying.
                    Message msg = new Message();
                    msg.what = 72;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created in a field initializer, so it runs on the thread that constructed the activity,
     * which is the main thread. Only message 72 is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 72:
                    // context is the application context set in onCreate; the check skips updates
                    // that arrive before it is set.
                    if (null != context) {
                        // The displayed lists are emptied and the adapter notified before the
                        // copy. The copy itself is made under the worker's lock, so it never reads
                        // a half-built list.
                        displayedPolicies.clear();
                        displayedHeaders.clear();
                        adapter.notifyDataSetChanged();

                        synchronized (policies) {
                            displayedPolicies.addAll(policies);
                            displayedHeaders.addAll(headerPositions);

                            LogUtil.errorTagged("TAG", "\u957f\u5ea6\u662f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + allPolicies.size());
                            // Passes the handler itself and the count of ungrouped rows, headers
                            // excluded, to HttpUtils.weatherShowGcAd.
                            HttpUtils.weatherShowGcAd(context, this, allPolicies.size());
                        }
                        adapter.notifyDataSetChanged();
                        // Headers count toward the size. A header is only added together with at
                        // least one row, so a size of 1 or more means at least one policy is
                        // shown.
                        if (displayedPolicies.size() >= 1) {
                            bgImageView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            bgImageView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Triggered by the "com.fenlazo.com.sqlchange" broadcast, registered in initListView and
     * unregistered in onDestroy.
     */
    private SqlChangedReceiver sqlChangedReceiver = new SqlChangedReceiver() {
        // Any matching broadcast triggers a full reload; the intent's contents are ignored.
        public void onReceive(Context context, Intent intent) {
            loadPolicies();
        }
    };

    private void initListView() {
        // The adapter gets the displayed lists, not the worker's lists, so it only sees data
        // copied on the main thread. It is attached to the ListView later, in onResume.
        adapter = new PolicyAdatper(context, displayedPolicies, displayedHeaders);
        registerSqlReceiver();
        OverScrollDecoratorHelper.setUpOverScroll(listView);
    }

    private void registerSqlReceiver() {
        // Registration uses the application context, so unregisterSqlReceiver must use the same
        // context.
        filter = new IntentFilter(SqlChangedReceiver.ACTION);
        // Android 14 refuses a receiver registered without saying whether it is exported
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(sqlChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(sqlChangedReceiver, filter);
        }
    }

    private void applyScrollFriction() {
        // ListView.setFriction exists only from API 11 (Honeycomb), hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new Object() {
                public void apply(Activity activity) {
                    listView.setFriction(ViewConfiguration.getScrollFriction()
                            * frictionScale);
                }
            }.apply(this);
        }
    }

    /**
     * Reloads on the "com.fenlazo.com.reload.policies" broadcast; registered in onResume.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPolicies();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The application context is used for database access, resources and receiver
        // registration, so none of these keep a reference to the activity.
        context = getApplicationContext();
        setContentView(R.layout.activity_policlist);
        // mTitle must be bound after setContentView for this to work. The activity title is shown
        // in the layout's own title view because the toolbar's title is turned off below.
        mTitle.setText(getTitle());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Relies on getSupportActionBar being non-null once the toolbar is installed as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initListView();
        applyScrollFriction();

    }

    private void unregisterSqlReceiver() {
        context.unregisterReceiver(sqlChangedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are removed from the application context they were registered on.
        unregisterSqlReceiver();
        unregisterReloadReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the screen; other items are passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void unregisterReloadReceiver() {
        context.unregisterReceiver(reloadReceiver);
    }

    private void registerReloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenlazo.com.reload.policies");
        // Android 14 refuses a receiver registered without saying whether it is exported
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(reloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(reloadReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts a fresh load on each resume; the result arrives later through the handler.
            // Any exception thrown while starting it is ignored, so the resume continues.
            loadPolicies();
        } catch (Exception e) {
        }
        // The "com.fenlazo.com.reload.policies" broadcast also reloads the list.
        registerReloadReceiver();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, reporting a view-open named
        // "PoliceAuthority".
        UsageReporter.getInstance(this).reportViewOpen("PoliceAuthority");
    }
}
