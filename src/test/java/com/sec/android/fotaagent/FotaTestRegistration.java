package com.sec.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: registers the watch the way the app does (FotaRegisterService against a local OSP
 * server named by the README's setting, the watch telling its identity first), so a test starts
 * with the state of a registered device; and plays the watch's answers to the phone's requests.
 */
public final class FotaTestRegistration {
    public static final int FOTA_CHANNEL = 125;
    public static final String WATCH = "\"from\":\"TWID:1234\",\"modelName\":\"SM-R800\",\"customerCode\":\"XAR\"";
    /** The watch's answer to the phone's fota-initdevice-req: who it is. */
    public static final String IDENTITY = "{\"msgId\":\"fota-initdevice-rsp\"," + WATCH + ",\"firmwareVersion\":\"R800XXU1AAA\","
            + "\"HWRevision\":\"1\",\"sn\":\"1\",\"un\":\"1\",\"mcc\":\"234\",\"pushType\":\"GCM\",\"status\":0,\"resultCode\":200}";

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
        SAPeerAgent watch = attachWatch();
        try {
            Intent intent = new Intent(application, FotaRegisterService.class).putExtra("registerType", 1);
            Robolectric.buildService(FotaRegisterService.class, intent).create().startCommand(0, 1);
            watchAnswers("fota-initdevice-req", IDENTITY);
            waitFor(() -> FotaProviderState.isRegisteredPrefs(application));
        } finally {
            WatchLink.detachPeer(watch);
            shadowOf(Looper.getMainLooper()).idle();
            System.clearProperty(OSPRestClient.PROPERTY_SERVER);
            server.stop(0);
        }
    }

    /** The watch's FOTA service comes in reach, and the app's agent for it is ready. */
    public static SAPeerAgent attachWatch() {
        WatchLink.reset();
        ReflectionHelpers.setField(RequestSocketConnection.getInstance(), "mRequestAction", null);
        SAPeerAgent watch = WatchLink.attachPeer("00:00:00:00:00:01", "watch", "fota");
        shadowOf(Looper.getMainLooper()).idle(); // the app's request for the watch's agent
        return watch;
    }

    /**
     * Plays the watch: waits for the phone's request on the FOTA channel and answers it; a null
     * answer leaves it unanswered until the phone's time-out.
     */
    public static void watchAnswers(String request, String answer) throws Exception {
        SASocket[] socket = new SASocket[1];
        byte[][] sent = new byte[1][];
        waitFor(() -> {
            FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
            socket[0] = agent == null ? null : WatchLink.socketOf(agent);
            return socket[0] != null && (sent[0] = WatchLink.pollSent(socket[0], FOTA_CHANNEL)) != null;
        });
        assertNotNull(request, sent[0]);
        assertEquals(request, new JSONObject(new String(sent[0], StandardCharsets.UTF_8)).getString("msgId"));
        if (answer == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return;
        }
        WatchLink.deliver(socket[0], FOTA_CHANNEL, answer.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
