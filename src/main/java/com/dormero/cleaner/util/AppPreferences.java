/*
 * Keeps the app's settings in one private SharedPreferences file, reached through a lazily created
 * shared instance. Each public getter or setter maps one fixed key to a typed private helper, and
 * every write commits synchronously, so a read right after a set sees the new value. Boost savings
 * are stored as one string holding the write time and the amount. setBoostSaved reads the previous
 * amount through getRecentBoostSaved before writing, so a running sum only carries on while the
 * last write is under 24 hours old.
 */
package com.dormero.cleaner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppPreferences {
    private SharedPreferences prefs;
    /**
     * Set by the first getInstance call; later calls return this same object and ignore their
     * context argument.
     */
    private static AppPreferences instance;
    private Context context;

    private AppPreferences(Context context) {
        // Keeping the application context rather than the caller's context means the long-lived
        // instance does not hold on to an Activity passed in.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(
                "com.best.clean.phone.boost.util.prefs", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (null == instance) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning, unlike apply; because each put helper opens its
        // own editor, several setters in a row mean several separate writes.
        editor.commit();
    }


    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    private long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    private String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    // stored as "<timestamp>_<saved>"; only counts if written within the last 24 hours
    private long getRecentBoostSaved(){
        // The default "0_0" parses to a timestamp of 0, which is always more than a day old, so a
        // never-written value yields 0.
        String boostSaved = getString("boost_saved", "0_0");
        if (!TextUtils.isEmpty(boostSaved)){
            String[] split = boostSaved.split("_");
            // A stored value with more or fewer than one underscore gives 0 instead of a partial
            // parse.
            if (split.length == 2){
                long timestamp = Long.parseLong(split[0]);
                long saved = Long.parseLong(split[1]);
                long curr = System.currentTimeMillis();
                // Example: a value written 3 hours ago gives a difference of 10,800,000 ms, below
                // 86,400,000, so the stored amount is returned; at 25 hours the result is 0. The
                // int product 86,400,000 fits without overflow.
                if (curr - timestamp < 24 * 60 * 60 * 1000){
                    return saved;
                }else{
                    return 0;
                }
            }else{
                return 0;
            }
        } else {
            return 0;
        }
    }

    public long getShowSwipeTime() {
        // Stays 0 until setShowSwipeTime stamps the current time in milliseconds.
        return getLong("show_swipe_time", 0);
    }

    /**
     * 上个版本的版本号
     * @param lastVersionCode
     */
    public void setLastVersionCode(int lastVersionCode) {
        putInt("last_versioncode",lastVersionCode);
    }

    public int getLastVersionCode() {
        return getInt("last_versioncode", 0);
    }

    public void setCheckUpdateVersionCode(int checkUpdateVersionCode) {
        this.putInt("check_update_versioncode", checkUpdateVersionCode);
    }

    public void setQuietNotificationsSwitch(boolean switchStatus) {
        this.putBoolean("quiet_notifications_switch", switchStatus);
    }

    public void setCpuTempType(int type) {
        this.putInt("cpu_temp_type", type);
    }

    public void setNotificationToolEnabled(boolean enabled) {
        // isNotificationToolEnabled reads this exact key string, so the two must stay identical or
        // the setting is lost; the read defaults to true.
        this.putBoolean("notification_tool_eanble", enabled);
    }

    public boolean isSwipeEnabled() {
        return this.getBoolean("swipe_enable", false);
    }

    public boolean isNotificationDeleteGuide() {
        // Defaults to true, so the guide counts as pending until dismissNotificationDeleteGuide
        // writes false once.
        return this.getBoolean("notification_delete_guide", true);
    }

    public void dismissNotificationDeleteGuide() {
        this.putBoolean("notification_delete_guide", false);
    }

    public int getNotificationTheme() {
        return this.getInt("notification_theme", 1);
    }

    public long getJunkScanTime() {
        return this.getLong("junk_scan_time", 0);
    }

    public void setJunkScanTime(long time) {
        this.putLong("junk_scan_time", time);
    }

    /**
     * Example with accumulate: a recent amount of 200 plus saved 50 stores "<now>_250"; if the
     * last write is over a day old the recent amount is 0 and 50 is stored. Both branches restamp
     * the time, so every call restarts the 24-hour window.
     */
    public void setBoostSaved(long saved, boolean accumulate){
        if (accumulate){
            long recentBoostSaved = getRecentBoostSaved();
            this.putString("boost_saved", System.currentTimeMillis() + "_" + (recentBoostSaved + saved));
        }else{
            this.putString("boost_saved", System.currentTimeMillis() + "_" + saved);
        }
    }

    public boolean isQuietNotificationsSwitch() {
        // Defaults to true when the switch has never been written.
        return this.getBoolean("quiet_notifications_switch", true);
    }

    public String getQuietNotificationsBackList() {
        // Returns an empty string until a list is stored; the format of the list is whatever
        // callers pass to setQuietNotificationsBackList.
        return this.getString("quiet_notifications_back_list", "");
    }

    public void setQuietNotificationsBackList(String pkgLists) {
        this.putString("quiet_notifications_back_list", pkgLists);
    }

    public void setAutoClean(boolean enable) {
        this.putBoolean("auto_clean", enable);
    }

    public void setShowSwipeTime() {
        this.putLong("show_swipe_time", System.currentTimeMillis());
    }

    public void setNotificationTheme(int theme) {
        this.putInt("notification_theme",theme);
    }

    public void setMemoryNotificationClickTime()
    {
        this.putLong("memory_notification_click_time", System.currentTimeMillis());
    }

    public String getCheckJson() {
        return this.getString("check_json", "");
    }

    public void setCheckJson(String json) {
        this.putString("check_json", json);
    }

    public int getCheckUpdateVersionCode(){
        return this.getInt("check_update_versioncode",0);
    }

    public void setScreenLock(boolean enable) {
        this.putBoolean("screen_lock", enable);
    }

    public boolean isNotificationToolEnabled() {
        return this.getBoolean("notification_tool_eanble", true);

    }

    public int getCpuTempType() {
        return this.getInt("cpu_temp_type", 0);
    }

    public boolean isGrantRootPermission(){
        return this.getBoolean("grant_root_permission", true);
    }
}
