package com.fenlazo.com.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The su config file supersu.cfg in the app's files folder, read by su: a line
 * "timeout=seconds" for the prompt, then one line "package=appId,mode" per app with a fixed
 * grant (mode 1 = allow).
 */
public class PermissionUtils {

    public static void createPrePermission(Context context, int requestDialogTimes) {
        // an existing file keeps its app lines: only the timeout line takes the new value
        List<String> lines = cfg(context).exists() ? readWithout(context, "timeout") : new ArrayList<String>();
        lines.add(0, "timeout=" + requestDialogTimes);
        write(context, lines);
    }

    public static void addApp2Cfg(Context context, String packageName, int appId, int mode) {
        List<String> lines = readWithout(context, packageName);
        lines.add(packageName + "=" + appId + "," + mode);
        write(context, lines);
    }

    public static void RemoveAppFromCfg(Context context, String packageName) {
        if (cfg(context).exists()) {
            write(context, readWithout(context, packageName));
        }
    }

    private static File cfg(Context context) {
        return new File(context.getFilesDir(), "supersu.cfg");
    }

    private static List<String> readWithout(Context context, String packageName) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(cfg(context)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith(packageName + "=")) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static void write(Context context, List<String> lines) {
        try (FileWriter writer = new FileWriter(cfg(context))) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
