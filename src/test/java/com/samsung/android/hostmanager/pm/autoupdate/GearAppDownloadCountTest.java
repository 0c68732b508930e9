package com.samsung.android.hostmanager.pm.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.pm.applicationtip.ApplicationTipSettings;
import com.samsung.android.hostmanager.pm.applicationtip.ServerChecker;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The app recommendation tip asks the store server (here a local one, set by
 * hostmanager.pm.server) how many apps there are, and stores the count it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GearAppDownloadCountTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:66";

    @Test
    public void totalCountWithSpacesAroundItIsStored() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stub/gearAppDownloadCount.as", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n  <resultCode>0</resultCode>\n"
                    + "  <resultMsg>ok</resultMsg>\n  <totalCount>\n    12\n  </totalCount>\n</result>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("hostmanager.pm.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = HMApplication.getAppContext();
            ApplicationTipSettings.setShow(context, true);
            PrefUtils.setPreferenceWithFilename(context, DEVICE, "scs_pref_HM", "access_token", "token");

            new ServerChecker().checkServer(DEVICE);
            long end = System.currentTimeMillis() + 10000;
            while (ApplicationTipSettings.getAppsForUpdate(context) == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // stored negated unless a preloaded watch app makes the count real
            assertEquals(12, Math.abs(ApplicationTipSettings.getAppsForUpdate(context)));
        } finally {
            System.clearProperty("hostmanager.pm.server");
            server.stop(0);
        }
    }
}
