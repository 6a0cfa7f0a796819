/*
 * Static helpers that read device identifiers and settings from Android system services and the
 * package manager. Each lookup that can fail is wrapped in try/catch and answers "" on an
 * exception or a null value. getMcc and getMnc split the one operator string that getOperator
 * returns. The timezone and screen-size methods have no such guard. The helpers inherited from
 * PhoneInfoUtils are reachable through this class too.
 */
package com.solrenix.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalrazo.uts.util.PhoneInfoUtils;

import java.util.TimeZone;

/**
 * The device facts the SDK sends. Most come from PhoneInfoUtils (package name, version name,
 * IMEI, IMSI, network type, language); the rest are here. Unreadable values are "". <br>
 */
public final class DeviceInfo extends PhoneInfoUtils {

    public static String getAndroidId(Context context) {
        try {
            // Settings here is android.provider.Settings, not the app's own Settings class.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info throws here and is caught, giving "".
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The network operator is the MCC (3 digits) followed by the MNC.
     */
    private static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // Demanding at least 4 characters keeps both substrings below non-empty: "12345" gives
            // MCC "123" and MNC "45".
            return operator == null || operator.length() < 4 ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        String operator = getOperator(context);
        // An empty operator gives "" for both the MCC and the MNC.
        return operator.length() == 0 ? "" : operator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String operator = getOperator(context);
        return operator.length() == 0 ? "" : operator.substring(3);
    }

    public static String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * @return the Play Store's version name
     */
    public static String getGpVersion(Context context) {
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which gives "".
            return context.getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the Google Play services version code
     */
    public static String getGpsv(Context context) {
        try {
            // versionCode is an int, turned into text.
            return String.valueOf(context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, in pixels.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
