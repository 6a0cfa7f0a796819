/*
 * Answers connectivity questions, whether any network is available and whether Wi-Fi is switched
 * on or connected, and can turn Wi-Fi on or off. A lazily created singleton takes the application
 * context and system services once in its constructor. The static isNetworkAvailable records a
 * lowercase name for the active network in a static field.
 */
package com.dormero.cleaner.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fenlazo.com.application.App;

import java.util.Locale;

public class NetworkHelper {

    /**
     * Created on the first getInstance call from the App application context and kept in this
     * static field from then on.
     */
    private static NetworkHelper instance;
    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private static String lastNetworkName;

    private NetworkHelper(Context context) {
        // Keeps the application context, so the singleton never holds a reference to a
        // shorter-lived context it was given.
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper(App.getInstance().getApplicationContext());
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // The name becomes "wifi" when the type name is "WIFI", otherwise the lowercased extra
            // info, or "" when there is none or no network is available. An exception, such as a
            // null service, returns false and leaves the name unchanged.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getTypeName().equals("WIFI")) {
                    lastNetworkName = activeNetworkInfo.getTypeName().toLowerCase(Locale.ENGLISH);
                } else if (activeNetworkInfo.getExtraInfo() == null) {
                    lastNetworkName = "";
                } else {
                    lastNetworkName = activeNetworkInfo.getExtraInfo().toLowerCase(Locale.ENGLISH);
                }
                return true;
            }
            lastNetworkName = "";
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the App context, not this instance's fields.
     */
    public void setWifiEnabled(boolean enable) {
        Context con = App.getInstance().getApplicationContext();
        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    public boolean isWifiEnabled(Context context) {
        Context con = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        // Reports true only when the Wi-Fi network info is in the CONNECTED state; a null result
        // gives false.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            return info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            return false;
        }
    }
}
