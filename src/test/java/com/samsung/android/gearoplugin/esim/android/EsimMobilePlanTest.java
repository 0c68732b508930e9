package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A mobile plan for the watch from the mobile-networks entry: the watch's operator look-up, the
 * disclaimer, then the operator's page from the entitlement server (here on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class EsimMobilePlanTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0B";
    private static final String OPERATOR = "[{\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,\"entitlementSupported\":true,"
            + "\"entitlementUrl\":[\"https://es.operator.example/ses\"],\"entitlementVersion\":\"1.13\","
            + "\"entitlementAuthentication\":[{\"index\":0,\"name\":\"SMS OTP\",\"used\":true}],\"subscriptionIdPolicy\":\"NOT_USED\","
            + "\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},\"esSenderId\":\"null\",\"smdpUrl\":[],"
            + "\"supportedNetworkInfo\":[{\"mcc\":\"262\",\"mnc\":\"07\"}]}]";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        UIMediatorTest.reset();
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            ReflectionHelpers.setField(manager, "mContext", app);
        }
        bindHostManager();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<wap-provisioningdoc version=\"1.1\"><characteristic type=\"APPLICATION\"><parm name=\"AppID\" value=\"ap2006\"/>"
                    + "<parm name=\"OperationResult\" value=\"1\"/><parm name=\"CompanionAppEligibility\" value=\"1\"/>"
                    + "<parm name=\"SubscriptionResult\" value=\"1\"/><parm name=\"SubscriptionServiceURL\" value=\"" + page() + "\"/>"
                    + "</characteristic></wap-provisioningdoc>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(HttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        EsimManagerHMConnection.getInstance().unBindHMService(app);
        UIMediatorTest.reset();
        System.clearProperty(HttpManager.SERVER_PROPERTY);
        server.stop(0);
    }

    private String page() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/plan";
    }

    /** Opens the mobile-network setup for a watch that told its IMEI and EID; the watch answers its battery and operator look-up. */
    private SetupWizardMobileNetworkSetupActivity lookUp(String operators) throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("26207");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), ICHostManager.getInstance());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        WatchStatus.connect(WATCH, "SM-R910");
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject().put("msgId", HMMessage.MGR_WATCH_INFO_RES.getMsgId())
                .put("deviceid", WATCH).put("model_number", "SM-R910").put("software_version", "R910XXU1").put("profile_count", 0)
                .put("imei", "356789012345678").put("eID", "89049032000000000000000000000001").toString());
        WatchStatus.drain();
        ActivityLauncher.launchMobileNetworkActivity(app, WATCH, "setting", false);
        SetupWizardMobileNetworkSetupActivity activity = Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_RES, WATCH, 80).toString());
        idle();
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_ESIM2SGCSERVER_RES, WATCH, operators).toString());
        until(() -> activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** Runs the screens until done holds, the eSIM manager answering from its own thread. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.mobile_network_desc1)).getText().toString();
    }

    /** Next on the disclaimer, the user signed in to the operator before. */
    private static void next(Activity activity) {
        PreferenceHelper.putAuthToken("token-1");
        tap(activity.findViewById(R.id.layout_bottom_button).findViewById(R.id.next_button_items_layout));
    }

    @Test
    public void operatorsPlanPageOpensAfterTheDisclaimer() throws Exception {
        SetupWizardMobileNetworkSetupActivity activity = lookUp(OPERATOR);
        assertEquals(app.getString(R.string.mobile_networks_search_info_desc), text(activity));
        next(activity);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity plan = Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(page(), shadowOf((WebView) plan.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void noOperatorForThePhonesSimFindsThePhoneNotCompatible() throws Exception {
        assertEquals(app.getString(R.string.esim2_phone_not_compatible, ""), text(lookUp("[]")));
    }

    @Test
    public void refusalOfTheEntitlementServerShowsTheErrorScreen() throws Exception {
        status = 403;
        SetupWizardMobileNetworkSetupActivity activity = lookUp(OPERATOR);
        next(activity);
        until(() -> activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(app.getString(R.string.mobile_network_error_desc), text(activity));
    }
}
