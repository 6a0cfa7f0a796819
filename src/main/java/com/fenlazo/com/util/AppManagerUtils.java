package com.fenlazo.com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlazo.com.entity.UninstallAppInfo;

/**
 * Uninstalls apps: silently with `pm uninstall` through su when the phone is rooted, or through
 * the system's uninstall screen.
 */
public class AppManagerUtils {

    /** Root: removes a user app; true when pm reports Success. */
    public static boolean uninstallUserApp(String pkg) {
        return runPm("pm uninstall " + pkg);
    }

    /** No root: asks the system's uninstall screen to remove the package. */
    public static void unInstallUserApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Root: removes a system app for the device's user; true when pm reports Success. */
    public static boolean uninstallSystemApp(UninstallAppInfo info, Context context) {
        return runPm("pm uninstall --user 0 " + info.pkg);
    }

    private static boolean runPm(String command) {
        ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
        return result.result == 0 && result.successMsg.contains("Success");
    }
}
