/*
 * Buffers events as lines in a private log file and uploads them through LogUploader in batches of
 * up to 50 lines. logEvent appends a line, counts it as pending and then tries an upload, which
 * starts only when more than 8 lines are pending. init creates the file, recounts the pending
 * lines and sends whatever is pending once the last successful send is more than 30 minutes old.
 * The static sending flag keeps uploads from overlapping; LogSendCallback clears it and, on
 * success, calls trimLog to drop the sent lines from the head of the file and records the send
 * time. Until init runs, logEvent only writes to Logger.
 */
package com.solrenix.sdk.log;

import android.content.Context;

import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.net.LoadCallback;
import com.solrenix.sdk.util.Logger;
import com.solrenix.sdk.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志收集器，用于在本地记录日志并在满足一定条件时上传. <br>
 * 上传策略为： <br>
 * 本地日志超过8条； <br>
 * 调用init方法且距上次发送超过30分钟时。 <br>
 */
@SuppressWarnings("all")
public class EventLogger {

    private static final String tag = EventLogger.class.getSimpleName();

    /**
     * Both paths are empty until init sets them to files under the app's files directory, in a
     * "log" subfolder; trimLog writes tempLogPath and then renames it over agentLogPath.
     */
    private static String agentLogPath = "";
    private static String tempLogPath = "";

    static Context context = null;
    private static LogUploader uploader = null;

    /**
     * Start times in milliseconds, keyed by the caller's string; used only by startTimer,
     * getElapsed and stopTimer, and not tied to the log file.
     */
    private static HashMap<String, Long> eventTimes = new HashMap<String, Long>();

    private static File logFile = null;
    private static FileWriter logWriter = null;

    /**
     * Lines in the file not yet confirmed as sent; it stays null until init, and while it is null
     * logEvent writes nothing to the file.
     */
    private static AtomicInteger pendingCount;
    /**
     * Package-visible so that LogSendCallback can clear it when a send ends.
     */
    static boolean sending = false;
    private static boolean ready = false;
    /**
     * Stays 1 until init stores the caller's id.
     */
    private static int appId = 1;

    /**
     * One callback instance is shared by every upload.
     */
    private static LoadCallback sendCallback = new LogSendCallback();

    /**
     * 记录一条新的事件. <br>
     */
    public static synchronized void logEvent(int id, String logText) {
        // Runs before the null check, so events reach Logger even when init has not run.
        Logger.logInfo(tag, "EVENT: [" + id + "] " + logText);
        if (logFile == null || pendingCount == null)
            return;
        FileWriter fw = null;
        try {
            // Opened in append mode on each call; a line is the text, then "&key=" and the id,
            // then "&ts=" and the time in seconds. For example id 3, text "a=b" and time 1000 give
            // "a=b&key=3&ts=1000".
            fw = new FileWriter(logFile, true);
            fw.append(logText);
            fw.append("&key=" + id);
            long ts = System.currentTimeMillis() / 1000;
            fw.append("&ts=" + String.valueOf(ts));
            fw.append("\n");
            fw.flush();
            // Incremented only after a successful flush, so a failed write leaves the count
            // unchanged.
            pendingCount.incrementAndGet();
        } catch (Exception ex) {

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Throwable t) {

        } finally {
            try{
                if (fw != null)
                    fw.close();
            }catch (Throwable ignored){
                
            }
            // Placed in finally, so an upload check follows every call that got past the null
            // check, including failed writes.
            uploadLogs();
        }

    }


    /**
     * Calling this again for the same key replaces the earlier start time.
     */
    public static void startTimer(String key) {

        eventTimes.put(key, System.currentTimeMillis());
    }


