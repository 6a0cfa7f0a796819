/*
 * Junk entry for one app's cache, adding an icon and label.
 */
package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

public class AppCacheItem extends JunkItemBase {

    public Drawable icon;

    public String label;
}
