package com.fenlazo.com.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class Helper {

    /**
     * The launcher icon of an installed app, or null when the package is not installed.
     */
    public static Drawable loadPackageIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
