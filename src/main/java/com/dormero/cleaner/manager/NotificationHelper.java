/*
 * Builds and posts this app's status-bar notifications and handles the actions their buttons
 * start. A single shared instance holds the application context and a NotificationManagerCompat,
 * and it creates one low-importance channel on Android 8 and later. Each notification kind is
 * posted under its own fixed ID, so posting again replaces only that kind and the matching cancel
 * method removes it. The home notification fills a RemoteViews through populateViews and wires
 * each button to an activity or broadcast. The calculator launcher and the background blacklist
 * loader are separate paths that share only the stored context.
 */
package com.dormero.cleaner.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import com.dormero.cleaner.R;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenlazo.com.MainActivity;
import com.fenlazo.com.application.App;
import com.dormero.cleaner.MemoryBoostActivity;
import com.dormero.cleaner.NotificationManagerActivity;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.bean.AppNotifyItem;
import com.dormero.cleaner.bean.Whitelist;
import com.dormero.cleaner.network.NetworkHelper;
import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.ApkUtils;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.util.BitmapUtil;
import com.dormero.cleaner.util.LogUtil;
import com.dormero.cleaner.util.TaskExecutor;
import com.dormero.cleaner.view.NotificationMemoryView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public entry point relies on the context set by getInstance, so callers go through the
 * singleton rather than constructing their own helper.
 */
public class NotificationHelper {


    /**
     * Lazily created by the first getInstance call; later calls return it whatever context they
     * pass.
     */
    private static NotificationHelper instance;

    /**
     * Java runs field initializers before the constructor body, so CHANNEL_ID and the ID constants
     * are already set here even though they are declared further down.
     */
    private NotificationHelper(Context context) {
        // Keeping the application context means an Activity passed in is not held for the life of
        // the static instance.
        this.context = context.getApplicationContext();
        notificationManager = NotificationManagerCompat.from(this.context);
        // Channels exist only from API 26 (Android 8). From then on the channel's low importance
        // applies to every notification here, and the per-notification priority values set below
        // take effect only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The instance is created on the first call, and the context passed then is the only one ever
     * used.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }


    private static final String CHANNEL_ID = "cleaner";
    private NotificationManagerCompat notificationManager;
    private Context context;
    /**
     * 180 × 60 × 1000 = 10,800,000 ms, which is three hours and fits in an int before widening to
     * long.
     */
    private final long UPDATE_INTERVAL_MS = 180 * 60 * 1000;

    /**
     * Each kind of notification has its own ID. notify with an ID already shown replaces that
     * notification, and cancel with the same ID removes it.
     */
    private final int ID_SERVICE = 0x10;
    private final int ID_CLEAN = 0x20;
    private final int ID_RESERVED = 0x30;
    private final int ID_UPDATE = 0x40;
    private final int ID_HOME = 0x50;
    private final int ID_MONITOR = 0x60;
    private final int ID_ROOT_UPDATE = 0x70;

    //显示ROOT权限通知
    public void showRootUpdateNotification() {
        // Falls back to the application singleton. If both are null, nothing is posted and no
        // usage is reported.
        if (context == null) {
            context = App.getInstance();
        }
        if (context == null) {
            return;
        }
        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        clickIntent.putExtra("notification_root_update_click", true);
        // Request codes differ between every PendingIntent in this class. Two intents that differ
        // only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one with
        // the other.
        PendingIntent clickPi = PendingIntent.getActivity(context, 120, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.notification_app_layout);
        rvs.setTextViewText(R.id.app_name, context.getString(R.string.notification_root_update_value));
        rvs.setTextViewText(R.id.action, context.getString(android.R.string.ok));

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.status_icon_thunder)
                .setContent(rvs)
                .setContentIntent(clickPi)
                .setTicker(context.getString(R.string.notification_root_update_value))
                .build();
        // Assigning instead of OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so a tap both
        // opens MainActivity and removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        // A failure while posting is only logged. The page report below still runs either way.
        try {
            notificationManager.notify(ID_ROOT_UPDATE, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UsageReporter.getInstance(context).reportPage("NotificationUpdateRootPush");
    }

    //显示更新通知
    public void showUpdateNotification() {
        // The tap sends a broadcast with this bare action string, so whatever receiver handles the
        // update must register exactly this action.
        Intent clickIntent = new Intent("notification_update_action");
        PendingIntent clickPi = PendingIntent.getBroadcast(context, 110, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.notification_app_layout);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.status_icon_thunder)
                .setContentIntent(clickPi)
                .setTicker(context.getString(R.string.update_check))
                .setContent(rvs)
                .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        notificationManager.notify(ID_UPDATE, notification);
        UsageReporter.getInstance(context).reportPage("NotificationUpdatePush");
    }

