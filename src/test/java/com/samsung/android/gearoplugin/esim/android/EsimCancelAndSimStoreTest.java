package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.screen;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the eSIM screens hand on to the host manager: the SMS code entry verifies the code, and
 * leaving it cancels the subscription the eSIM manager runs; the setup stores the phone's SIM for a
 * failed provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class EsimCancelAndSimStoreTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:08";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** Holds the entitlement server's answer until the test is done. */
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile String answer = "<wap-provisioningdoc version=\"1.1\"/>";

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        // a fresh process: the eSIM manager's mediator is made by its start, the host manager's
        // managers keep this test's context
        UIMediatorTest.reset();
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            ReflectionHelpers.setField(manager, "mContext", app);
        }
        bindHostManager();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
        release.countDown();
        EsimManagerHMConnection.getInstance().unBindHMService(app);
        System.clearProperty(HttpManager.SERVER_PROPERTY);
        server.stop(0);
    }

    /** Starts the eSIM manager as the host manager does and hands it an SMS OTP operator. */
    private void startEsimManager() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("45005");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), ICHostManager.getInstance());
        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.esim.START").setPackage(app.getPackageName()));
        idle();
        assertTrue(HMeSIMManager.getInstance().getEsimManagerConnected());
        HMeSIMManager.getInstance().setOperatorInfo(null, "[{\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,"
                + "\"entitlementSupported\":true,\"entitlementUrl\":[\"https://es.operator.example/ses/<MCC><MNC>\"],"
                + "\"entitlementVersion\":\"1.13\",\"entitlementAuthentication\":[{\"index\":0,\"name\":\"SMS OTP\",\"used\":true}],"
                + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},"
                + "\"esSenderId\":\"null\",\"smdpUrl\":[],\"supportedNetworkInfo\":[{\"mcc\":\"450\",\"mnc\":\"05\"}]}]");
        for (int i = 0; i < 500 && !"TestOp".equals(HMeSIMManager.getInstance().eSIMTestFeature_GetOperatorInfo().getOperatorName()); i++) {
            idle();
            Thread.sleep(10);
        }
        drainEsimManager();
    }

    /** Waits until the eSIM manager's thread has done what was handed to it. */
    private void drainEsimManager() throws InterruptedException {
        HandlerThread esThread = ReflectionHelpers.getField(UIMediator.getInstance(app), "mEsServiceThread");
        CountDownLatch done = new CountDownLatch(1);
        new Handler(esThread.getLooper()).post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private static ICHostManagerListener esimManager() {
        Map<String, ICHostManagerListener> listeners = ReflectionHelpers.getField(HMeSIMManager.getInstance(), "mICHostManagerListener");
        return listeners.values().iterator().next();
    }

    private static void waitForResult(int resultCode) throws InterruptedException {
        for (int i = 0; i < 500 && eSIMManagerInfo.getInstance().getResultCode() != resultCode; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(resultCode, eSIMManagerInfo.getInstance().getResultCode());
    }

    /** With no token the setup's subscription asks for the watch's number (1008), and the SMS screen opens. */
    private void subscriptionAsksForTheNumber() throws Exception {
        release.countDown();
        // the watch told the phone its IMEI and EID, which the SMS screen's requests carry
        WatchStatus.connect(WATCH, "SM-R910");
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject().put("msgId", HMMessage.MGR_WATCH_INFO_RES.getMsgId())
                .put("deviceid", WATCH).put("model_number", "SM-R910").put("software_version", "R910XXU1").put("profile_count", 0)
                .put("imei", "356789012345678").put("eID", "89049032000000000000000000000001").toString());
        WatchStatus.drain();
        startEsimManager();
        PreferenceHelper.clearAuthData();
        ICHostManager.getInstance().requestSubscription(WATCH);
        waitForResult(1008);
    }

    @Test
    public void smsCodeIsVerifiedAndTheSubscriptionGoesOnToTheOperatorsPage() throws Exception {
        answer = "<wap-provisioningdoc version=\"1.1\"><characteristic type=\"TOKEN\"><parm name=\"token\" value=\"token-otp\"/>"
                + "</characteristic><characteristic type=\"APPLICATION\"><parm name=\"AppID\" value=\"ap2006\"/>"
                + "<parm name=\"OperationResult\" value=\"1\"/><parm name=\"CompanionAppEligibility\" value=\"1\"/>"
                + "<parm name=\"SubscriptionResult\" value=\"1\"/>"
                + "<parm name=\"SubscriptionServiceURL\" value=\"https://shop.operator.example/watch\"/>"
                + "</characteristic></wap-provisioningdoc>";
        subscriptionAsksForTheNumber();
        Activity activity = open(screen(AuthenticationSmsOtpActivity.class).putExtra("deviceid", WATCH)
                .putExtra("from", "setting"));
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("821012345678");
        tap(activity.findViewById(R.id.btn_send));
        waitForResult(1009);
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("123456");
        tap(activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.next_button_items_layout));
        waitForResult(1010);
        idle();

        assertTrue(requests.get(1), requests.get(1).contains("OTP=123456"));
        assertEquals("token-otp", PreferenceHelper.getAuthToken());
        // 7802 tells the setup to run the subscription again, now with the token
        assertTrue(activity.isFinishing());
        assertEquals(7802, shadowOf(activity).getResultCode());
        ICHostManager.getInstance().requestSubscription(WATCH);
        waitForResult(1003);
        assertEquals(5, requests.size());
    }

    @Test
    public void contactButtonOfTheSmsCodeEntryCancelsTheSmsExchange() throws Exception {
        subscriptionAsksForTheNumber();
        // what the screen's contact button sends
        ICHostManager.getInstance().requestSMSOTPAuth(WATCH, "START_SUBSCRIPTION", "cancel", "cancel");
        waitForResult(3001);
        assertEquals("FAIL", eSIMManagerInfo.getInstance().getResult());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void leavingTheSmsCodeEntryCancelsTheSubscriptionInTheEsimManager() throws Exception {
        startEsimManager();
        PreferenceHelper.putAuthToken("token-1");
        // the subscription is under way: its eligibility check waits on the entitlement server
        esimManager().startSubscription(new StartSubscriptionRequest(new ArrayList<>(Arrays.asList("8982050000000000001")),
                null, "356789012345678", "89049032000000000000000000000001", "SM-R910", "R910XXU1",
                null, null, null, null, null, null, null));
        for (int i = 0; i < 500 && requests.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, requests.size());

        Activity activity = open(screen(AuthenticationSmsOtpActivity.class).putExtra("deviceid", WATCH)
                .putExtra("from", "setting"));
        activity.onBackPressed();
        idle();
        assertEquals(9002, shadowOf(activity).getResultCode());
        drainEsimManager();

        // the request in flight is dropped and the eSIM manager takes the next request
        Object flowManager = ReflectionHelpers.getField(UIMediator.getInstance(app), "mFlowManager");
        FlowBase flow = ReflectionHelpers.getField(flowManager, "mFlowBase");
        assertTrue(flow.getRetrofitCall().isCanceled());
        final AtomicReference<GetOperatorInfoResponse> answer = new AtomicReference<>();
        final CountDownLatch answered = new CountDownLatch(1);
        UIMediator.getInstance(app).getOperatorInfo(new GetOperatorInfoRequest(0, "450", "05"),
                new CallbackResponse<GetOperatorInfoResponse>() {
                    @Override
                    public void onResponse(GetOperatorInfoResponse response) {
                        answer.set(response);
                        answered.countDown();
                    }
                });
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // 7000 would be the busy answer of a manager still running the subscription
        assertEquals(5000, answer.get().getResultCode());
    }

    /** The SIM in the phone's first slot. */
    private void phoneSim(String iccid) {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId(iccid).buildSubscriptionInfo());
    }

    @Test
    public void changedSimIsSeenAfterTheSetupStoredThePhonesSim() throws Exception {
        // the watch's profile whose provisioning failed while the phone's SIM could not be read
        WatchStatus.connect(WATCH, "SM-R800");
        JSONArray list = new JSONArray().put(new JSONObject().put("profileId", "8982000000000000001").put("profileName", "Home")
                .put("providerName", "Carrier").put("plmn", "45005").put("enabled", "enabled").put("ppr", 0));
        JSONController.getInstance().onDataAvailable(WATCH,
                JSONUtil.toJSON(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, WATCH, 1, list).toString());
        idle();
        ProfileManager.getInstance().updateProvisioningState("8982000000000000001", "false");
        phoneSim("8982300000000000001");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        ActivityLauncher.launchMobileNetworkActivity(app, WATCH, "setting", false);
        Activity setup = Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(((TextView) setup.findViewById(R.id.btn_online_subscription)).length() > 0);
        assertTrue(((TextView) setup.findViewById(R.id.btn_qr_code)).length() > 0);
        assertEquals("8982000000000000001", eSIMUtil.getProvisioningNeededProfileId(app));

        // another SIM: the failed provisioning was for the SIM the setup stored
        phoneSim("8982300000000000002");
        assertNull(eSIMUtil.getProvisioningNeededProfileId(app));
    }
}
