package com.sec.android.fotaagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: registers the watch the way the app does (FotaRegisterService against a local OSP
 * server named by the README's setting), so a test starts with the state of a registered device.
 */
public final class FotaTestRegistration {
    private FotaTestRegistration() {
    }

    public static void register(Application application) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/device/fumo/device/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "<device><url>http://127.0.0.1/polling/</url><filename>version.xml</filename></device>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty(OSPRestClient.PROPERTY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Intent intent = new Intent(application, FotaRegisterService.class).putExtra("registerType", 1);
            Robolectric.buildService(FotaRegisterService.class, intent).create().startCommand(0, 1);
            for (int i = 0; i < 200 && !FotaProviderState.isRegisteredPrefs(application); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty(OSPRestClient.PROPERTY_SERVER);
            server.stop(0);
        }
    }
}
