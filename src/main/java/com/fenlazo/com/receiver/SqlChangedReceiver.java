package com.fenlazo.com.receiver;

import android.content.BroadcastReceiver;

/**
 * Receives ACTION, which FenlazoDatabaseHelper sends after every write to the policy store.
 */
public abstract class SqlChangedReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.fenlazo.com.sqlchange";
}
