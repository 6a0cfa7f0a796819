package com.fenlazo.com.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed app of the uninstall list: its package, label, icon and size, and whether the
 * user has checked it.
 */
public class UninstallAppInfo {
    public String pkg;
    public CharSequence title;
    public Drawable icon;
    public long size;
    public boolean checked;
}