    public static boolean init(Context androidContext, int appIdNum) {
        try {
            appId = appIdNum;
            context = androidContext;
            // The uploader is built once and keeps the app id from that first call; a later init
            // with another id updates appId but not the uploader.
            if (uploader == null) {
                uploader = new LogUploader(context, appIdNum);
            }

            if (pendingCount == null) {
                pendingCount = new AtomicInteger(0);
            }
            agentLogPath = context.getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + "log" + File.separator + "sr_agent_log";
            tempLogPath = context.getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + "log" + File.separator + "sr_temp_log";

            // File setup and the line recount run only while logFile is null, so later init calls
            // keep the running count.
            if (logFile == null) {
                logFile = new File(agentLogPath);
                if (!logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // Lines left by an earlier run count as pending.
                pendingCount.set(countLines());
            }
            // Runs on every successful init, independent of the 8-line threshold.
            uploadIfDue();

            return true;
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError e) {
            System.gc();
            return false;
        } catch (Throwable t){
            return false;
        }
    }


    /**
     * Reads the whole file only to count lines; an empty file gives 0.
     */
    private static int countLines() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(logFile));
        int lines = 0;
        try {
            while (reader.readLine() != null) {
                lines++;
            }
        } finally {
            reader.close();
        }
        return lines;
    }


    /**
     * Returns milliseconds since startTimer, for example a start at 1000 and a current time of
     * 1500 give 500; an unknown or stopped key gives -1.
     */
    public static long getElapsed(String key) {
        if (eventTimes.containsKey(key)) {
            return System.currentTimeMillis() - eventTimes.get(key);
        } else {
            return -1;
        }
    }


    /**
     * 将日志文件瘦身，并删除已经发送的日志数量
     *
     * @param lines 要删去的行数，从头部开始
     */
    static void trimLog(int lines) {
        // Holds the class lock, the same one logEvent uses, so no line can be appended between the
        // copy and the file swap.
        synchronized (EventLogger.class) {
            BufferedReader logReader = null;
            FileWriter tempFw = null;
            try {

                File tempFile = new File(tempLogPath);
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                logReader = new BufferedReader(new FileReader(logFile));
                tempFw = new FileWriter(tempFile);

                String s;
                int lineCounter = 0;

                while ((s = logReader.readLine()) != null) {
                    if (++lineCounter > lines) {
                        tempFw.append(s);
                        tempFw.append("\n");
                    }
                }
                tempFw.flush();
                // Subtracts the requested count, not the number of lines actually skipped.
                pendingCount.addAndGet(-lines);
                logFile.delete();
                tempFile.renameTo(logFile);

                logWriter = null;

            } catch (Exception ignored) {

            } catch (OutOfMemoryError ba) {
                System.gc();
            } catch (Throwable t) {

            } finally {
                if (tempFw != null) {
                    try {
                        tempFw.close();
                    } catch (IOException e) {

                    }
                }
                if (logReader != null) {
                    try {
                        logReader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }


    private static void uploadLogs() {
        synchronized (EventLogger.class) {
            try {
                if (uploader == null) {
                    uploader = new LogUploader(context, appId);
                }
                // Uploads only when more than 8 lines are pending and no upload is in flight.
                // sending stays true until a LogSendCallback method clears it, or until the read
                // or the start of the send fails below.
                if (sending || pendingCount.get() <= 8) {
                    return;
                }
                // Set before reading, so a second caller returns early instead of starting another
                // batch.
                sending = true;

                // Sends at most the 50 oldest lines; with 120 pending, 50 are sent and trimmed,
                // and the next logEvent finds 70 pending and sends again.
                final int BATCH_SIZE = 50;
                BufferedReader reader = new BufferedReader(new FileReader(logFile));
                String line;
                int counter = 0;
                String[] lines = new String[BATCH_SIZE];
                try {
                    while (counter < BATCH_SIZE && (line = reader.readLine()) != null) {
                        lines[counter++] = line;
                    }
                } finally {
                    reader.close();
                }
                // counter tells the uploader how many slots are filled; the slots after it stay
                // null.
                uploader.setLines(lines, counter);
                uploader.execute(sendCallback);
            } catch (Exception ignored) {
                sending = false;
            }
        }
    }


    /**
     * Removing a key that was never started does nothing.
     */
    public static void stopTimer(String key) {
        if (!eventTimes.containsKey(key)) {
            return;
        }
        eventTimes.remove(key);
    }


    private static synchronized void uploadIfDue() {

        // With no stored time the value is 0, so the offset is huge and the first init sends.
        long lastSendTime = PrefsHelper.getLong(context, SdkConstants.prefsFile, "LOG_SEND_TIME", 0l);

        long offset = System.currentTimeMillis() - lastSendTime;

        // 30 minutes is 1,800,000 ms.
        long sendTime = 30 * 60 * 1000;
        if (offset > sendTime && !sending) {
            Logger.logDebug("Agent", "sendLogByTime:30 minites");
            if (uploader == null) {
                uploader = new LogUploader(context, appId);
            }
            // Unlike uploadLogs, a single pending line is enough here.
            if (sending || pendingCount.get() <= 0) {
                return;
            }
            sending = true;
            final int BATCH_SIZE = 50;
            try {
                BufferedReader reader = new BufferedReader(new FileReader(logFile));
                String line;
                int counter = 0;
                String[] lines = new String[BATCH_SIZE];
                try {
                    while (counter < BATCH_SIZE && (line = reader.readLine()) != null) {
                        lines[counter++] = line;
                    }
                } finally {
                    reader.close();
                }
                uploader.setLines(lines, counter);
                uploader.execute(sendCallback);
            } catch (Exception ignored) {
                // Every failure while reading or starting the send clears sending, so later calls
                // can try again.
                sending = false;
            } catch (OutOfMemoryError e) {
                System.gc();
                sending = false;
            } catch (Throwable t) {
                sending = false;
            }
        }
    }
}
