package com.samsung.android.gearoplugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The store's update check goes to the server that "gearoplugin.pay.server" names, here a
 * server of this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayServerTest {
    private HttpServer mServer;
    private String mQuery;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/stub/stubUpdateCheck.as", exchange -> {
            mQuery = exchange.getRequestURI().getQuery();
            byte[] body = ("<result><appInfo><resultCode>2</resultCode><resultMsg>update</resultMsg>"
                    + "<versionCode>104000001</versionCode><versionName>4.0.1</versionName>"
                    + "<contentSize>1234</contentSize></appInfo></result>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        System.setProperty("gearoplugin.pay.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("gearoplugin.pay.server");
        mServer.stop(0);
    }

    @Test
    public void updateCheckAsksThePointedServer() {
        HashMap<String, String> result = GearPayPluginService.ServerNetworkManager.getGalaxyAppsCode(
                RuntimeEnvironment.getApplication(), new GearPayPluginService.GEAR_INFO(), GearPayPluginService.OS.Android, new Bundle());

        assertEquals("2", result.get("resultCode"));
        assertEquals("104000001", result.get("versionCode"));
        assertEquals("4.0.1", result.get("versionName"));
        assertTrue(mQuery.contains("appId=" + GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION));
        // no companion installed
        assertTrue(mQuery.contains("versionCode=000000"));
    }

    @Test
    public void serverUrlKeepsPathAndQuery() {
        assertEquals("http://127.0.0.1:" + mServer.getAddress().getPort() + "/stub/stubDownload.as?a=1",
                GearPayPluginService.ServerNetworkManager.serverUrl("https://app-store.example/stub/stubDownload.as?a=1"));
        System.clearProperty("gearoplugin.pay.server");
        assertEquals("https://app-store.example/x", GearPayPluginService.ServerNetworkManager.serverUrl("https://app-store.example/x"));
    }
}
