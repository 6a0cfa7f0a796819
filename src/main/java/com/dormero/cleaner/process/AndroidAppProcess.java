package com.dormero.cleaner.process;

/**
 * An app process read from /proc: its pid and its name ("package" or "package:suffix").
 */
public class AndroidAppProcess {
    public final int pid;
    public final String name;

    public AndroidAppProcess(int pid, String name) {
        this.pid = pid;
        this.name = name;
    }

    public String getPackageName() {
        return name.split(":")[0];
    }
}
