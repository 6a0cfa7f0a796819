/*
 * Junk entry for one package, with its icon, package name and label.
 */
package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

public class PackageJunkItem extends JunkItemBase {

    public Drawable icon;

    public String packageName;

    public String label;
}
