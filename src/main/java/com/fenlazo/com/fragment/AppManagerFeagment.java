/*
 * Lists apps in a RecyclerView for one tab, tracks which rows are checked and uninstalls the
 * checked ones. Tab index 0 is the user tab; any other index is the system tab. On the system tab,
 * a confirmation dialog leads to a background thread that reports each step to the host activity's
 * handler. On the user tab, each app gets either a root AsyncTask or the non-root uninstall call.
 * Event 33 from the event bus is replayed 500 ms later on uiHandler, which drops the matching
 * pending row. The count, size and click methods all read adapter items, so onCreateView must have
 * created the adapter first.
 */
package com.fenlazo.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.com.AppManagerActivity;
import com.fenlazo.com.R;
import com.fenlazo.com.application.App;
import com.fenlazo.com.customview.CommonDialog;
import com.fenlazo.com.entity.UninstallAppInfo;
import com.fenlazo.com.util.AppManagerUtils;
import com.fenlazo.com.util.FormatUtils;
import com.fenlazo.com.util.ShellUtils;
import com.dormero.cleaner.adapter.AppManagerAdapter;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.event.CleanCallback;
import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.util.LogUtil;
import com.dormero.cleaner.util.TaskExecutor;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AppManagerFeagment extends Fragment implements CleanCallback {

    @BindView(R.id.tv_show)
    TextView mTvShow;
    @BindView(R.id.uninstall_app)
    TextView mUninstall;
    /**
     * Indexes tabTitles and tabColors, so only 0 or 1 is valid. In onUninstallClick, 0 takes the
     * user-app path and any other value takes the system-app path.
     */
    private int tabIndex = 0;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Context context;

    /**
     * Backs the adapter's rows through addPendingUninstall. onDestroy sets it to null; after that
     * addPendingUninstall returns early and clearPendingUninstalls creates a new list.
     */
    private ArrayList<UninstallAppInfo> pendingUninstalls = new ArrayList<>();

    private AppManagerAdapter adapter;

    private String[] tabTitles = new String[]{"USER", "SYSTEM"};
    private int[] tabColors = new int[]{R.color.gray_click, R.color.color_store};
    private View rootView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private AppManagerActivity activity;

    /**
     * Reached through newInstance. The activity passed here hosts the confirmation dialog, and its
     * handler receives the system-uninstall messages.
     */
    @SuppressLint("ValidFragment")
    private AppManagerFeagment(int index, Context context, AppManagerActivity activity) {
        this.tabIndex = index;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Leaves tabIndex at 0 and activity null. The context comes from the host activity when one is
     * returned, and otherwise from the application instance in App.
     */
    @SuppressLint("ValidFragment")
    public AppManagerFeagment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.context = activity.getApplicationContext();
        } else {
            this.context = App.getInstance().getApplicationContext();
        }
    }

    public static AppManagerFeagment newInstance(int index, Context context, AppManagerActivity activity) {
        return new AppManagerFeagment(index, context, activity);
    }

    /**
     * Confirm starts uninstallAll and then dismisses the dialog. Cancel only dismisses, so the
     * checked rows stay checked.
     */
    private void showConfirmDialog(final ArrayList<UninstallAppInfo> uninstallList) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(getResources().getString(R.string.uninstall_sys_confirm_message));
        dialog.setIcon(R.drawable.icon_warning);
        dialog.setTitle(getResources().getString(R.string.uninstall_sys_confirm_title));
        dialog.setCancelEnabled(true);
        dialog.setListener(new CommonDialog.ActionListener() {
            @Override
            public void onConfirm() {
                uninstallAll(uninstallList);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the worker thread started by uninstallAll. It first sends code 101 carrying the app
     * info. It then sends 103 with no payload when ShellUtils.checkRoot fails, or 102 carrying the
     * Boolean result of the system uninstall. Each send is skipped when the activity has no
     * handler.
     */
    private void uninstallApp(UninstallAppInfo info) {
        Handler handler = activity.getHandler();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = info;
            activity.getHandler().sendMessage(msg);
        }
        boolean hasRoot = ShellUtils.checkRoot(context);
        if (!hasRoot) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = 103;
                activity.getHandler().sendMessage(msg);
            }
        } else {
            boolean result = AppManagerUtils.uninstallSystemApp(info, context);
            LogUtil.debug("uninstallSystemApp:" + result);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 102;
                msg.obj = result;
                activity.getHandler().sendMessage(msg);
            }
        }

    }

    /**
     * One thread walks the whole list in order, so the handler gets 101 and then 102 or 103 for
     * one app before the next app starts.
     */
    private void uninstallAll(final ArrayList<UninstallAppInfo> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UninstallAppInfo info : list) {
                    uninstallApp(info);
                }
            }
        }).start();
    }

    /**
     * Both branches keep the text white; only the selected state, the enabled state and the size
     * suffix change. Example: two checked apps of 3 MB and 2 MB give the uninstall label followed
     * by the formatted 5 MB in parentheses.
     */
    private void updateUninstallButton() {

        if (getSelectedCount() > 0) {
            mUninstall.setSelected(true);
            mUninstall.setEnabled(true);
            mUninstall.setTextColor(getResources().getColor(R.color.white));
            mUninstall.setText(getResources().getString(R.string.menu_uninstall) + "(" + getSelectedSizeText() + ")");
        } else {
            mUninstall.setTextColor(getResources().getColor(R.color.white));
            mUninstall.setText(getResources().getString(R.string.menu_uninstall));
            mUninstall.setSelected(false);
            mUninstall.setEnabled(false);
        }
    }

    /**
     * Adds up size over the adapter's checked items. A total of 0 returns an empty string, so
     * checked apps with zero size still produce empty parentheses in the label.
     */
    private String getSelectedSizeText() {
        long size = 0;
        ArrayList<UninstallAppInfo> itms = adapter.getItems();
        for (UninstallAppInfo info : itms) {
            if (info.checked) {
                size += info.size;
            }
        }
        if (size == 0) {
            return "";
        } else {
            return FormatUtils.formatBytesInByte(size);
        }
    }

    private int getSelectedCount() {
        int count = 0;
        ArrayList<UninstallAppInfo> itms = adapter.getItems();
        for (UninstallAppInfo info : itms) {
            if (info.checked) {
                count++;
            }
        }
        return count;
    }

    private void onUninstallClick() {
        LogUtil.debug("uninstallClick" + getSelectedCount());
        // With nothing checked, the only result is a toast; no list is built and nothing is
        // reported.
        if (getSelectedCount() == 0) {
            Toast.makeText(getActivity(), R.string.message_select_uninstall, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<UninstallAppInfo> list = getCheckedApps();
            // Any tab other than 0 reports the system-click event and waits for the dialog; tab 0
            // reports the user-click event and starts uninstalling right away.
            if (tabIndex != 0) {
                UsageReporter.getInstance(context).reportButtonClick("BtnAppManagerSystemUninstallClick");
                showConfirmDialog(list);
            } else {
                UsageReporter.getInstance(context).reportButtonClick("BtnAppManagerUserUninstallClick");
                // Tasks still running from an earlier click stay in the count, and each task
                // started here adds one.
                totalTasks -= completedTasks;
                completedTasks = 0;
                // Example: an earlier click started 3 tasks and 1 has finished. totalTasks becomes
                // 3 - 1 = 2 and completedTasks becomes 0. Two new tasks raise totalTasks to 4, and
                // the progress bar hides when the fourth completion arrives.
                for (int i = 0; i < list.size(); i++) {
                    UninstallAppInfo info = list.get(i);
                    // Root is checked again for each app. Without root, the non-root uninstall
                    // call runs at once on the calling thread and does not change the task
                    // counters.
                    if (ShellUtils.checkRootPermission()) {
                        totalTasks++;
                        new UninstallTask().executeOnExecutor(TaskExecutor
                                .getInstance().getExecutor(), info.pkg);
                    } else {
                        AppManagerUtils.unInstallUserApp(context, info.pkg);
                    }
                }
            }
        }
    }

    /**
     * Shared between onUninstallClick and UninstallTask.handleResult. Both run on the main thread,
     * because clicks and onPostExecute are delivered there.
     */
    private int totalTasks = 0;
    private int completedTasks = 0;

    /**
     * Returns a new list of the same info objects. Later changes to the checked flags do not
     * change which apps a batch already handed to the dialog or the loop contains.
     */
    private ArrayList<UninstallAppInfo> getCheckedApps() {
        ArrayList<UninstallAppInfo> checkedApps = new ArrayList<>();
        ArrayList<UninstallAppInfo> itms = adapter.getItems();
        for (UninstallAppInfo info : itms) {
            if (info.checked) {
                checkedApps.add(info);
            }
        }
        return checkedApps;
    }

    /**
     * An inner class, so each task can reach the fragment's counters, progress bar and context.
     */
    class UninstallTask extends AsyncTask<String, Void, Boolean> {

        private String pkg;

        /**
         * Stores the package on the background thread so that handleResult, which runs later on
         * the main thread, knows which app the result belongs to.
         */
        protected Boolean uninstallInBackground(String... params) {
            pkg = params[0];
            return AppManagerUtils.uninstallUserApp(pkg);
        }

        /**
         * Counts this completion and hides the progress bar once completions equal totalTasks.
         * When the root uninstall returns false, it falls back to the non-root uninstall call for
         * the same package.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            completedTasks++;
            if (completedTasks == totalTasks) {
                hideProgress();
            }
            if (!result) {
                AppManagerUtils.unInstallUserApp(context, pkg);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return uninstallInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread before doInBackground, so the bar is visible while any task is
         * still pending.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(int eventId, long className, Object obj) {
        switch (eventId) {
            case 33: {
                Message msg = uiHandler.obtainMessage();
                msg.obj = obj;
                uiHandler.sendMessageDelayed(msg, 500);
                break;
            }
        }
    }

    /**
     * Removes the first pending entry whose pkg matches. The same index is removed from the
     * adapter, which assumes adapter positions follow pendingUninstalls. Messages still waiting
     * are dropped in onDestroy, before the fragment leaves its host.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String pkg = (String) msg.obj;
            // The null test is repeated on every pass because onDestroy sets the list to null.
            for (int i = 0; pendingUninstalls != null && i < pendingUninstalls.size(); i++) {
                UninstallAppInfo item = pendingUninstalls.get(i);
                if (item.pkg.equals(pkg)) {
                    pendingUninstalls.remove(i);
                    adapter.removeItem(i);
                    break;
                }
            }
            // Runs even when no row matched, so the button always reflects the adapter's current
            // checked items.
            updateUninstallButton();
        }
    };

    /**
     * position indexes the adapter's items. The flag on the item is the source of truth, and the
     * CheckBox is set to match it.
     */
    public void toggleItemChecked(CheckBox checkBox, int position) {
        UninstallAppInfo item = adapter.getItem(position);
        item.checked = !item.checked;
        checkBox.setChecked(item.checked);
        updateUninstallButton();
        LogUtil.error("checked:" + item.checked);
    }

    /**
     * The progress bar becomes visible before the null check, so it shows even when the list has
     * been released. The adapter is handed the same list object on every call.
     */
    public void addPendingUninstall(UninstallAppInfo info) {
        progressBar.setVisibility(View.VISIBLE);
        if (pendingUninstalls == null) {
            return;
        }
        pendingUninstalls.add(info);
        adapter.setItems(pendingUninstalls);
    }

    /**
     * Creates a list if onDestroy released it, then empties it. The adapter is updated only if
     * onCreateView has already built one.
     */
    public void clearPendingUninstalls() {
        if (pendingUninstalls == null) {
            pendingUninstalls = new ArrayList<>();
        }
        pendingUninstalls.clear();
        if (adapter != null) {
            adapter.setItems(pendingUninstalls);
        }
    }

    @OnClick(R.id.uninstall_app)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uninstall_app:
                onUninstallClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so onEvent is delivered from creation
        // until destruction.
        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.bind must run before mRecyclerView or the other
        // bound views are used below.
        rootView = inflater.inflate(R.layout.fragment_app_manager, null);
        ButterKnife.bind(this, rootView);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // The adapter receives this fragment and the tab index along with the RecyclerView.
        adapter = new AppManagerAdapter(getActivity(), this, tabIndex, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Drops messages still waiting out their 500 ms delay, so handleMessage does not run after
        // the list is released below.
        uiHandler.removeCallbacksAndMessages(null);
        if (pendingUninstalls != null) {
            pendingUninstalls.clear();
            pendingUninstalls = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mTvShow is non-null only after binding. tabIndex selects both the title and the
        // background color of the root view.
        if (mTvShow != null) {
            mTvShow.setText(tabTitles[tabIndex]);
            rootView.setBackgroundColor(getResources().getColor(tabColors[tabIndex]));
        }
    }
}
