/*
 * Looks up the advertising id on a background thread, first through DeviceIdManager's reflective
 * query and, if that throws, through GooglePlayAdIdClient. It then stores the result in
 * preferences and raises the flag that DeviceIdManager.loadIds polls while it waits.
 */
package com.solrenix.sdk.e.deviceid;

import android.content.Context;

import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.util.GooglePlayAdIdClient;
import com.solrenix.sdk.util.Logger;
import com.solrenix.sdk.util.PrefsHelper;

final class AdIdFetcher
implements Runnable {
    final Context appContext;

    AdIdFetcher(Context context) {
        this.appContext = context;
    }

    @Override
    public final void run() {
        try {
            DeviceIdManager.adid = DeviceIdManager.queryGoogleAdid(this.appContext);
            Logger.logDebug("phoneid", "gaid1=" + DeviceIdManager.adid);
        }
        catch (Exception exception) {
            Logger.error("phoneid", "GET ADID ERROR TRY TO GET FROM GOOGLE PLAY APP");
            try {
                // If this also throws, adid keeps the value it had before, because the assignment
                // on the first attempt never completed.
                DeviceIdManager.adid = GooglePlayAdIdClient.forContext(this.appContext).getAdId();
            }
            catch (Exception clientException) {
                if (Logger.debugEnabled) {
                    clientException.printStackTrace();
                }
                Logger.error("phoneid", "GET ADID FROM GOOGLE PLAY APP ERROR");
            }
            Logger.logDebug("phoneid", "gaid2=" + DeviceIdManager.adid);
        }
        // This is set even when both lookups failed, so the wait loop in loadIds stops early
        // instead of sleeping its full ten seconds.
        DeviceIdManager.adidFetched = true;
        PrefsHelper.putString(this.appContext, SdkConstants.prefsFile, "Google_ADID", DeviceIdManager.adid);
        Logger.logDebug("phoneid", "gaid=" + DeviceIdManager.adid);
    }
}
