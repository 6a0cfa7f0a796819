package com.solrenix.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenlazo.com.application.App;
import com.solrenix.sdk.cache.AppListSync;
import com.solrenix.sdk.cache.DownloadCache;
import com.solrenix.sdk.config.PathKeys;
import com.solrenix.sdk.config.SdkConstants;
import com.solrenix.sdk.e.deviceid.DeviceIdManager;
import com.solrenix.sdk.model.DownloadRecord;
import com.solrenix.sdk.util.PrefsHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    private static Process server;
    private static File data;
    private static String base;
    private Application app;
    private File logFile;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("sdk-log").toFile();
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        server = new ProcessBuilder("python3", "stubs/report_server.py", "--port", "" + port,
                "--data", data.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        base = "http://127.0.0.1:" + port;
        await(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // The logger and the cache are static and outlive one test's application: start them over.
        PathKeys.pathB = base + "/sdk/log";
        new File(data, "sdk_log.log").delete();
        resetLogger();
        setStatic(DownloadCache.class, "instance", null);
        setStatic(AppListSync.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        logFile = new File(app.getFilesDir(), "log/sr_agent_log");
    }

    @After
    public void tearDown() throws Exception {
        // Lets the last send end and drops its leftover lines, so the next application's start
        // sends nothing while that test runs.
        await(() -> !EventLogger.sending);
        resetLogger();
    }

    @Test
    public void appLogsEventsSendsThemAndKeepsIdsAndDownloads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("310260000000001");
        ((App) app).onCreate();
        assertTrue(logFile.exists());
        // the SDK keeps the installed apps' list
        await(() -> PrefsHelper.getString(app, SdkConstants.prefsFile, "sys_package_name_list", "").contains("\"com.fenlazo.com\""));

        for (int i = 1; i <= 12; i++) {
            EventLogger.logEvent(i, "e=" + i);
        }
        await(() -> !EventLogger.sending);
        List<String> sent = serverLines();
        assertEquals(9, sent.size());
        assertTrue(sent.get(0).startsWith("e=1&key=1&ts="));
        assertTrue(sent.get(8).startsWith("e=9&key=9&ts="));
        List<String> kept = Files.readAllLines(logFile.toPath());
        assertEquals(3, kept.size());
        assertTrue(kept.get(0).startsWith("e=10&key=10&ts="));

        // The upload read the ids; they are cached, so a changed device answer is not seen.
        String adid = DeviceIdManager.getAdid(app), imsi = DeviceIdManager.getImsi(app);
        shadowOf(tm).setSubscriberId("310260000000002");
        assertEquals(adid, DeviceIdManager.getAdid(app));
        assertEquals(imsi, DeviceIdManager.getImsi(app));
        assertEquals("310260000000001", imsi);

        DownloadCache cache = DownloadCache.getInstance(app);
        cache.addDownloading("com.example.game");
        await(() -> DownloadCache.isDownloading("com.example.game") && cache.load().size() == 1);
        assertEquals("com.example.game", cache.load().iterator().next().getPackageName());
        for (DownloadRecord record : DownloadCache.getDownloading()) {
            record.setUpdateTime(record.getUpdateTime() - 86400000L);
        }
        assertFalse(DownloadCache.isDownloading("com.example.game"));
    }

    @Test
    public void uploadsAfterEightPendingLinesOrAtInitWhenTheLastSendIsOld() throws Exception {
        EventLogger.init(app, 1);
        for (int i = 1; i <= 8; i++) {
            EventLogger.logEvent(i, "e=" + i);
        }
        assertFalse(EventLogger.sending);
        EventLogger.logEvent(9, "e=9");
        assertTrue(EventLogger.sending);
        await(() -> !EventLogger.sending);
        assertEquals(9, serverLines().size());
        assertEquals(0, Files.readAllLines(logFile.toPath()).size());

        // Lines left by an earlier run go out at init once the last send is over 30 minutes old.
        writeLines(2);
        setStatic(EventLogger.class, "logFile", null);
        EventLogger.init(app, 1);
        assertFalse(EventLogger.sending);
        PrefsHelper.putLong(app, SdkConstants.prefsFile, "LOG_SEND_TIME", System.currentTimeMillis() - 31 * 60 * 1000);
        setStatic(EventLogger.class, "logFile", null);
        EventLogger.init(app, 1);
        assertTrue(EventLogger.sending);
        await(() -> !EventLogger.sending);
        assertEquals(11, serverLines().size());
        assertEquals(0, Files.readAllLines(logFile.toPath()).size());
    }

    @Test
    public void trimsOnlyWhatTheServerTookAtMostFiftyLines() throws Exception {
        writeLines(60);
        PathKeys.pathB = base + "/no/such/service";
        EventLogger.init(app, 1);
        await(() -> !EventLogger.sending);
        assertEquals(60, Files.readAllLines(logFile.toPath()).size());

        PathKeys.pathB = base + "/sdk/log";
        EventLogger.logEvent(61, "e=61");
        await(() -> !EventLogger.sending);
        List<String> sent = serverLines();
        assertEquals(50, sent.size());
        assertEquals("old=50", sent.get(49));
        List<String> kept = Files.readAllLines(logFile.toPath());
        assertEquals(11, kept.size());
        assertEquals("old=51", kept.get(0));
        assertTrue(kept.get(10).startsWith("e=61&key=61"));
    }

    @Test
    public void aLogThatCannotBeReadLeavesLaterUploadsPossible() throws Exception {
        writeLines(60);
        PathKeys.pathB = base + "/no/such/service";
        EventLogger.init(app, 1);
        await(() -> !EventLogger.sending);
        // the log folder is gone: the next event can be neither written nor read back
        logFile.delete();
        logFile.getParentFile().delete();
        EventLogger.logEvent(61, "e=61");
        assertFalse(EventLogger.sending);
        EventLogger.init(app, 1);
        assertFalse(EventLogger.sending);
    }

    private void writeLines(int count) throws Exception {
        logFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            for (int i = 1; i <= count; i++) {
                writer.write("old=" + i + "\n");
            }
        }
    }

    private static List<String> serverLines() throws Exception {
        List<String> lines = new ArrayList<>();
        try (Scanner scanner = new Scanner(new URL(base + "/sdk/log").openStream(), "UTF-8")) {
            while (scanner.hasNextLine()) {
                lines.add(scanner.nextLine());
            }
        }
        return lines;
    }

    private static void resetLogger() throws Exception {
        for (String name : new String[]{"logFile", "pendingCount", "uploader"}) {
            setStatic(EventLogger.class, name, null);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
