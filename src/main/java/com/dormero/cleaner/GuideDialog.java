package com.dormero.cleaner;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * One-time hint on the captured-notification list: a swipe removes a notification.
 */
public class GuideDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.notification_delete_guide)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
