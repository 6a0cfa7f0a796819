/*
 * Finds the package names behind system roles such as input method, settings, launcher, dialer,
 * email and SMS, checks whether a package is enabled or is a system app, and starts the APK
 * installer. Role lookups resolve an intent against the PackageManager, or read the current
 * default, and take the first match. When nothing is found they fall back to a fixed name:
 * "android", "com.android.settings", or the string "null" for the launcher. installApk uses a
 * FileProvider content URI or a file URI depending on the SDK level.
 */
package com.dormero.cleaner.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.fenlazo.com.application.App;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageUtil {
    public static String getDefaultInputMethodPackage() {
        ContentResolver cr = App.getInstance().getContentResolver();
        // The setting holds a flattened ComponentName of the form package/class. A malformed value
        // makes unflattenFromString return null, and the exception from dereferencing it is
        // caught, so the method falls through to "android".
        String inputMethod = Secure.getString(cr, "default_input_method");
        if (inputMethod != null) {
            try {
                return ComponentName.unflattenFromString(inputMethod).getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "android";
    }

    public static String getSettingsPackage(Context context) {
        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only the first MATCH_DEFAULT_ONLY result is used, so with several settings apps the one
        // the query lists first wins. An empty list or blank name gives "" and then
        // "com.android.settings".
        final String packageName = list != null && list.size() > 0 && list.get(0).activityInfo != null && list.get(0).activityInfo.packageName.length() > 0 ? list.get(0).activityInfo.packageName : "";
        return packageName != null && packageName.length() != 0 ? packageName : "com.android.settings";
    }

    public static String getHomePackage(PackageManager packageManager)
    {
        String homePackage = "";
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo != null)
        {
            // When no default launcher is chosen, resolveActivity can return the system chooser,
            // whose package is "android". That leaves homePackage empty, and the check below turns
            // it into "android".
            if ((resolveInfo.activityInfo != null) && (!resolveInfo.activityInfo.packageName.equals("android"))) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
            if ((homePackage == null) || (homePackage.length() == 0)) {
                homePackage = "android";
            }
            return homePackage;
        }
        // If nothing resolves, the four-letter string "null" is returned, not a null reference.
        return "null";
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            // An empty name, an uninstalled package (NameNotFoundException) or a disabled
            // application all give false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return false;
            } else if (packageInfo.applicationInfo.enabled) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        } catch (Exception ex) {
            return false;

        }
    }

    public static String getDialerPackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100123"));
        // The first activity able to place a call is taken as the dialer, and "android" is used
        // when none matches.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final String packageName = list != null && list.size() > 0 && list.get(0).activityInfo != null && list.get(0).activityInfo.packageName.length() > 0 ? list.get(0).activityInfo.packageName : "";
        return packageName != null && packageName.length() != 0 ? packageName : "android";
    }

    public static boolean isSystemApp(Context context, String packageName) {
        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // FLAG_UPDATED_SYSTEM_APP also counts preinstalled apps that the user has updated.
            // Both flags are positive int bits, so the > 0 test works.
            if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)||((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)) {
                isSystemApp = true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            isSystemApp = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSystemApp = false;
        }
        return isSystemApp;
    }

    public static String getEmailPackage(Context context) {
        final String uri = "mailto:someone@mail.example";
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        List< ResolveInfo > list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final String packageName = list != null && list.size() > 0 && list.get(0).activityInfo != null
                && list.get(0).activityInfo.packageName.length() > 0 ? list.get( 0 ).activityInfo.packageName : "";
        return packageName != null && packageName.length() != 0 ? packageName : "android"; }

    public static void installApk( Context context,String apkPath){
        try {
            File apkFile = new File(apkPath);
            // Above M, that is from API 24, a file URI handed to another app throws
            // FileUriExposedException, so a FileProvider content URI with a read grant is used.
            // The authority must match a provider declared in the manifest.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.fenlazo.com.myprovider",apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDefaultSmsPackage(Context context) {
        String smsPackage = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The call to Telephony.Sms.getDefaultSmsPackage, a public API from KitKat on, is
                // made through reflection. Any failure leaves the name empty.
                Method method = Class.forName("android.provider.Telephony$Sms").getMethod("getDefaultSmsPackage", new Class[]{Context.class});
                smsPackage = (String) method.invoke(null, new Object[]{context});
            } catch (Exception ex) {
                smsPackage = "";
                ex.printStackTrace();
            }
        }
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", "", null));
        PackageManager packageManager = context.getPackageManager();
        List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String pkg = smsPackage;
        if ((activities != null) && (activities.size() > 0))
        {
            Iterator iterator = activities.iterator();
            while (iterator.hasNext())
            {
                ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
                if (resolveInfo != null) {
                    List preferredActivities = new ArrayList();
                    packageManager.getPreferredActivities(new ArrayList(), preferredActivities, resolveInfo.activityInfo.packageName);
                    // This only assigns when pkg is null, meaning the default lookup returned
                    // null. The first smsto handler that has preferred activities recorded then
                    // wins, because pkg is no longer null afterwards.
                    if ((preferredActivities.size() > 0) && (pkg == null)) {
                        pkg = resolveInfo.activityInfo.packageName;
                    }
                }
            }
        }
        // An empty or null result falls back to "android".
        if ((pkg == null) || (pkg.length() == 0)) {
            pkg = "android";
        }
        return pkg;
    }
}
