package com.samsung.accessory.saproviders.salbsserver.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SALbsServerHereMapDownloadServiceTest {

    @Test
    public void mapImageIsDownloadedAndSaved() throws Exception {
        final byte[] image = {1, 2, 3, 4};
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        System.setProperty("salbs.here.url", "http://localhost:" + server.getAddress().getPort() + "/mapview");
        try {
            Context context = RuntimeEnvironment.getApplication();
            SALbsServerHereMapDownloadService service = new SALbsServerHereMapDownloadService(context);

            int result = service.downloadHereMapImage(context, "id", "code", 320, 320, 37.5, 127.0, 12f);

            assertEquals(0, result);
            assertTrue(query[0].contains("ctr=37.5,127.0"));
            assertArrayEquals(image, Files.readAllBytes(new File(context.getFilesDir(), "map.jpg").toPath()));
        } finally {
            server.stop(0);
        }
    }
}
