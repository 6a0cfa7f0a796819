package com.dormero.cleaner.process;

import android.app.ActivityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists running processes: from ActivityManager, or from /proc where the system still shows other
 * apps' processes there.
 */
public class ProcessLister {

    public static List listProcesses(ActivityManager am) {
        List list = new ArrayList();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            list.addAll(processes);
        }
        return list;
    }

    /**
     * Every /proc/<pid> whose command line is an app package name ("a.b" or "a.b:suffix").
     */
    public static List listProcessesFromProc() {
        List list = new ArrayList();
        File[] dirs = new File("/proc").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (!dirs[i].getName().matches("\\d+")) {
                continue;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(dirs[i], "cmdline")));
                String line = reader.readLine();
                reader.close();
                String name = line == null ? "" : line.split("\0")[0].trim();
                if (name.matches("[a-zA-Z][\\w]*(\\.[\\w]+)+(:[\\w.]+)?")) {
                    list.add(new AndroidAppProcess(Integer.parseInt(dirs[i].getName()), name));
                }
            } catch (Exception e) {
                // the process ended or is not readable
            }
        }
        return list;
    }
}
