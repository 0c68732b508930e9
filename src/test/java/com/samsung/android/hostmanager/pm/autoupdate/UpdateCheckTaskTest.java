package com.samsung.android.hostmanager.pm.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.pm.applicationtip.ApplicationTipSettings;
import com.samsung.android.hostmanager.pm.applicationtip.ServerChecker;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update check of the watch's apps asks the store server (here a local one, set by
 * hostmanager.pm.server) and keeps the apps that have a newer version; the app recommendation tip
 * asks the same server how many apps there are.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {

    private static final String RESPONSE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>"
            + "<appInfo><appId>com.example.watch.timer</appId><resultCode>2</resultCode><resultMsg>update</resultMsg>"
            + "<versionCode>200</versionCode><versionName>2.0</versionName></appInfo>"
            + "<appInfo><appId>com.example.watch.notes</appId><resultCode>1</resultCode><resultMsg>latest</resultMsg>"
            + "<versionCode>100</versionCode><versionName>1.0</versionName></appInfo></result>";

    private String mResponse = RESPONSE;
    private HttpServer mServer;
    private final AtomicReference<String> mRequest = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler answerWithResponse = exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                mRequest.set(body.toString("UTF-8"));
            }
            byte[] answer = mResponse.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        };
        mServer.createContext("/stub/gearAppUpdateCheck.as", answerWithResponse);
        mServer.createContext("/stub/gearAppDownloadCount.as", answerWithResponse);
        mServer.start();
        System.setProperty("hostmanager.pm.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("hostmanager.pm.server");
        mServer.stop(0);
    }

    @Test
    public void anAppInfoWithoutAResultCodeIsSkipped() throws Exception {
        mResponse = RESPONSE.replace("<resultCode>1</resultCode>", "");
        appsWithANewerVersionOnTheServerAreReported();
    }

    @Test
    public void appsWithANewerVersionOnTheServerAreReported() throws Exception {
        WearableAppsCollection installed = new WearableAppsCollection();
        installed.add(new WGTApplication("Timer", "com.example.watch.timer", "1.0", "100"));
        installed.add(new WGTApplication("Notes", "com.example.watch.notes", "1.0", "100"));
        AtomicReference<IWearableAppsCollection> updates = new AtomicReference<>();
        AtomicReference<Boolean> result = new AtomicReference<>();

        UpdateCheckTask task = new UpdateCheckTask();
        task.setListener((res, apps) -> {
            result.set(res);
            updates.set(apps);
        });
        task.execute(installed, new WearableAppsCollection());
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Boolean.TRUE, result.get());
        assertNotNull(mRequest.get());
        assertTrue(mRequest.get(), mRequest.get().contains("com.example.watch.timer"));
        assertEquals(1, updates.get().size());
        assertEquals("2.0", updates.get().get("com.example.watch.timer").getVersionName());
    }

    @Test
    public void totalCountWithSpacesAroundItIsStored() throws Exception {
        mResponse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n  <resultCode>0</resultCode>\n"
                + "  <resultMsg>ok</resultMsg>\n  <totalCount>\n    12\n  </totalCount>\n</result>";
        Context context = HMApplication.getAppContext();
        ApplicationTipSettings.setShow(context, true);
        PrefUtils.setPreferenceWithFilename(context, "AA:BB:CC:DD:EE:66", "scs_pref_HM", "access_token", "token");

        new ServerChecker().checkServer("AA:BB:CC:DD:EE:66");
        long end = System.currentTimeMillis() + 10000;
        while (ApplicationTipSettings.getAppsForUpdate(context) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // stored negated unless a preloaded watch app makes the count real
        assertEquals(12, Math.abs(ApplicationTipSettings.getAppsForUpdate(context)));
    }
}
