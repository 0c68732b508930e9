package com.sec.android.fotaagent;

import static com.sec.android.fotaagent.FotaTestRegistration.FOTA_CHANNEL;
import static com.sec.android.fotaagent.FotaTestRegistration.IDENTITY;
import static com.sec.android.fotaagent.FotaTestRegistration.WATCH;
import static com.sec.android.fotaagent.FotaTestRegistration.waitFor;
import static com.sec.android.fotaagent.FotaTestRegistration.watchAnswers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sun.net.httpserver.HttpServer;
import com.welveza.XDMService;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFactoryBootstrap;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.ui.XUICopyProgressActivity;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.XUIDownloadConfirmActivity;
import com.welveza.ui.XUIDownloadProgressActivity;
import com.welveza.ui.XUIInstallConfirmActivity;
import com.welveza.ui.XUIMainActivity;
import com.welveza.ui.XUIResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The update button of the phone screen (sec.fotaprovider.action.SOFTWARE_UPDATE) on a watch the
 * user agreed the EULA for: the watch, asked for its identity, is registered with the OSP server,
 * the pull starts the DM client, and its session goes to the device-management server (local
 * servers here, named by the README's settings), which may offer an update; its package goes on to
 * the watch (the accessory link's stand-in plays it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftwareUpdateCheckTest {
    private static final byte[] PACKAGE = "delta of the watch firmware ".repeat(400).getBytes(StandardCharsets.UTF_8);
    private static final String OFFER = "url=/delta.bin\nsize=" + PACKAGE.length + "\nversion=R800XXU1BBB\n";

    private Application mApplication;
    private volatile String mDmAnswer = "";
    private HttpServer mOspServer;
    private HttpServer mDmServer;
    private final List<String> mDmRequests = new CopyOnWriteArrayList<>();
    private final List<String> mOspRequests = new CopyOnWriteArrayList<>();
    private final List<Intent> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMTask.g_IsDMInitialized = false;
        XDMService.g_bIsInitializing = false;
        XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
        // the DM task of an earlier test may have died with that test's application
        XDMService.g_Task = new XDMTask();
        ReflectionHelpers.setField(RequestSocketConnection.getInstance(), "mRequestAction", null);
        WatchLink.reset();
        XUIResultActivity.xuiSetFotaResultData(null);
        // no DM service runs after a fresh install: not the one of an earlier test either
        XDMService.m_ServiceStarted = false;
        ReflectionHelpers.setStaticField(XDMService.class, "m_hDmHandler", null);
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        shadowOf(Looper.getMainLooper()).idle(); // the start's request for the watch's agent
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "fota");
        ShadowStatFs.registerStats(mApplication.getExternalFilesDir(null), 100, 100, 100);

        mOspServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mOspServer.createContext("/device/fumo/device/", exchange -> {
            mOspRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "<device><url>http://127.0.0.1/polling/</url><filename>version.xml</filename></device>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mOspServer.start();
        System.setProperty(OSPRestClient.PROPERTY_SERVER, "http://127.0.0.1:" + mOspServer.getAddress().getPort());

        mDmServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mDmServer.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = mDmAnswer.getBytes(StandardCharsets.UTF_8);
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = "/delta.bin".equals(exchange.getRequestURI().getPath()) ? PACKAGE : null;
            } else {
                mDmRequests.add((exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).trim());
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        });
        mDmServer.start();
        System.setProperty(XDBFactoryBootstrap.XDB_FB_SERVER_URL_SETTING, "http://127.0.0.1:" + mDmServer.getAddress().getPort() + "/dm");
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        System.clearProperty(OSPRestClient.PROPERTY_SERVER);
        System.clearProperty(XDBFactoryBootstrap.XDB_FB_SERVER_URL_SETTING);
        if (mOspServer != null) {
            mOspServer.stop(0);
            mDmServer.stop(0);
        }
    }

    private Intent nextService(Class<?> cls) {
        Intent service;
        do {
            service = shadowOf(mApplication).getNextStartedService();
        } while (service != null && !new ComponentName(mApplication, cls).equals(service.getComponent()));
        return service;
    }

    /** The user presses update on the phone screen. */
    private void updateButton() {
        mApplication.sendBroadcast(new Intent(FotaIntentInterface.ACTION_UPDATE_RECEIVED).setPackage(mApplication.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch is asked who it is before it is registered; a null identity: it doesn't answer. */
    private void register(String identity) throws Exception {
        Intent register = nextService(FotaRegisterService.class);
        assertNotNull(register);
        Robolectric.buildService(FotaRegisterService.class, register).create().startCommand(0, 1);
        watchAnswers("fota-initdevice-req", identity);
    }

    /** Presses update on the phone screen and plays Android starting the services it asks for. */
    private void pressUpdate() throws Exception {
        // what the setup wizard writes when the user agrees
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        updateButton();
        register(IDENTITY);
        waitFor(() -> FotaProviderState.isRegisteredPrefs(mApplication));
        assertTrue(FotaProviderState.isDeviceRegisteredDB());
        checkForUpdate();
    }

    private void checkForUpdate() {
        // the registered watch's DM service, as Android creates it for the notifications that bind it
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        service.onCreate();
        Intent initUpdate = nextService(FotaInitUpdateService.class);
        assertNotNull(initUpdate);
        Robolectric.buildIntentService(FotaInitUpdateService.class, initUpdate).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first screen of this class that the app started and the test didn't open yet. */
    private Intent screen(Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(mApplication).getNextStartedActivity()) != null; ) {
                started.add(0, next); // the latest comes first
            }
            mScreens.addAll(started);
            for (Intent intent : mScreens) {
                if (found[0] == null && new ComponentName(mApplication, cls).equals(intent.getComponent())) {
                    found[0] = intent;
                }
            }
            return mScreens.remove(found[0]);
        });
        assertNotNull(cls.getName(), found[0]);
        return found[0];
    }

    private <T extends android.app.Activity> T open(Class<T> cls) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, screen(cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertDialog(int id) throws InterruptedException {
        Intent dialog = screen(XUIDialogActivity.class);
        assertEquals(String.valueOf(id), dialog.getAction());
        assertFalse(Robolectric.buildActivity(XUIDialogActivity.class, dialog).setup().get().isFinishing());
    }

    /** Presses update; the server answers and the confirm screen of its update shows. */
    private XUIDownloadConfirmActivity offeredUpdate(String answer) throws Exception {
        mDmAnswer = answer;
        pressUpdate();
        return open(XUIDownloadConfirmActivity.class);
    }

    private FotaSAAgent agent() {
        return FotaSAAgentController.getInstance().getBackendAgent();
    }

    private void watchAnswersDeviceInfo() throws Exception {
        watchAnswers("fota-deviceinfo-req", "{\"msgId\":\"fota-deviceinfo-rsp\"," + WATCH + ",\"firmwareVersion\":\"R800XXU1AAA\","
                + "\"status\":0,\"resultCode\":200,\"remainedInternalMemory\":1048576,\"batterylevel\":80}");
    }

    @Test
    public void updateButtonRegistersTheWatchAndRunsASessionWithTheDmServer() throws Exception {
        pressUpdate();
        waitFor(() -> !mDmRequests.isEmpty() && XDMAgent.xdmAgentGetSyncMode() == XDMAgent.XDM_SYNC_NONE);

        assertTrue(XDMTask.g_IsDMInitialized);
        assertEquals(1, mDmRequests.size());
        assertEquals("POST application/vnd.syncml.dm+xml", mDmRequests.get(0));
        assertEquals(XDMAgent.XDM_SYNC_NONE, XDMAgent.xdmAgentGetSyncMode());
        // the server's answer offers no update
        assertDialog(141);
    }

    @Test
    @Config(application = HostManagerApplication.class) // the wizard's app
    public void afterTheWizardsAgreementTheWatchIsRegisteredAsItSaysAndAnOfferedUpdateRunsToItsResult() throws Exception {
        SetupWizardStepsTest.connectedWatch();
        SetupWizardStepsTest.agree();
        shadowOf(Looper.getMainLooper()).idle();
        register(IDENTITY);
        waitFor(() -> FotaProviderState.isRegisteredPrefs(mApplication));
        assertTrue(mOspRequests.get(0), mOspRequests.get(0).contains("<deviceID>TWID:1234</deviceID><modelNumber>SM-R800</modelNumber><customerCode>XAR</customerCode>"));
        mDmAnswer = OFFER;
        updateButton();
        checkForUpdate();

        XUIDownloadConfirmActivity confirm = open(XUIDownloadConfirmActivity.class);
        assertEquals("Version: R800XXU1BBB", ((TextView) confirm.findViewById(R.id.tv_donwload_confirm_Version)).getText().toString());
        confirm.findViewById(R.id.bt_download).performClick();
        open(XUIDownloadProgressActivity.class);

        // the download is complete: the package goes to the watch
        watchAnswersDeviceInfo();
        File[] onWatch = new File[1];
        waitFor(() -> (onWatch[0] = FileLink.pollSentFile(agent())) != null);
        assertNotNull(onWatch[0]);
        assertArrayEquals(PACKAGE, Files.readAllBytes(onWatch[0].toPath()));
        open(XUICopyProgressActivity.class);

        open(XUIInstallConfirmActivity.class).findViewById(R.id.bt_install_confirm_install).performClick();
        watchAnswersDeviceInfo();
        watchAnswers("fota-installpackage-req", "{\"msgId\":\"fota-installpackage-rsp\",\"resultCode\":200,\"status\":60}");
        waitFor(() -> XDBFumoAdp.xdbGetFUMOStatus() == 60);
        // the watch restarts with the update and reports it
        WatchLink.deliver(WatchLink.socketOf(agent()), FOTA_CHANNEL, ("{\"msgId\":\"fota-updateresult-req\"," + WATCH
                + ",\"firmwareVersion\":\"R800XXU1BBB\",\"status\":65,\"resultCode\":200}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> mDmRequests.size() == 2 && XDBFumoAdp.xdbGetFUMOStatus() == 0);
        assertEquals("POST application/vnd.syncml.dm+xml result=200", mDmRequests.get(1));

        XUIMainActivity main = Robolectric.buildActivity(XUIMainActivity.class, new Intent("0", null, mApplication, XUIMainActivity.class)).setup().get();
        PreferenceFragment menu = (PreferenceFragment) main.getFragmentManager().findFragmentById(android.R.id.content);
        menu.findPreference("resultdm").getOnPreferenceClickListener().onPreferenceClick(menu.findPreference("resultdm"));
        XUIResultActivity result = open(XUIResultActivity.class);
        PreferenceFragment results = (PreferenceFragment) result.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("200", results.findPreference("result").getSummary());
        WatchConnectionTest.settle(); // the connection manager of the wizard's watch
    }

    @Test
    public void aPackageThatIsNotOnTheServerShowsThatTheDownloadFailed() throws Exception {
        offeredUpdate(OFFER.replace("delta.bin", "other.bin")).findViewById(R.id.bt_download).performClick();

        assertDialog(209);
    }

    @Test
    public void aServerGoneBeforeTheDownloadAsksToRetryIt() throws Exception {
        XUIDownloadConfirmActivity confirm = offeredUpdate(OFFER);
        mDmServer.stop(0);
        confirm.findViewById(R.id.bt_download).performClick();

        assertDialog(117);
    }

    @Test
    public void aPhoneWithoutRoomForThePackageShowsThatItsMemoryIsFull() throws Exception {
        ShadowStatFs.registerStats(mApplication.getExternalFilesDir(null), 100, 0, 0);

        offeredUpdate(OFFER).findViewById(R.id.bt_download).performClick();

        assertDialog(222);
    }

    @Test
    public void aServerThatCantBeReachedIsShownToTheUser() throws Exception {
        mDmServer.stop(0);

        pressUpdate();
        Intent[] dialog = new Intent[1];
        waitFor(() -> (dialog[0] = shadowOf(mApplication).getNextStartedActivity()) != null);

        assertNotNull(dialog[0]);
        assertEquals(XUIDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
        assertEquals("111", dialog[0].getAction());
        XUIDialogActivity activity = Robolectric.buildActivity(XUIDialogActivity.class, dialog[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(application = HostManagerApplication.class) // the wizard's app, freshly installed
    public void aWatchThatDoesNotTellWhoItIsIsNotRegisteredAndTheUserIsToldItCantBeReached() throws Exception {
        SetupWizardStepsTest.connectedWatch();
        SetupWizardStepsTest.agree();
        shadowOf(Looper.getMainLooper()).idle();
        register(null);
        updateButton();
        register(null);

        assertDialog(301);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(mApplication.getString(R.string.WSS_RSR_STR_ACCESSORY_Connection_Error),
                ((TextView) shown.findViewById(R.id.tv_alertdialog_title)).getText().toString());
        assertFalse(FotaProviderState.isRegisteredPrefs(mApplication));
        assertTrue(mOspRequests.isEmpty());
        WatchConnectionTest.settle(); // the connection manager of the wizard's watch
    }

    @Test
    public void updateButtonBeforeTheEulaDoesNothing() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 0);

        updateButton();

        assertEquals(null, nextService(FotaRegisterService.class));
        assertFalse(FotaProviderState.isRegisteredPrefs(mApplication));
    }
}
