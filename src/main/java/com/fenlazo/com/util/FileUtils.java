package com.fenlazo.com.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers. The save methods append a line "time value" to a record file in the app's files
 * folder.
 */
public class FileUtils {

    public static boolean checkFileExist(Context context, String path) {
        return new File(path).exists();
    }

    /**
     * An app that was just granted or denied su.
     */
    public static void saveActiveSu(Context context, String packageName) {
        append(context, "active_su", packageName);
    }

    /**
     * The app's own activity; getActiveTime tells when it was last recorded.
     */
    public static void saveActive(Context context, String value) {
        append(context, "active", value);
        MySharedPreference.setActiveTime(context, System.currentTimeMillis());
    }

    public static void saveSuRequest(Context context, String packageName) {
        append(context, "su_request", packageName);
    }

    private static void append(Context context, String name, String value) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name), true)) {
            writer.write(System.currentTimeMillis() + " " + value + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
