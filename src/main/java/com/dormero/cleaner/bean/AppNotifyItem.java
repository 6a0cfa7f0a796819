package com.dormero.cleaner.bean;

/**
 * An installed app in the quiet-notifications settings; checked when it is on the quiet list.
 */
public class AppNotifyItem {
    public String label;
    public String packageName;
    public boolean checked;
}
