package com.samsung.android.esimmanager.subscription.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.push.esgcm.EsGcmRegistrationService;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The operator names a push sender; the push manager gets the token from the registration service
 * and the flows send it with the eligibility check. A refresh request from the host manager then
 * registers it again with the entitlement server (a local server here) and is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRefreshTest {
    private static final String SENDER = "998877";
    private static final String OPERATOR = "[{\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,\"entitlementSupported\":true,"
            + "\"entitlementUrl\":[\"https://es.operator.example/ses/<MCC><MNC>\"],\"entitlementVersion\":\"1.13\","
            + "\"entitlementAuthentication\":[{\"index\":0,\"name\":\"SMS OTP\",\"used\":true}],"
            + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},"
            + "\"esSenderId\":\"" + SENDER + "\",\"smdpUrl\":[],\"supportedNetworkInfo\":[{\"mcc\":\"450\",\"mnc\":\"05\"}]}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The HTTP status of the server's answers. */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Singletons of earlier tests: a fresh mediator (and flow thread) on this application,
        // and a push manager whose receiver is registered again.
        UIMediatorTest.reset();
        ReflectionHelpers.setStaticField(PushManager.class, "initialized", false);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = ("<wap-provisioningdoc version=\"1.1\"><characteristic type=\"APPLICATION\">"
                    + "<parm name=\"AppID\" value=\"ap2006\"/><parm name=\"OperationResult\" value=\"1\"/>"
                    + "<parm name=\"CompanionAppEligibility\" value=\"1\"/><parm name=\"RegisterNotifStatus\" value=\"1\"/>"
                    + "</characteristic></wap-provisioningdoc>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(HttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        FirebaseInstanceId.setToken(null);
        System.clearProperty(HttpManager.SERVER_PROPERTY);
        server.stop(0);
    }

    /** Hands a request to the mediator and waits for its answer. */
    private interface Call<T extends Response> {
        void send(CallbackResponse<T> callback);
    }

    private static <T extends Response> T answer(Call<T> call) throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<T> response = new AtomicReference<>();
        call.send(new CallbackResponse<T>() {
            @Override
            public void onResponse(T r) {
                response.set(r);
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return response.get();
    }

    @Test
    public void refreshRegistersThePushTokenWithTheEntitlementServer() throws Exception {
        final UIMediator mediator = UIMediator.getInstance(app);
        assertEquals(OperationResult.SUCCESS, PushTokenRefreshTest.<SetOperatorInfoResponse>answer(cb -> mediator.setOperatorInfo(
                new SetOperatorInfoRequest(0, "450", "05", OPERATOR, "app", "1.0", "watch"), cb)).getResult());
        PreferenceHelper.putAuthToken("token-1");

        // No Play services here: the registration service the push manager asks for is started as
        // Android would, and the push server (stand-in) hands out the token.
        FirebaseInstanceId.setToken("push-token-1");
        Robolectric.buildService(EsGcmRegistrationService.class,
                new Intent().putExtra("SENDERID_EXTRA", SENDER).putExtra("esgcm_registration_type", 0)).create().startCommand(0, 1);
        for (int i = 0; i < 500 && FlowManager.getsInfoManager().getPushTokenStatus() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, FlowManager.getsInfoManager().getPushTokenStatus());

        // The eligibility check carries the token; the server's RegisterNotifStatus records the line.
        CheckEligibleOnlyResponse eligible = PushTokenRefreshTest.<CheckEligibleOnlyResponse>answer(cb -> mediator.checkEligibleOnly(new CheckEligibleOnlyRequest(
                "356789012345678", "SM-R910", "R910XXU1", null, null, null, null, null, null, null), cb));
        assertEquals(3011, eligible.getResultCode());

        RefreshPushTokenResponse refreshed = PushTokenRefreshTest.<RefreshPushTokenResponse>answer(cb -> mediator.refreshPushToken(new RefreshPushTokenRequest(
                "356789012345678", "SM-R910", "R910XXU1", null, null, null, null, null, null, null), cb));

        assertEquals(OperationResult.SUCCESS, refreshed.getResult());
        assertEquals(1000, refreshed.getResultCode());
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).contains("notif_token=push-token-1"));
    }

    @Test
    public void refreshThatTheServerFailsIsAnsweredWithTheFailure() throws Exception {
        final UIMediator mediator = UIMediator.getInstance(app);
        PushTokenRefreshTest.<SetOperatorInfoResponse>answer(cb -> mediator.setOperatorInfo(
                new SetOperatorInfoRequest(0, "450", "05", OPERATOR, "app", "1.0", "watch"), cb));
        PreferenceHelper.putAuthToken("token-1");
        // The line was registered with a push token before.
        FlowManager.getsInfoManager().setPushTokenStatus(2);
        PreferenceHelper.putPrevSubscriptionId(FlowManager.getsInfoManager().getPrimarySubscriptionId());
        status = 500;

        RefreshPushTokenResponse refreshed = PushTokenRefreshTest.<RefreshPushTokenResponse>answer(cb -> mediator.refreshPushToken(new RefreshPushTokenRequest(
                "356789012345678", "SM-R910", "R910XXU1", null, null, null, null, null, null, null), cb));

        assertEquals(OperationResult.FAIL, refreshed.getResult());
        assertEquals(2001, refreshed.getResultCode());
    }
}
