/*
 * Keeps the joined id line in a file on external storage, outside the app's private preferences,
 * and reads it back through DeviceIdManager.parseIds. The directory and file names are decrypted
 * constants. The static initializer creates the directory and fixes filePath once, when the class
 * loads, so every later read and write uses that path.
 */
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
    /**
     * Stays null if the initializer throws, and readCache then returns null because opening the
     * stream fails inside its try block.
     */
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

    /**
     * Only the first line of the file is read. Any read failure is treated the same as an absent
     * file and returns null.
     */
    static Map<String, String> readCache() {
        BufferedReader bufferedReader = null;
        String ids = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            ids = bufferedReader.readLine();
            if (ids != null) {
                ids = ids.trim();
            }
        }
        catch (Exception exception) {
            ids = null;
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (Exception exception) {}
            }
        }
        // Empty or whitespace-only content counts as no cache, so loadIds goes on to gather fresh
        // ids.
        if (ids != null && !"".equals(ids.trim())) {
            return DeviceIdManager.parseIds(ids);
        }
        return null;
    }

    /**
     * Overwrites the file with the content encoded in the platform default charset. It returns
     * true only when both the write and the close succeed.
     */
    static boolean writeCache(String content) {
        FileOutputStream fileOutputStream = null;
        boolean written = false;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            byte[] bytes = content.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
            // Closing here lets a close failure report false. The close in the finally block
            // matters only when the write itself threw.
            fileOutputStream.close();
            written = true;
        }
        catch (IOException e) {
            written = false;
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (Exception exception) {}
            }
        }
        return written;
    }
}
