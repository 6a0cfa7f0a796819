package com.solrenix.sdk.config;

/**
 * Names shared by the SDK's classes. <br>
 */
public final class SdkConstants {

    /**
     * The SharedPreferences file holding the SDK's own values (LOG_SEND_TIME, Google_ADID, the
     * removed packages and the stored app list).
     */
    public static String prefsFile = "sdk_scl_config";
}
