/*
 * Handles the broadcasts from the toolbar buttons by matching the action string. The calculator
 * action opens a calculator app, the Wi-Fi action flips Wi-Fi on or off, and the ringer action
 * switches between silent and normal.
 */
package com.dormero.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.network.NetworkHelper;

/**
 * Acts on the toolbar's calculator, Wi-Fi and ringer buttons. After a Wi-Fi or ringer change,
 * event 2 redraws the toolbar.
 */
public class NotificationToolReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if ("notification_calculator".equals(action)) {
            NotificationHelper.getInstance(context).openCalculatorApp();
        } else if ("notification_wifi".equals(action)) {
            NetworkHelper helper = NetworkHelper.getInstance();
            helper.setWifiEnabled(!helper.isWifiEnabled(context));
            EventBus.post(2, 0L, null);
        } else if ("notification_ringer".equals(action)) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Any mode other than silent goes to silent, vibrate included. Only silent goes back
            // to normal.
            am.setRingerMode(am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
            EventBus.post(2, 0L, null);
        }
    }
}
