package com.solrenix.sdk.net;

import android.content.Context;

import com.solrenix.sdk.e.threadpool.ThreadPoolManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * An HTTP request of the SDK. execute runs it on the thread pool (getBody may block) and reports
 * to the callback: onSuccess with parseResponse's result on a 2xx answer, else onError; then
 * onComplete. <br>
 */
public abstract class BaseRequest {

    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
    }

    /**
     * The context is the subclass's to keep; the request itself needs none.
     */
    protected BaseRequest(Context context) {
    }

    /**
     * @return 1 for a POST of getBody, anything else for a GET
     */
    protected abstract int getType();

    protected abstract Object parseResponse(Map<String, List<String>> headers, byte[] data);

    protected abstract String getUrl();

    /**
     * @return extra request headers, or null
     */
    protected abstract Map<String, String> getHeaders();

    protected abstract byte[] getBody();

    /**
     * @return true to send the body gzip-compressed
     */
    protected abstract boolean isCompressed();

    public void execute(final LoadCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(buildRequest()).execute();
                    byte[] data = response.body().bytes();
                    if (response.isSuccessful()) {
                        callback.onSuccess(parseResponse(response.headers().toMultimap(), data));
                    } else {
                        callback.onError();
                    }
                } catch (Exception e) {
                    callback.onError();
                }
                callback.onComplete();
            }
        });
    }

    private Request buildRequest() throws Exception {
        Request.Builder builder = new Request.Builder().url(getUrl());
        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (getType() == 1) {
            byte[] body = getBody();
            if (isCompressed()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(body);
                gzip.close();
                body = out.toByteArray();
                builder.header("Content-Encoding", "gzip");
            }
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
        }
        return builder.build();
    }
}
