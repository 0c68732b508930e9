package com.samsung.android.esimmanager.subscription.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.provider.Settings;

import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Without a stored token the eligibility check first authenticates with the operator's configured
 * method (SMS OTP, OpenID Connect, EAP-AKA with the SIM, OAuth2) against the entitlement server (a
 * local server here); server errors and an expired token take their own ways.
 */
@RunWith(RobolectricTestRunner.class)
public class EsimAuthTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** Answers by the first key that the request holds: status, body and a redirect, if any. */
    private final Map<String, Object[]> answers = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    @Before
    public void setUp() throws Exception {
        UIMediatorTest.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            Object[] answer = new Object[] {404, ""};
            synchronized (answers) {
                for (Map.Entry<String, Object[]> e : answers.entrySet()) {
                    if (uri.contains(e.getKey())) {
                        answer = e.getValue();
                        break;
                    }
                }
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            if (answer.length > 2) {
                exchange.getResponseHeaders().add("Location", (String) answer[2]);
            }
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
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
        System.clearProperty(HttpManager.SERVER_PROPERTY);
        server.stop(0);
    }

    private static String operatorData(String auth) {
        return "[{\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,\"entitlementSupported\":true,"
                + "\"entitlementUrl\":[\"https://es.operator.example/ses/<MCC><MNC>\"],\"entitlementVersion\":\"1.13\","
                + "\"entitlementAuthentication\":[{\"index\":0,\"name\":\"" + auth + "\",\"used\":true}],"
                + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},"
                + "\"esSenderId\":\"null\",\"smdpUrl\":[],\"supportedNetworkInfo\":[{\"mcc\":\"450\",\"mnc\":\"05\"}]}]";
    }

    /** Sets the operator with the given auth method and drops any stored token. */
    private void setOperator(String auth) throws Exception {
        setOperator(auth, 1);
    }

    /** The same with the entitlement server's vendor (1 Samsung ES, 2 Ericsson). */
    private void setOperator(String auth, int vendor) throws Exception {
        setOperator(auth, vendor, "TestOp");
    }

    /** The same with the operator's name. */
    private void setOperator(String auth, int vendor, String name) throws Exception {
        final CountDownLatch set = new CountDownLatch(1);
        final AtomicReference<SetOperatorInfoResponse> setResponse = new AtomicReference<>();
        UIMediator.getInstance(app).setOperatorInfo(
                new SetOperatorInfoRequest(0, "450", "05", operatorData(auth).replace("\"entiltmentServer\":1",
                        "\"entiltmentServer\":" + vendor).replace("TestOp", name), "app", "1.0", "watch"),
                new CallbackResponse<SetOperatorInfoResponse>() {
                    @Override
                    public void onResponse(SetOperatorInfoResponse r) {
                        setResponse.set(r);
                        set.countDown();
                    }
                });
        assertTrue(set.await(5, TimeUnit.SECONDS));
        assertEquals(OperationResult.SUCCESS, setResponse.get().getResult());
        PreferenceHelper.clearAuthData();
    }

    /** Asks for the eligibility of the watch, with the number or code the user typed, if any. */
    private CheckEligibleOnlyResponse checkEligibility(String msisdn, String otpCode) throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<CheckEligibleOnlyResponse> response = new AtomicReference<>();
        UIMediator.getInstance(app).checkEligibleOnly(new CheckEligibleOnlyRequest("356789012345678", "SM-R910",
                "R910XXU1", null, null, null, null, null, msisdn, otpCode),
                new CallbackResponse<CheckEligibleOnlyResponse>() {
                    @Override
                    public void onResponse(CheckEligibleOnlyResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return response.get();
    }

    @Test
    public void openIdSendsTheUserToTheOperatorsSignInPage() throws Exception {
        answers.put("terminal_id", new Object[] {302, "", "https://auth.operator.example/authorize?client=watch"});
        setOperator("OpenID Connect");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(1001, response.getResultCode());
        assertEquals("https://auth.operator.example/authorize?client=watch", response.getWebViewData().getUrl());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/ses/45005?terminal_id=a1b2c3d4e5f60718"));
    }

    @Test
    public void smsOtpAsksForTheNumberThenForTheCode() throws Exception {
        answers.put("msisdn", new Object[] {200, ""});
        setOperator("SMS OTP");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);
        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(1008, response.getResultCode());
        assertTrue(requests.isEmpty());

        response = checkEligibility("821012345678", null);
        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(1009, response.getResultCode());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("msisdn=821012345678"));
    }

    @Test
    public void smsOtpRefusedNumberIsAskedAgain() throws Exception {
        answers.put("msisdn", new Object[] {403, ""});
        setOperator("SMS OTP");
        assertEquals(1008, checkEligibility(null, null).getResultCode());

        CheckEligibleOnlyResponse response = checkEligibility("820000", null);

        assertEquals(OperationResult.FAIL, response.getResult());
        assertEquals(1008, response.getResultCode());
    }

    private static String xml(String name, String value) {
        return "<wap-provisioningdoc version=\"1.1\"><characteristic type=\"APPLICATION\"><parm name=\"" + name
                + "\" value=\"" + value + "\"/></characteristic></wap-provisioningdoc>";
    }

    @Test
    public void eapAkaAnswersTheServersChallengeWithTheSimAndThenChecksWithTheToken() throws Exception {
        ShadowBuild.setManufacturer("samsung"); // EAP-AKA is the method of the maker's own phones
        // The mediator keeps the context it was first made with (an earlier test's application).
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        TelephonyManager telephony = mediatorContext.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSubscriberId("450050123456789");
        shadowOf(telephony).setImei(0, "356789012345670");
        // The SIM's answer to the challenge: RES, CK and IK.
        shadowOf(telephony).setIccAuthentication(Base64.encodeToString(StrUtils.hexStringToBytes(
                "DB08" + "0102030405060708" + "10" + "11111111111111111111111111111111"
                        + "10" + "22222222222222222222222222222222"), Base64.NO_WRAP));
        // EAP-Request/AKA-Challenge with AT_RAND, AT_AUTN and AT_MAC.
        String challenge = "0107004417010000" + "01050000" + "000102030405060708090A0B0C0D0E0F"
                + "02050000" + "F0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF" + "0B050000" + "00000000000000000000000000000000";
        answers.put("EAP_PAYLD", new Object[] {200, xml("token", "aka-token")});
        answers.put("token=aka-token", new Object[] {200, "<wap-provisioningdoc version=\"1.1\">"
                + "<characteristic type=\"APPLICATION\"><parm name=\"AppID\" value=\"ap2006\"/>"
                + "<parm name=\"OperationResult\" value=\"1\"/><parm name=\"CompanionAppEligibility\" value=\"1\"/>"
                + "</characteristic></wap-provisioningdoc>"});
        answers.put("terminal_id", new Object[] {200, xml("EAP-AKA Challenge",
                Base64.encodeToString(StrUtils.hexStringToBytes(challenge), Base64.NO_WRAP))});
        setOperator("EAP-AKA");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(3011, response.getResultCode());
        assertEquals(3, requests.size());
        // EAP-Response/Identity with the permanent identity of the SIM.
        String identity = new String(Base64.decode(Uri.parse(requests.get(0)).getQueryParameter("IMSI_EAP"),
                Base64.NO_WRAP), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(identity, identity.endsWith("0450050123456789@nai.epc.mnc005.mcc450.3gppnetwork.org"));
        // EAP-Response/AKA-Challenge: the RES and a MAC keyed from CK and IK.
        String payload = Uri.parse(requests.get(1)).getQueryParameter("EAP_PAYLD");
        String frame = StrUtils.bytesToHexString(Base64.decode(payload, Base64.NO_WRAP));
        assertTrue(frame, frame.startsWith("0207002817010000" + "03030040" + "0102030405060708" + "0B050000"));
        assertEquals("aka-token", PreferenceHelper.getAuthToken());
    }

    @Test
    public void expiredTokenStartsTheAuthenticationAgain() throws Exception {
        answers.put("token=expired", new Object[] {511, ""});
        setOperator("SMS OTP");
        PreferenceHelper.putAuthToken("expired");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(1, requests.size());
        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(1008, response.getResultCode());
    }

    @Test
    public void serverErrorIsRetriedThenReported() throws Exception {
        answers.put("token=t", new Object[] {500, ""});
        setOperator("SMS OTP");
        PreferenceHelper.putAuthToken("t");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        // The first call and three retries, then the connection error code.
        assertEquals(4, requests.size());
        assertEquals(OperationResult.FAIL, response.getResult());
        assertEquals(2001, response.getResultCode());
    }

    @Test
    public void oauth2SendsTheUserToTheCarriersPortal() throws Exception {
        setOperator("OAuth2.0", 2);
        // Kept from the carrier's answer to an earlier EAP-AKA attempt; this phone gives no IMSI.
        PreferenceHelper.putEricssonAppMetaData("{\"client_id\":\"watch-app\",\"client_secret\":\"s\","
                + "\"redirect_uri\":\"app://oauth\",\"scope\":\"openid\","
                + "\"carrier_authentication_portal\":\"https://portal.operator.example/authorize\"}");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(1001, response.getResultCode());
        Uri page = Uri.parse(response.getWebViewData().getUrl());
        assertEquals("portal.operator.example", page.getHost());
        assertEquals("watch-app", page.getQueryParameter("client_id"));
        assertEquals("code", page.getQueryParameter("response_type"));
        assertEquals("app://oauth", page.getQueryParameter("redirect_uri"));
    }

    @Test
    public void ericssonEligibilityIsAnsweredAgainFromTheCachedEntitledStatus() throws Exception {
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        shadowOf(mediatorContext.getSystemService(TelephonyManager.class)).setImei(0, "356789012345670");
        answers.put("/ses/", new Object[] {200, "[{\"message-id\":1231,\"response-code\":1000,"
                + "\"service-entitlements\":[{\"service-name\":\"esim\",\"entitlement-status\":1000}]}]"});
        setOperator("EAP-AKA", 2);
        PreferenceHelper.putAuthToken("{\"aka-token\":\"aka-1\",\"message-id\":1}");
        assertEquals(3011, checkEligibility(null, null).getResultCode());

        // The second check goes by the entitled status that the first one kept.
        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(3011, response.getResultCode());
        assertEquals(1, requests.size());
    }

    /** The phone's IMS service, which shares the token it got with EAP-AKA through its provider (null: no row). */
    private static void imsSharesToken(final String token) {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.samsung.ims.entitlement.provider",
                new android.content.ContentProvider() {
                    @Override
                    public boolean onCreate() {
                        return true;
                    }

                    @Override
                    public android.database.Cursor query(Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
                        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"aka_token"});
                        if (token != null) cursor.addRow(new Object[] {"aka_token".equals(uri.getLastPathSegment())
                                && "0".equals(uri.getQueryParameter("slot")) ? token : "NotSupported"});
                        return cursor;
                    }

                    @Override
                    public String getType(Uri uri) {
                        return null;
                    }

                    @Override
                    public Uri insert(Uri uri, android.content.ContentValues values) {
                        return null;
                    }

                    @Override
                    public int delete(Uri uri, String selection, String[] selectionArgs) {
                        return 0;
                    }

                    @Override
                    public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
                        return 0;
                    }
                });
    }

    @Test
    public void sharedTokenFromTheImsServiceIsUsedForTheEligibilityCheck() throws Exception {
        ShadowBuild.setManufacturer("samsung"); // the shared token is a method of the maker's own phones
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        shadowOf(mediatorContext.getSystemService(TelephonyManager.class)).setImei(0, "356789012345670");
        imsSharesToken("shared-token");
        answers.put("token=shared-token", new Object[] {200, "<wap-provisioningdoc version=\"1.1\">"
                + "<characteristic type=\"APPLICATION\"><parm name=\"AppID\" value=\"ap2006\"/>"
                + "<parm name=\"OperationResult\" value=\"1\"/><parm name=\"CompanionAppEligibility\" value=\"1\"/>"
                + "</characteristic></wap-provisioningdoc>"});
        setOperator("SHARED TOKEN");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertEquals(OperationResult.SUCCESS, response.getResult());
        assertEquals(3011, response.getResultCode());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("token=shared-token"));
        assertEquals("shared-token", PreferenceHelper.getAuthToken());
    }

    @Test
    public void imsWithoutSharedTokenFallsBackToEapAka() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        TelephonyManager telephony = mediatorContext.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei(0, "356789012345670");
        shadowOf(telephony).setSubscriberId("450050123456789");
        imsSharesToken("NotSupported");
        setOperator("SHARED TOKEN");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        // EAP-AKA is put first: its identity goes to the server, which knows nothing of it here.
        assertTrue(requests.toString(), requests.get(0).contains("IMSI_EAP="));
        assertEquals(OperationResult.FAIL, response.getResult());
    }

    @Test
    public void imsWithNoTokenRowFallsBackToEapAka() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        TelephonyManager telephony = mediatorContext.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei(0, "356789012345670");
        shadowOf(telephony).setSubscriberId("450050123456789");
        imsSharesToken(null);
        setOperator("SHARED TOKEN");

        CheckEligibleOnlyResponse response = checkEligibility(null, null);

        assertTrue(requests.toString(), requests.get(0).contains("IMSI_EAP="));
        assertEquals(OperationResult.FAIL, response.getResult());
    }

    @Test
    public void eeManagementPageRequestIsAnswered() throws Exception {
        Context mediatorContext = ReflectionHelpers.getField(UIMediator.getInstance(app), "mContext");
        shadowOf(mediatorContext.getSystemService(TelephonyManager.class)).setImei(0, "356789012345670");
        // Entitled, but the carrier offers no management page.
        answers.put("/ses/", new Object[] {200, "[{\"message-id\":1231,\"response-code\":1000,"
                + "\"service-entitlements\":[{\"service-name\":\"esim\",\"entitlement-status\":1000}]}]"});
        setOperator("EAP-AKA", 2, "EE");
        PreferenceHelper.putAuthToken("{\"aka-token\":\"aka-1\",\"message-id\":1}");

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<ChangeSubscriptionResponse> response = new AtomicReference<>();
        UIMediator.getInstance(app).changeSubscription(new ChangeSubscriptionRequest(ChangeSubscriptionType.CHANGE_SUBSCRIPTION,
                null, null, "356789012345678", "89049032000000000000000000000001", "SM-R910", "R910XXU1",
                null, null, null, null, null, null, null),
                new CallbackResponse<ChangeSubscriptionResponse>() {
                    @Override
                    public void onResponse(ChangeSubscriptionResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(OperationResult.FAIL, response.get().getResult());
        assertEquals(4001, response.get().getResultCode());
    }

    @Test
    public void cellularAlreadyUpOverWifiGivesNoTimeoutAfterSuccess() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        final List<Integer> events = new CopyOnWriteArrayList<>();
        Handler authHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        NetworkManager networkManager = new NetworkManager(app, authHandler, new TelephonyManagerWrapper(app, 0));

        networkManager.isMobileDataOnlyUsed(1, 2, 3);
        // Cellular is up already, so it is reported at once on the connectivity thread.
        Network cellular = ShadowNetwork.newInstance(7);
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onAvailable(cellular);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));

        assertEquals(java.util.Arrays.asList(1), events);
        assertEquals(cellular, connectivity.getBoundNetworkForProcess());
    }
}
