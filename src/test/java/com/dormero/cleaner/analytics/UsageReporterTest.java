/*
 * Tests the two analytics paths. AnalyticsTracker's event hit is checked through what it logs
 * under the Tracker tag. UsageReporter's button-click report is checked end to end against a local
 * Python report server started as a child process. The second test points UtsPresenter.serverUrl
 * at that server for its run only and resets it in finally.
 */
package com.dormero.cleaner.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrazo.uts.UtsPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UsageReporterTest {

    @Test
    public void anAnalyticsEventCarriesItsActionAndItsLabel() {
        AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication()).sendEvent("superuser", "su_grant", "com.example.app");
        // Takes the first Tracker log entry, so the event must be the first thing logged under
        // that tag in this test.
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        assertTrue(hit, hit.contains("action=su_grant") && hit.contains("label=com.example.app"));
    }

    @Test
    public void aReportReachesTheReportServer() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed so the server can
        // take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File data = Files.createTempDirectory("uts").toFile();
        Process server = new ProcessBuilder("python3", "stubs/report_server.py", "--port", String.valueOf(port),
                "--data", data.getPath()).redirectErrorStream(true).start();
        try {
            // the server's first line says it listens
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            UtsPresenter.serverUrl = "http://127.0.0.1:" + port + "/uts/report";
            UsageReporter.getInstance(RuntimeEnvironment.getApplication()).reportButtonClick("BtnMainCleanClick");

            File log = new File(data, "uts.log");
            // Polls for up to 200 × 50 ms = 10 s until the server has written the report into
            // uts.log inside the data folder.
            for (int i = 0; i < 200 && log.length() == 0; i++) {
                Thread.sleep(50);
            }
            // The log holds one JSON report; trim drops the line ending before parsing.
            JSONObject report = new JSONObject(new String(Files.readAllBytes(log.toPath()), "UTF-8").trim());
            assertEquals("ButtonClick", report.getString("childMenu"));
            assertEquals("BtnMainCleanClick", report.getString("event"));
            assertEquals("com.fenlazo.com", report.getString("pId"));
            // userId has no fixed value, so only that it isn't empty is checked.
            assertFalse(report.getString("userId").isEmpty());
        } finally {
            // These run even when an assertion fails, so later tests neither reuse the URL nor
            // leave the server process running.
            UtsPresenter.serverUrl = null;
            server.destroy();
        }
    }
}
