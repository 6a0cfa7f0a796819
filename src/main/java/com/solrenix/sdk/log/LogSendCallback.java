package com.solrenix.sdk.log;

import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.net.LoadCallback;
import com.solrenix.sdk.util.PrefsHelper;

/**
 * A callback class and will delete local logs when the log files are sent
 * successfully. <br>
 */
final class LogSendCallback implements LoadCallback {

    @Override
    public final void onComplete() {
        // Every outcome clears sending so the next upload can start.
        EventLogger.sending = false;
    }

    @Override
    public final void onSuccess(Object data) {

        // data is the line count returned by LogUploader.parseResponse.
        int lineCount = (Integer) data;
        // Trimming happens before sending is cleared, so a new upload cannot read lines already
        // sent.
        EventLogger.trimLog(lineCount);
        EventLogger.sending = false;
        // Only a successful send restarts the 30-minute timer; after a failure, the next init
        // retries at once.
        PrefsHelper.putLong(EventLogger.context, SdkConstants.prefsFile, "LOG_SEND_TIME", System.currentTimeMillis());
    }

    @Override
    public final void onError() {

        EventLogger.sending = false;
    }

}