    public void showMonitorNotification() {
        // Reads the static list kept by NotificationMonitorService. With no captured
        // notifications, any monitor notification already showing is left as it is.
        if (NotificationMonitorService.notificationInfos == null
                || NotificationMonitorService.notificationInfos.size() == 0) {
            return;
        }
        Intent clickIntent = new Intent(context, NotificationManagerActivity.class);
        clickIntent.putExtra("canbackhome", false);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent clickPi = PendingIntent.getActivity(context, 10, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.notification_monitor_layout);
        // Only as many icon slots are shown as there are captured entries, up to three. For
        // example, two entries show the first and second slots and hide the third.
        rvs.setViewVisibility(R.id.app_icon_second, NotificationMonitorService.notificationInfos.size() >= 2 ? View.VISIBLE : View.GONE);
        rvs.setViewVisibility(R.id.app_icon_third, NotificationMonitorService.notificationInfos.size() >= 3 ? View.VISIBLE : View.GONE);

        // Icons come from the first three entries in list order. Any further entries add to the
        // count in the title but get no icon.
        if (NotificationMonitorService.notificationInfos.size() >= 1) {
            setAppIcon(rvs, NotificationMonitorService.notificationInfos.get(0).getPackageName(), R.id.app_icon_first);
        }
        if (NotificationMonitorService.notificationInfos.size() >= 2) {
            setAppIcon(rvs, NotificationMonitorService.notificationInfos.get(1).getPackageName(), R.id.app_icon_second);
        }
        if (NotificationMonitorService.notificationInfos.size() >= 3) {
            setAppIcon(rvs, NotificationMonitorService.notificationInfos.get(2).getPackageName(), R.id.app_icon_third);
        }
        String sizeStr = String.valueOf(NotificationMonitorService.notificationInfos.size());
        String contentText = context.getString(R.string.notification_monitor_text, sizeStr);
        SpannableString sp = new SpannableString(contentText);
        // The whole title is painted black first. The second span then recolours the tail, and
        // spans applied later take precedence where they overlap.
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, contentText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Red runs from the first occurrence of the count to the end of the text. For example,
        // with 7 entries, sizeStr is "7" and everything from the first "7" in the formatted string
        // onward turns red.
        sp.setSpan(new ForegroundColorSpan(Color.RED), contentText.indexOf(sizeStr), contentText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rvs.setTextViewText(R.id.title, sp);
        // The same RemoteViews is used for both the collapsed and expanded views. setOngoing keeps
        // the notification from being swiped away, so only cancelMonitorNotification removes it.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.status_monitor_icon)
                .setCustomBigContentView(rvs)
                .setContent(rvs)
                .setContentIntent(clickPi)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        notificationManager.notify(ID_MONITOR, notification);
    }

    public void cancelMonitorNotification() {
        notificationManager.cancel(ID_MONITOR);
    }

    public void cancelServiceNotification() {
        // Clears the shared flag that showHomeNotification sets, so BackService sees the home
        // notification as gone.
        BackService.serviceRunning = false;
        notificationManager.cancel(ID_SERVICE);
    }

    public void cancelCleanNotification() {
        notificationManager.cancel(ID_CLEAN);
    }

    /**
     * Draws an installed app's icon into a RemoteViews slot at 50 × 50 pixels. A missing package
     * or a null drawable falls back to the system default activity icon.
     */
    private void setAppIcon(RemoteViews rvs, String packageName, int iconId) {
        Bitmap bitmap = null;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup still find a package that was removed but
            // left data behind.
            Drawable drawable = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES)
                    .applicationInfo.loadIcon(context.getPackageManager());
            if (drawable != null) {
                bitmap = BitmapUtil.toBitmapScaled(drawable, 50, 50);
            } else {
                bitmap = BitmapUtil.toBitmapScaled(context.getPackageManager().getDefaultActivityIcon(),
                        50, 50);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bitmap = BitmapUtil.toBitmapScaled(context.getPackageManager().getDefaultActivityIcon(),
                    50, 50);
        }
        // RemoteViews carries a Bitmap rather than a Drawable, which is why the icon is rasterised
        // first.
        rvs.setImageViewBitmap(iconId, bitmap);
    }

