package com.samsung.accessory.saproviders.salbsserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The watch asks for a map of a place; the phone downloads it and sends the image back. */
@RunWith(RobolectricTestRunner.class)
public class SALbsServerProviderImplTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    private HttpServer mServer;

    @After
    public void tearDown() {
        WatchLink.reset();
        System.clearProperty("salbs.here.url");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void watchGetsTheMapImageOfThePlace() throws Exception {
        final byte[] image = {9, 8, 7};
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        mServer.start();
        System.setProperty("salbs.here.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/mapview");

        SALbsServerProviderImpl agent = WatchLink.agent(mContext, SALbsServerProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);
        JSONObject request = new JSONObject().put(SALbsServerModel.MSG_ID, SALbsServerModel.MAP_REQ)
                .put(SALbsServerModel.KEY_APP_ID, "id").put(SALbsServerModel.KEY_APP_CODE, "code")
                .put(SALbsServerModel.KEY_WIDTH, 320).put(SALbsServerModel.KEY_HEIGHT, 320)
                .put(SALbsServerModel.KEY_LATITUDE, 37.5).put(SALbsServerModel.KEY_LONGITUDE, 127.0)
                .put(SALbsServerModel.KEY_ZOOM, 12);
        WatchLink.deliver(socket, SALbsServerProviderImpl.CHANNEL_ID, request.toString().getBytes(StandardCharsets.UTF_8));

        byte[] reply = null;
        File file = null;
        for (int i = 0; i < 500 && (reply == null || file == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply == null) {
                reply = WatchLink.pollSent(socket, SALbsServerProviderImpl.CHANNEL_ID);
            }
            if (file == null) {
                file = FileLink.pollSentFile(agent);
            }
            Thread.sleep(10);
        }
        JSONObject rsp = new JSONObject(new String(reply, StandardCharsets.UTF_8));
        assertEquals(SALbsServerModel.MAP_RSP, rsp.getString(SALbsServerModel.MSG_ID));
        assertEquals(0, rsp.getInt(SALbsServerModel.KEY_RESULT));
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }
}
