package com.samsung.android.esimmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.PushEventNotification;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.PushEventType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceSupport;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyRequest;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The host manager starts the eSIM manager and hands it the operator info; its requests
 * (eligibility, subscription, unsubscribe, service status) run the Samsung ES flow against the
 * entitlement server (a local server here) and the answers come back through the host manager's
 * ICHostManager.
 */
@RunWith(RobolectricTestRunner.class)
public class EsimSubscriptionFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The server's answers in turn; the last one repeats. */
    private final java.util.Deque<String> answers = new java.util.concurrent.ConcurrentLinkedDeque<>();

    @Before
    public void setUp() throws Exception {
        UIMediatorTest.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String answer = answers.size() > 1 ? answers.poll() : answers.peek();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(HttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        HMeSIMManager.getInstance().setPhoneScenarioType(0);
        EsimManagerHMConnection.getInstance().unBindHMService(app);
        System.clearProperty(HttpManager.SERVER_PROPERTY);
        server.stop(0);
    }

    private static String operatorData(String auth) {
        return "[{\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,\"entitlementSupported\":true,"
                + "\"entitlementUrl\":[\"https://es.operator.example/ses/<MCC><MNC>\"],\"entitlementVersion\":\"1.13\","
                + "\"entitlementAuthentication\":[{\"index\":0,\"name\":\"" + auth + "\",\"used\":true}],"
                + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},\"esSenderId\":\"null\",\"smdpUrl\":[],"
                + "\"supportedNetworkInfo\":[{\"mcc\":\"450\",\"mnc\":\"05\"}]}]";
    }

    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A successful APPLICATION answer of the entitlement server with the given parms. */
    private static String application(String parms) {
        return "<wap-provisioningdoc version=\"1.1\"><characteristic type=\"APPLICATION\">"
                + "<parm name=\"AppID\" value=\"ap2006\"/><parm name=\"OperationResult\" value=\"1\"/>"
                + parms + "</characteristic></wap-provisioningdoc>";
    }

    /** Starts the eSIM manager as the host manager does and hands it the operator info. */
    private void startWithOperator(String auth) throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("45005");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), ICHostManager.getInstance());
        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.esim.START").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HMeSIMManager.getInstance().getEsimManagerConnected());

        HMeSIMManager.getInstance().setOperatorInfo(null, operatorData(auth));
        idleUntil(() -> "TestOp".equals(HMeSIMManager.getInstance().eSIMTestFeature_GetOperatorInfo().getOperatorName()));
        // The host manager takes the answer on the eSIM manager's thread: let it finish there.
        HandlerThread esThread = ReflectionHelpers.getField(UIMediator.getInstance(app), "mEsServiceThread");
        CountDownLatch done = new CountDownLatch(1);
        new Handler(esThread.getLooper()).post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The eSIM manager's listener that the host manager holds (what it calls with a watch connected). */
    @SuppressWarnings("unchecked")
    private static ICHostManagerListener hostListener() throws Exception {
        Field field = HMeSIMManager.class.getDeclaredField("mICHostManagerListener");
        field.setAccessible(true);
        return ((Map<String, ICHostManagerListener>) field.get(HMeSIMManager.getInstance())).values().iterator().next();
    }

    private static CheckEligibleOnlyRequest eligibilityRequest() {
        return new CheckEligibleOnlyRequest("356789012345678", "SM-R910", "R910XXU1", null, null, null, null, null);
    }

    @Test
    public void eligibilityCheckGoesToTheEntitlementServerAndBackToTheHostManager() throws Exception {
        answers.add(application("<parm name=\"CompanionAppEligibility\" value=\"1\"/>"));
        startWithOperator("SMS OTP");
        assertEquals("SUCCESS", HMeSIMManager.getInstance().eSIMTestFeature_GetOperatorInfo().getResult());
        PreferenceHelper.putAuthToken("token-1");

        // The host manager keeps the context it was first made with.
        Context hostContext = ReflectionHelpers.getField(HMeSIMManager.getInstance(), "mContext");
        final SharedPreferences prefs = hostContext.getSharedPreferences("esim_operator_info", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        // Scenario 6: the host manager asks for the eligibility only.
        HMeSIMManager.getInstance().setPhoneScenarioType(6);
        hostListener().checkEligibleOnly(eligibilityRequest());
        idleUntil(() -> prefs.contains("check_eligibility_date"));
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /ses/45005?"));
        assertTrue(requests.get(0), requests.get(0).contains("token=token-1"));
        assertFalse(prefs.getBoolean("check_eligibility_status", true));
    }

    @Test
    public void newSubscriptionOpensTheOperatorsSubscriptionPage() throws Exception {
        answers.add(application("<parm name=\"CompanionAppEligibility\" value=\"1\"/>"));
        answers.add(application(""));
        answers.add(application("<parm name=\"SubscriptionResult\" value=\"1\"/>"
                + "<parm name=\"SubscriptionServiceURL\" value=\"https://shop.operator.example/watch\"/>"
                + "<parm name=\"SubscriptionServiceUserData\" value=\"plan=watch\"/>"));
        startWithOperator("SMS OTP");
        PreferenceHelper.putAuthToken("token-1");

        hostListener().startSubscription(new StartSubscriptionRequest(new ArrayList<>(Arrays.asList("8982050000000000001")),
                null, "356789012345678", "89049032000000000000000000000001", "SM-R910", "R910XXU1",
                null, null, null, null, null, null, null));

        idleUntil(() -> eSIMManagerInfo.getInstance().getResultCode() == 1003);
        assertEquals("SUCCESS", eSIMManagerInfo.getInstance().getResult());
        assertEquals(1003, eSIMManagerInfo.getInstance().getResultCode());
        // Eligible, no companion configuration yet, so a new subscription is made.
        assertEquals(3, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("operation=CheckEligibility"));
        assertTrue(requests.get(1), requests.get(1).contains("operation=AcquireConfiguration"));
        assertTrue(requests.get(2), requests.get(2).contains("operation=ManageSubscription"));
        assertTrue(requests.get(2), requests.get(2).contains("&eid=89049032000000000000000000000001"));
    }

    @Test
    public void serviceStatusReportsTheWatchProfilesConfiguration() throws Exception {
        answers.add(application("<parm name=\"CompanionAppEligibility\" value=\"1\"/>"));
        answers.add("<wap-provisioningdoc version=\"1.1\"><characteristic type=\"APPLICATION\">"
                + "<parm name=\"AppID\" value=\"ap2006\"/><parm name=\"OperationResult\" value=\"1\"/>"
                + "<characteristic type=\"CompanionConfigurations\"><characteristic type=\"CompanionConfiguration\">"
                + "<parm name=\"ICCID\" value=\"8982050000000000001\"/><parm name=\"ServiceStatus\" value=\"1\"/>"
                + "<parm name=\"CallForkStatus\" value=\"1\"/><parm name=\"MsgSyncStatus\" value=\"0\"/>"
                + "</characteristic></characteristic></characteristic></wap-provisioningdoc>");
        startWithOperator("SMS OTP");
        PreferenceHelper.putAuthToken("token-1");

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<CheckServiceStatusResponse> response = new AtomicReference<>();
        UIMediator.getInstance(app).checkServiceStatus(new com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest(
                CheckServiceType.CHECK_ONE_NUMBER, "356789012345678", "89049032000000000000000000000001",
                Arrays.asList("8982050000000000001"), "SM-R910", "R910XXU1", null, null, null, null, null, null, null),
                new CallbackResponse<CheckServiceStatusResponse>() {
                    @Override
                    public void onResponse(CheckServiceStatusResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });
        assertTrue(answered.await(10, TimeUnit.SECONDS));

        assertEquals(OperationResult.SUCCESS, response.get().getResult());
        assertEquals(1000, response.get().getResultCode());
        CheckServiceData data = response.get().getCheckServiceData().get(0);
        assertEquals("8982050000000000001", data.getSecondaryDeviceIccid());
        assertEquals(ServiceStatus.ACTIVATED, data.getServiceStatus());
        assertEquals(ServiceSupport.SUPPORT, data.getCallForkStatus());
        assertEquals(ServiceSupport.NOT_SUPPORT, data.getMsgSyncStatus());
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).contains("operation=AcquireConfiguration"));
    }

    @Test
    public void unsubscribeOpensTheOperatorsPageForTheWatchLine() throws Exception {
        answers.add(application("<parm name=\"CompanionAppEligibility\" value=\"1\"/>"));
        answers.add(application("<parm name=\"SubscriptionResult\" value=\"1\"/>"
                + "<parm name=\"SubscriptionServiceURL\" value=\"https://shop.operator.example/watch\"/>"));
        startWithOperator("SMS OTP");
        PreferenceHelper.putAuthToken("token-1");

        // 1 asks for an unsubscribe.
        hostListener().requestChangeSubscription(new ChangeSubscriptionRequest(Arrays.asList("8982050000000000001"),
                null, "356789012345678", "89049032000000000000000000000001", "SM-R910", "R910XXU1",
                null, null, null, null, null), 1);

        idleUntil(() -> eSIMManagerInfo.getInstance().getResultCode() == 1003);
        assertEquals("SUCCESS", eSIMManagerInfo.getInstance().getResult());
        assertEquals(1003, eSIMManagerInfo.getInstance().getResultCode());
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).contains("operation=ManageSubscription"));
        assertTrue(requests.get(1), requests.get(1).contains("operation_type=1"));
    }

    @Test
    public void onlyThisAppsPushReachesTheHostManager() throws Exception {
        // The host manager listens on this test's application; with no watch connected it keeps
        // the push type for later.
        com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.resetJsonSender();
        HMeSIMManager manager = HMeSIMManager.getInstance();
        ReflectionHelpers.setField(manager, "mContext", app);
        ReflectionHelpers.callInstanceMethod(manager, "registerEsimPush");
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.sourceDir = other.applicationInfo.dataDir = java.nio.file.Files.createTempDirectory("other").toString();
        shadowOf(app.getPackageManager()).installPackage(other);

        Context otherApp = app.createPackageContext("com.example.other", 0);
        otherApp.sendBroadcast(new Intent("com.samsung.android.geargplugin.esim.push").putExtra("pushType", "ELIGIBILITY_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is handed the sender's context here.
        assertEquals(null, EsimUtil.getPushNotification(otherApp));

        UIMediator.getInstance(app).pushEventNotification(new PushEventNotification(PushEventType.SERVICE_ACTIVATED));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("SERVICE_ACTIVATED", EsimUtil.getPushNotification(app));
    }
}
