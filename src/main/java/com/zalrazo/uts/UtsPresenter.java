/*
 * Sends usage reports to the report server. pushInfo chooses the address on the calling thread and
 * queues a post on a single-thread executor, so reports go out one at a time in the order queued.
 * post sends the report as a UTF-8 JSON body. It logs an answer other than 200 or an IOException
 * and does not retry.
 */
package com.zalrazo.uts;

import com.fenlazo.com.R;
import com.fenlazo.com.application.App;
import com.zalrazo.uts.util.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends usage reports to the report server, one HTTP POST each, in order, on a worker thread.
 */
public class UtsPresenter {
    private static final String TAG = "UtsPresenter";
    /**
     * One thread keeps the reports in order.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /** The report server's address; null means the uts_server_url setting. */
    public static String serverUrl;

    public static UtsPresenter newInstance() {
        return new UtsPresenter();
    }

    /** Queues one report (the text that UtsInfoBuilder.builder() made). */
    public void pushInfo(final String info) {
        // Read when the report is queued, so a later change to serverUrl leaves reports already
        // queued unaffected.
        final String url = serverUrl != null ? serverUrl : App.getInstance().getString(R.string.uts_server_url);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(url, info);
            }
        });
    }

    private static void post(String url, String info) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading the answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(info.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as accepted; 201 or 204 are logged as refused too.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "report refused: " + connection.getResponseCode());
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad address is logged here as well.
            LogUtils.e(TAG, "report not sent: " + e.getMessage());
        } finally {
            if (connection != null) {
                // In finally, so the connection is released on every path.
                connection.disconnect();
            }
        }
    }
}
