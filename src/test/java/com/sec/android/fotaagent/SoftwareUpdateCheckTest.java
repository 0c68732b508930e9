package com.sec.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sun.net.httpserver.HttpServer;
import com.welveza.XDMService;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFactoryBootstrap;
import com.welveza.ui.XUIDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The update button of the phone screen (sec.fotaprovider.action.SOFTWARE_UPDATE) on a watch the
 * user agreed the EULA for: the watch is registered with the OSP server, the pull starts the DM
 * client, and its session goes to the device-management server (local servers here, named by the
 * README's settings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftwareUpdateCheckTest {
    private Application mApplication;
    private HttpServer mOspServer;
    private HttpServer mDmServer;
    private final List<String> mDmRequests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMTask.g_IsDMInitialized = false;
        XDMService.g_bIsInitializing = false;
        XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
        // the DM service, as Android creates it for the notifications that bind it
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        service.onCreate();
        // what the setup wizard writes when the user agrees
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);

        mOspServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mOspServer.createContext("/device/fumo/device/", exchange -> {
            exchange.getRequestBody().readAllBytes();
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
            exchange.getRequestBody().readAllBytes();
            mDmRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mDmServer.start();
        System.setProperty(XDBFactoryBootstrap.XDB_FB_SERVER_URL_SETTING, "http://127.0.0.1:" + mDmServer.getAddress().getPort() + "/dm");
    }

    @After
    public void tearDown() {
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
        } while (service != null && !cls.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses update on the phone screen and plays Android starting the services it asks for. */
    private void pressUpdate() throws InterruptedException {
        mApplication.sendBroadcast(new Intent(FotaIntentInterface.ACTION_UPDATE_RECEIVED).setPackage(mApplication.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent register = nextService(FotaRegisterService.class);
        assertNotNull(register);
        Robolectric.buildService(FotaRegisterService.class, register).create().startCommand(0, 1);
        waitFor(() -> FotaProviderState.isRegisteredPrefs(mApplication));
        assertTrue(FotaProviderState.isDeviceRegisteredDB());

        Intent initUpdate = nextService(FotaInitUpdateService.class);
        assertNotNull(initUpdate);
        Robolectric.buildIntentService(FotaInitUpdateService.class, initUpdate).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateButtonRegistersTheWatchAndRunsASessionWithTheDmServer() throws Exception {
        pressUpdate();
        waitFor(() -> !mDmRequests.isEmpty() && XDMAgent.xdmAgentGetSyncMode() == XDMAgent.XDM_SYNC_NONE);

        assertTrue(XDMTask.g_IsDMInitialized);
        assertEquals(1, mDmRequests.size());
        assertEquals("POST application/vnd.syncml.dm+xml", mDmRequests.get(0));
        assertEquals(XDMAgent.XDM_SYNC_NONE, XDMAgent.xdmAgentGetSyncMode());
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
    public void updateButtonBeforeTheEulaDoesNothing() {
        Settings.System.putInt(mApplication, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 0);

        mApplication.sendBroadcast(new Intent(FotaIntentInterface.ACTION_UPDATE_RECEIVED).setPackage(mApplication.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, nextService(FotaRegisterService.class));
        assertFalse(FotaProviderState.isRegisteredPrefs(mApplication));
    }
}
