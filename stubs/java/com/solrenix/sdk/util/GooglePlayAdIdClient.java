package com.solrenix.sdk.util;

import android.content.Context;

/**
 * Stand-in for the client of Google Play's advertising-id service. Ad services are not rebuilt:
 * the service is never there, so forContext throws and AdIdFetcher's own fallback runs.
 */
public final class GooglePlayAdIdClient {

    public static GooglePlayAdIdClient forContext(Context context) throws Exception {
        throw new IllegalStateException("no advertising id service");
    }

    public String getAdId() {
        return null;
    }
}
