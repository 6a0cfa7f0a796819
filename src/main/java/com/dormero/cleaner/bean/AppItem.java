package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

/**
 * One running app in the boost list: its memory in bytes and how long it has run in ms. Apps start
 * checked, so a boost takes them all unless the user unticks some.
 */
public class AppItem {
    public String packageName;
    public String label;
    public Drawable icon;
    public long memorySize;
    public long runningTime;
    public int type;
    public boolean killable;
    public boolean checked = true;
}
