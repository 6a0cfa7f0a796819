package com.solrenix.sdk.e.deviceid;

import android.os.Environment;

import com.solrenix.sdk.util.CryptoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

final class FileIdCache {
    private static final String dirName = CryptoUtil.decrypt("");
    private static final String fileName = CryptoUtil.decrypt("");
    private static String filePath = null;

    static {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), dirName);
            if (!file.exists()) {
                file.mkdirs();
            }
            filePath = new File(file, fileName).getAbsolutePath();
        }
        catch (Exception exception) {
        }
    }

    static Map<String, String> readCache() {
        BufferedReader bufferedReader = null;
        String string = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            String string2 = bufferedReader.readLine();
            string = string2;
            if (string2 != null) {
                string = string2.trim();
            }
        }
        catch (Exception exception) {
            string = null;
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (Exception exception2) {}
            }
        }
        if (string != null && !"".equals(string.trim())) {
            return DeviceIdManager.parseIds(string);
        }
        return null;
    }

    static boolean writeCache(String content) {
        FileOutputStream fileOutputStream = null;
        boolean bl = false;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            byte[] bytes = content.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.close();
            bl = true;
        }
        catch (IOException iOException) {
            bl = false;
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (Exception exception) {}
            }
        }
        return bl;
    }
}