    /**
     * Posts the persistent home toolbar under ID_SERVICE. Each call rebuilds every view, so
     * calling it again refreshes the Wi-Fi, ringer, CPU and RAM readings.
     */
    public void showHomeNotification() {
        Intent clickIntent = new Intent(context, MainActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RemoteViews rvs = null;
        // A theme value of 1 picks the first layout, and any other value picks the second. Both
        // layouts must contain every view ID that populateViews sets.
        if (AppPreferences.getInstance(context).getNotificationTheme() == 1) {
            rvs = new RemoteViews(context.getPackageName(), R.layout.statusbar_home_layout);
        } else {
            rvs = new RemoteViews(context.getPackageName(), R.layout.statusbar_home_layout2);
        }
        PendingIntent clickPi = PendingIntent.getActivity(context, 80, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        populateViews(rvs);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cartoon_coolmster3)
                .setCustomBigContentView(rvs)
                .setContent(rvs)
                .setContentIntent(clickPi)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Notification.priority is a plain int field, so the assignment itself raises no
                // exception.
                notification.priority = Integer.MAX_VALUE;
            } catch (Exception e) {
                notification.priority = Notification.PRIORITY_HIGH;
            }
        }

        // Set just before posting, and cleared again by cancelServiceNotification.
        BackService.serviceRunning = true;
        notificationManager.notify(ID_SERVICE, notification);
    }

    /**
     * Fills the toolbar in place: labels, Wi-Fi and ringer state, CPU temperature with its icon, a
     * click target for each button, and a RAM usage figure and gauge. Every value is read once per
     * call, so nothing updates until showHomeNotification runs again.
     */
    private void populateViews(RemoteViews rvs) {
        rvs.setTextViewText(R.id.home, context.getString(R.string.notification_home));
        rvs.setTextViewText(R.id.cpu, context.getString(R.string.notification_cpu));
        rvs.setTextViewText(R.id.clarer, context.getString(R.string.notification_clarer));
        rvs.setTextViewText(R.id.calculator, context.getString(R.string.notification_calculator));
        // The icon only shows whether Wi-Fi is on. Tapping it sends the notification_wifi
        // broadcast set up below.
        if (NetworkHelper.getInstance().isWifiEnabled(context)) {
            rvs.setImageViewResource(R.id.wifi, R.mipmap.status_newwifi_open);
        } else {
            rvs.setImageViewResource(R.id.wifi, R.mipmap.status_newwifi_default);
        }


        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager is handled like any non-silent mode, so the default ringer icon and
        // label are shown.
        if (am != null && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            rvs.setImageViewResource(R.id.ringer, R.mipmap.status_newrings_quite);
            rvs.setTextViewText(R.id.ringer_value, context.getString(R.string.notification_ringer_quite));
        } else {
            rvs.setImageViewResource(R.id.ringer, R.mipmap.status_newrings_default);
            rvs.setTextViewText(R.id.ringer_value, context.getString(R.string.notification_ringer));
        }
        // The number is shown as read, with the unit suffix chosen by the preference. The
        // conversion below only affects which icon is picked.
        int cpuTemperature = ApkUtils.getCpuTemperature(context);

        // 0 means Celsius; Fahrenheit is converted back to Celsius for the icon thresholds
        if (AppPreferences.getInstance(context).getCpuTempType() == 0) {
            rvs.setTextViewText(R.id.cpu_value, cpuTemperature + context.getString(R.string.cpu_celcius));
        } else {
            rvs.setTextViewText(R.id.cpu_value, cpuTemperature + context.getString(R.string.cpu_fahrenheit));
            cpuTemperature = (int) ((cpuTemperature - 32) / 1.8f);
        }
        // Thresholds are in Celsius. For example, a Fahrenheit reading of 113 gives (113 − 32) /
        // 1.8 = 45, which falls in the middle band: above 25 and below 50. A reading of 50 or more
        // gets the large icon.
        if (cpuTemperature <= 25) {
            rvs.setImageViewResource(R.id.cpu_icon, R.mipmap.status_newcpu_xiao);
        } else if (cpuTemperature > 25 && cpuTemperature < 50) {
            rvs.setImageViewResource(R.id.cpu_icon, R.mipmap.status_newcpu_zhong);
        } else {
            rvs.setImageViewResource(R.id.cpu_icon, R.mipmap.status_newcpu_da);
        }


        Intent homeIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new copy. The extra tells it which button was tapped.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeIntent.putExtra("notification_click_event_action", "BtnNotificationHome");
        PendingIntent homePi = PendingIntent.getActivity(
                context, 20, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.status_icon, homePi);

        // This and the next PendingIntent both target MemoryBoostActivity and differ only in
        // extras. Request codes 30 and 40 keep them as two separate PendingIntents.
        Intent cpuIntent = new Intent(context, MemoryBoostActivity.class);
        cpuIntent.putExtra("notification_cpu_click", true);
        cpuIntent.putExtra("notification_click_event_action", "BtnNotificationCpu");
        PendingIntent cpuPi = PendingIntent.getActivity(
                context, 30, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.cpu_value_layout, cpuPi);

        Intent clarerIntent = new Intent(context, MemoryBoostActivity.class);
        clarerIntent.putExtra("notification_from_click", true);
        clarerIntent.putExtra("notification_click_event_action", "BtnNotificationBoost");
        PendingIntent clarerPi = PendingIntent.getActivity(
                context, 40, clarerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.clear_layout, clarerPi);

        // The calculator, wifi and ringer buttons send broadcasts, so the handling receiver has to
        // match these action strings exactly.
        // They name the package: from Android 8 a manifest receiver gets no implicit broadcast.
        PendingIntent calcPi = PendingIntent.getBroadcast(
                context, 50, new Intent("notification_calculator").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.calculator_layout, calcPi);

        PendingIntent wifiPi = PendingIntent.getBroadcast(
                context, 60, new Intent("notification_wifi").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.wifi_layout, wifiPi);

        PendingIntent ringerPi = PendingIntent.getBroadcast(
                context, 70, new Intent("notification_ringer").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rvs.setOnClickPendingIntent(R.id.ringer_layout, ringerPi);
        // The percentage below divides by total, so it depends on getTotalRam returning a non-zero
        // value.
        long total = ApkUtils.getTotalRam(context);
        long available = ApkUtils.getAvailableRam(context);
        // This is the used share, computed in long with the multiply before the
        // divide. For example, total 4000 and available 1000 give (3000 × 100) / 4000 = 75.
        long usedPercent = (total - available) * 100 / total;
        rvs.setTextViewText(R.id.percent_value, usedPercent + "%");
        int width = context.getResources().getDimensionPixelSize(
                R.dimen.statusbar_icon_size);
        int height = context.getResources().getDimensionPixelSize(
                R.dimen.statusbar_icon_size);
        // RemoteViews cannot hold a custom View. The gauge is measured and laid out off-screen at
        // the status-bar icon size, and its drawing-cache bitmap is sent instead.
        NotificationMemoryView memoryView = new NotificationMemoryView(context);
        memoryView.measure(width, height);
        memoryView.layout(0, 0, width, height);
        memoryView.setDrawingCacheEnabled(true);
        memoryView.setPercent((int) usedPercent);
        // setPercent is called before getDrawingCache, so the bitmap shows the current percentage.
        rvs.setImageViewBitmap(R.id.memory_icon, memoryView.getDrawingCache());
    }

    /**
     * Tries candidate names in order and stops at the first one that launches. The first candidate
     * is a package found by name search. If none launches, it falls back to the generic calculator
     * intent and then to a toast.
     */
    public void openCalculatorApp() {
        List<String> packageNames = new ArrayList<>();
        String calcPackage = findCalculatorPackage();
        if (!TextUtils.isEmpty(calcPackage)) {
            packageNames.add(calcPackage);
        }
        // Each string is passed to getLaunchIntentForPackage as a package name. Strings with no
        // launchable package return null and are skipped, so repeated entries only cost an extra
        // lookup.
        packageNames.add("com.android.calculator2");
        packageNames.add("com.android.calculator2.Calculator");
        packageNames.add("com.pantech.app.calculator");
        packageNames.add("com.pantech.app.calculator.SkyEngCalculator");
        packageNames.add("com.pantech.app.calculator");
        packageNames.add("com.pantech.app.calculator.SkyEngCalculator");
        packageNames.add("com.htc.calculator");
        packageNames.add("com.htc.calculator.Calculator");
        packageNames.add("com.sec.android.app.popupcalculator");
        packageNames.add("com.sec.android.app.popupcalculator.Calculator");
        packageNames.add("com.android.calculator3");
        packageNames.add("com.android.calculator3.Calculator");
        packageNames.add("com.sec.android.app.calculator");
        packageNames.add("com.sec.android.app.calculator.Calculator");
        packageNames.add("com.android.calculator2.CalculatorActivity");
        packageNames.add("com.meizu.flyme.calculator");
        packageNames.add("cn.nubia.calculator2.preset");
        packageNames.add("com.sec.android.app.popupcalculator");
        packageNames.add("com.htc.calculator.widget");
        boolean calculatorExist = false;
        for (String pkgName : packageNames) {
            if (launchApp(context, pkgName)) {
                calculatorExist = true;
                break;
            }
        }
        // Reached only when every candidate returned false from launchApp.
        if (!calculatorExist) {
            openCalculator(context);
        }
    }

    /**
     * Returns true only when a launch intent exists and startActivity does not throw. A false
     * result lets openCalculatorApp move on to the next name.
     */
    private boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The shade is collapsed before starting the activity, so the launched app is not hidden
        // behind the expanded notification panel.
        collapseStatusBar(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Collapses the notification shade through the hidden status-bar service using reflection. Any
     * failure is only logged: a missing service, a missing method, or a null service that throws
     * NullPointerException.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            // API 16 and earlier expose collapse(). Later releases renamed it collapsePanels().
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last resort after every package name has failed. If no activity handles the action, the
     * shade is collapsed and a toast reports that no app was found.
     */
    private void openCalculator(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.Calculator");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            collapseStatusBar(context);
            Toast.makeText(context.getApplicationContext(), context.
                    getResources().getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first installed package whose name contains the lowercase text "calculator", in
     * the order the package manager lists them, or null if none matches. The match is
     * case-sensitive.
     */
    private String findCalculatorPackage() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
        if (pkgInfos != null) {
            for (PackageInfo pkg : pkgInfos) {
                if (pkg.packageName.contains("calculator")) {
                    return pkg.packageName;
                }
            }
        }
        return null;
    }

    /**
     * Builds the quiet-notification blacklist only when none is stored yet. A stored non-empty
     * string means the loader never runs again.
     */
    public void loadAppBlackList() {
        String quietAppList = AppPreferences.getInstance(context).getQuietNotificationsBackList();
        // TextUtils.isEmpty already covers both null and a zero length.
        if (TextUtils.isEmpty(quietAppList) || quietAppList.length() == 0) {
            BlackListLoader task = new BlackListLoader();
            LogUtil.errorTagged("LoadAppBlackList", "开始加载");
            task.executeOnExecutor(TaskExecutor.getInstance().getExecutor());
        }
    }

    /**
     * Scans installed packages on the shared executor's thread. onPostExecute then runs on the
     * main thread and saves the result as one comma-joined preference string.
     */
    private class BlackListLoader extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> list = new ArrayList<String>();

            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            List<String> protects = getProtectedPackages();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // An app counts as system only if it is preinstalled and has never been updated.
                // For example, a preinstalled app updated from the store has
                // FLAG_UPDATED_SYSTEM_APP set, so it is treated as user-installed and can enter
                // the list.
                boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        && (packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                String pkgName = packageInfo.packageName;
                if (!isSystem) {
                    String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    AppNotifyItem appItem = new AppNotifyItem();
                    appItem.label = appName;
                    appItem.packageName = pkgName;
                    appItem.checked = true;
                    // Packages in either whitelist are kept off the blacklist.
                    if (!protects.contains(pkgName)) {
                        list.add(pkgName);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> blackList) {
            super.onPostExecute(blackList);
            // Each name is followed by a comma, so ["a", "b"] becomes "a,b,". An empty or null
            // list saves an empty string, which lets loadAppBlackList run the scan again on its
            // next call.
            StringBuffer keys = new StringBuffer();
            for (int i = 0; blackList != null && i < blackList.size(); i++) {
                keys.append(blackList.get(i));
                keys.append(",");
            }
            AppPreferences.getInstance(context).setQuietNotificationsBackList(keys.toString());
        }
    }

    /**
     * Combines custom whitelist entries, then default ones, after loading the whitelist from
     * storage. If adding throws, the error is logged and whatever was already added is returned,
     * possibly an empty list.
     */
    private List getProtectedPackages() {
        List protectList = new ArrayList();
        Whitelist list = Whitelist.getInstance();
        list.load(context);
        try {
            protectList.addAll(list.customPackages);
            protectList.addAll(list.defaultPackages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return protectList;
    }
}
