/*
 * Resolves four device identifiers (advertising id, Android id, IMEI, IMSI) and holds them in
 * static fields. Each public getter calls loadIds, which tries the preference cache, then the file
 * cache. Only when both give nothing does it gather fresh values, waiting for the background
 * AdIdFetcher, and write the joined "adid|androidId|imei|imsi" line back to both caches. loadIds
 * runs under the class lock, so concurrent getters do not gather twice. The map keys are the
 * decrypted constants that parseIds also uses.
 */
package com.solrenix.sdk.e.deviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.solrenix.sdk.util.CryptoUtil;
import com.solrenix.sdk.util.DeviceInfo;
import com.solrenix.sdk.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class DeviceIdManager {
    public static String adidKey = CryptoUtil.decrypt("");
    public static String androidIdKey = CryptoUtil.decrypt("");
    public static String imeiKey = CryptoUtil.decrypt("");
    public static String imsiKey = CryptoUtil.decrypt("");
    /**
     * Volatile because AdIdFetcher writes it on its own thread while loadIds polls it in the wait
     * loop.
     */
    static volatile boolean adidFetched = false;
    /**
     * Written by AdIdFetcher and stays null until a lookup succeeds or loadIds normalizes it to an
     * empty string.
     */
    static String adid = null;
    private static String androidId = null;
    private static String imei = null;
    private static String imsi = null;

    /**
     * Copies all four ids from the loaded map into the static fields, so any getter refreshes
     * every field, then returns the advertising id.
     */
    public static String getAdid(Context context) {
        Map deviceId = DeviceIdManager.loadIds(context);
        if (deviceId != null) {
            adid = (String)deviceId.get(adidKey);
            androidId = (String)deviceId.get(androidIdKey);
            imei = (String)deviceId.get(imeiKey);
            imsi = (String)deviceId.get(imsiKey);
        }
        return adid;
    }

    // Splits a cached "adid|androidId|imei|imsi" line into the id map.
    static Map<String, String> parseIds(String line) {
        // Null or blank input returns null, so the caller falls through to the next source.
        if (line != null && !"".equals(line.trim())) {
            String[] parts = line.split("\\|");
            // A line with fewer than four fields also returns null, and any fields after the
            // fourth are ignored.
            if (parts != null && parts.length >= 4) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(adidKey, parts[0]);
                map.put(androidIdKey, parts[1]);
                map.put(imeiKey, parts[2]);
                map.put(imsiKey, parts[3]);
                return map;
            }
        }
        return null;
    }

    /**
     * Same refresh as getAdid, returning the Android id.
     */
    public static String getAndroidId(Context context) {
        Map deviceId = DeviceIdManager.loadIds(context);
        if (deviceId != null) {
            adid = (String)deviceId.get(adidKey);
            androidId = (String)deviceId.get(androidIdKey);
            imei = (String)deviceId.get(imeiKey);
            imsi = (String)deviceId.get(imsiKey);
        }
        return androidId;
    }

    /**
     * Same refresh as getAdid, returning the IMEI.
     */
    public static String getImei(Context context) {
        Map deviceId = DeviceIdManager.loadIds(context);
        if (deviceId != null) {
            adid = (String)deviceId.get(adidKey);
            androidId = (String)deviceId.get(androidIdKey);
            imei = (String)deviceId.get(imeiKey);
            imsi = (String)deviceId.get(imsiKey);
        }
        return imei;
    }

    /**
     * Same refresh as getAdid, returning the IMSI.
     */
    public static String getImsi(Context context) {
        Map deviceId = DeviceIdManager.loadIds(context);
        if (deviceId != null) {
            adid = (String)deviceId.get(adidKey);
            androidId = (String)deviceId.get(androidIdKey);
            imei = (String)deviceId.get(imeiKey);
            imsi = (String)deviceId.get(imsiKey);
        }
        return imsi;
    }

    /**
     * Each call starts a new thread, and the result arrives later through adid and adidFetched
     * rather than as a return value.
     */
    public static void fetchAdid(Context context) {
        Logger.logDebug("phoneid", "getAdid is called");
        new Thread(new AdIdFetcher(context)).start();
    }

    /**
     * The lookup order is preferences first, then the external file, then live queries, and the
     * first source that parses into a map wins.
     */
    private static Map<String, String> loadIds(Context context) {
        Map<String, String> map;
        synchronized (DeviceIdManager.class) {
            map = PrefIdCache.readPrefs(context);
            if (map == null) {
                map = FileIdCache.readCache();
                if (map == null) {
                    int n = 0;
                    // Skips a second lookup when an earlier one has already finished.
                    if (!adidFetched) {
                        DeviceIdManager.fetchAdid(context);
                        // Wait up to about ten seconds for the background advertising id lookup.
                        while (!adidFetched && n < 10) {
                            try {
                                Thread.sleep(1000);
                                ++n;
                            }
                            catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }
                    }
                    // Normalizing to an empty string keeps the literal "null" out of the joined
                    // cache line.
                    adid = adid == null ? "" : adid.trim();
                    // These helpers query the system only when the matching static field is empty,
                    // so values already held are reused.
                    androidId = DeviceIdManager.fetchAndroidId(context);
                    imei = DeviceIdManager.fetchImei(context);
                    imsi = DeviceIdManager.fetchImsi(context);
                    map = new HashMap<String, String>();
                    map.put(adidKey, adid);
                    map.put(androidIdKey, androidId);
                    map.put(imeiKey, imei);
                    map.put(imsiKey, imsi);
                    // Both caches get the same line, and the preference copy is the one checked
                    // first on the next call.
                    PrefIdCache.writePrefs(context, adid + "|" + androidId + "|" + imei + "|" + imsi);
                    FileIdCache.writeCache(adid + "|" + androidId + "|" + imei + "|" + imsi);
                }
            }
        }
        return map;
    }

    /**
     * Returns the trimmed Android id, or an empty string when the setting is missing or reading it
     * throws.
     */
    private static String fetchAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null || "".equals(androidId)) {
                    androidId = "";
                }
            }
        }
        catch (Exception exception) {
            androidId = "";
        }
        androidId = androidId == null ? "" : androidId.trim();
        return androidId;
    }

    /**
     * Reflection lets this run without a compile-time dependency on Play Services. A missing class
     * or failed call propagates to AdIdFetcher, which then tries its fallback client.
     */
    static String queryGoogleAdid(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            // getAdvertisingIdInfo is static, hence the null receiver.
            Object info = clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String)infoClass.getMethod("getId").invoke(info);
        }
        catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Queries DeviceInfo only when no IMEI is held. An exception or a null result both end as an
     * empty string.
     */
    private static String fetchImei(Context context) {
        try {
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfo.getImei(context);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            imei = "";
        }
        imei = imei == null ? "" : imei.trim();
        return imei;
    }

    /**
     * Same pattern as fetchImei, for the subscriber id.
     */
    private static String fetchImsi(Context context) {
        try {
            if (TextUtils.isEmpty(imsi)) {
                imsi = DeviceInfo.getSubscriberId(context);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            imsi = "";
        }
        imsi = imsi == null ? "" : imsi.trim();
        return imsi;
    }

}
