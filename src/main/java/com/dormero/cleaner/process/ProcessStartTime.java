package com.dormero.cleaner.process;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * How long a process has run, from its start time in /proc/<pid>/stat (clock ticks of 10 ms since
 * boot). 0 when it can't be read.
 */
public class ProcessStartTime {

    public static long getRunningTime(int pid) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            String stat = reader.readLine();
            reader.close();
            // the fields after the ")" that closes the name start at field 3; field 22 is starttime
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long startTime = Long.parseLong(fields[19]) * 10;
            long runningTime = SystemClock.elapsedRealtime() - startTime;
            return runningTime > 0 ? runningTime : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
