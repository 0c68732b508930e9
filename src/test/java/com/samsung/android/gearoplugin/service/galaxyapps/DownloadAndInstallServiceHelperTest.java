package com.samsung.android.gearoplugin.service.galaxyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.gearoplugin.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A download whose file is no signed package of the companion is not installed: the file goes,
 * the user is told, and a new download may start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadAndInstallServiceHelperTest {
    private HttpServer mServer;
    private int mRequests;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/ca.apk", exchange -> {
            mRequests++;
            byte[] body = "not an apk".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void unsignedDownloadIsDroppedAndReported() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String uri = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ca.apk";

        DownloadAndInstallServiceHelper.startDownload(context, "Pay", "SamsungPayGear.apk", uri, 0L, "-1", true, AppType.CA);
        assertTrue(DownloadAndInstallServiceHelper.isUpdating(context));
        long end = System.currentTimeMillis() + 10000;
        while (DownloadAndInstallServiceHelper.isUpdating(context) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DownloadAndInstallServiceHelper.isUpdating(context));
        assertEquals(1, mRequests);
        assertFalse(new File(context.getFilesDir(), "SamsungPayGear.apk").exists());
        assertEquals(context.getString(R.string.installation_failed_try_again_later), ShadowToast.getTextOfLatestToast());
    }
}
