/*
 * Supplies BaseRequest with the URL, body and response handling for one batch of log lines.
 * EventLogger calls setLines and then execute on a single shared instance. getBody joins the lines
 * with newlines, adds device and app fields, and URL-encodes the lines into a form-style string.
 * parseResponse ignores the reply and returns the line count from setLines, which
 * LogSendCallback.onSuccess casts to Integer and passes to trimLog.
 */
package com.solrenix.sdk.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.solrenix.sdk.config.PathKeys;
import com.solrenix.sdk.net.BaseRequest;
import com.solrenix.sdk.util.DeviceInfo;
import com.solrenix.sdk.e.deviceid.DeviceIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * An uploader for uploading local log files. <br>
 */
public final class LogUploader extends BaseRequest {

    Context context;
    int appId;
    /**
     * The number of filled slots in lines; parseResponse reports it back as the number of lines
     * sent.
     */
    int lineCount;
    String[] lines = null;

    public LogUploader(Context androidContext, int appId) {
        super(androidContext);
        context = androidContext;
        this.appId = appId;
    }

    /**
     * Encodes as UTF-8 and returns null only when that encoding is reported as unsupported.
     */
    private static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            str = null;
        }
        return str;
    }

    @Override
    protected final int getType() {
        return 1;
    }

    @Override
    protected final Object parseResponse(Map headersMap, byte[] data) {
        // Headers and body are ignored, so the result depends only on the last setLines call;
        // setLines must come before execute.
        return lineCount;
    }

    public final void setLines(String[] log, int lineCount) {

        // Keeps the caller's array itself, not a copy.
        this.lines = log;
        this.lineCount = lineCount;
    }

    @Override
    protected final String getUrl() {
        return PathKeys.pathB;
    }

    @Override
    protected final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected final byte[] getBody() {
        StringBuffer sb = new StringBuffer();
        // Walks the whole array, including the null slots after lineCount; TextUtils.isEmpty skips
        // both null and empty entries.
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                sb.append(line).append("\n");
            }
        }

        final StringBuffer paras = new StringBuffer();
        // Only model, timezone and data pass through urlEncode; every other value is appended as
        // returned.
        paras.append("platform=1&");
        paras.append("os_version=").append(Build.VERSION.RELEASE).append("&");
        paras.append("package_name=").append(DeviceInfo.getPackageName(context)).append("&");
        paras.append("app_version_name=").append(DeviceInfo.getVersionName(context)).append("&");
        paras.append("orientation=1&");
        paras.append("brand=").append(Build.BRAND).append("&");
        paras.append("model=").append(urlEncode(Build.MODEL)).append("&");
        paras.append("android_id=").append(DeviceInfo.getAndroidId(context)).append("&");
        paras.append("gaid=").append(DeviceIdManager.getAdid(context)).append("&");
        paras.append("mac=").append(DeviceInfo.getMacAddress(context)).append("&");
        paras.append("imei=").append(DeviceInfo.getImei(context)).append("&");
        paras.append("mnc=").append(DeviceInfo.getMnc(context)).append("&");
        paras.append("mcc=").append(DeviceInfo.getMcc(context)).append("&");
        paras.append("network_type=").append(DeviceInfo.getNetType(context)).append("&");
        paras.append("language=").append(DeviceInfo.getLocalLanguage()).append("&");
        paras.append("timezone=").append(urlEncode(DeviceInfo.getTimezoneId())).append("&");
        paras.append("gp_version=").append(DeviceInfo.getGpVersion(context)).append("&");
        paras.append("gpsv=").append(DeviceInfo.getGpsv(context)).append("&");
        paras.append("screen_size=").append(DeviceInfo.getScreenWidth(context) + "x" + DeviceInfo.getScreenHeight(context)).append("&");
        paras.append("app_id=").append(appId).append("&");
        paras.append("sdk_version=SA_SR_3.4.2").append("&");

        // The lines are URL-encoded as one value, so the newlines and "&" inside each line don't
        // split the form fields.
        paras.append("data=").append(urlEncode(sb.toString()));

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return paras.toString().getBytes();
    }


    @Override
    protected final boolean isCompressed() {
        return false;
    }
}
