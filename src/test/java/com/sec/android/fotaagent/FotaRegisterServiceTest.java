package com.sec.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.fotaagent.network.osp.OSPRestClient;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sun.net.httpserver.HttpServer;
import com.welveza.XDMService;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch is registered with the OSP server (a local server here, named by the system property)
 * and keeps the polling address the server answers with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaRegisterServiceTest {
    private Application mApplication;
    private HttpServer mServer;
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();

        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/device/fumo/device/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] answer = "<device><url>http://127.0.0.1/polling/</url><filename>version.xml</filename></device>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
        System.setProperty(OSPRestClient.PROPERTY_SERVER, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(OSPRestClient.PROPERTY_SERVER);
        mServer.stop(0);
    }

    @Test
    public void registersTheWatchAndKeepsItsPollingAddress() throws Exception {
        FotaProviderState.setRegisteredPrefs(mApplication, FotaProviderState.FOTA_PROVIDER_STATE_NONE);
        Intent intent = new Intent(mApplication, FotaRegisterService.class).putExtra("registerType", 1);
        FotaTestRegistration.attachWatch();

        Robolectric.buildService(FotaRegisterService.class, intent).create().startCommand(0, 1);
        FotaTestRegistration.watchAnswers("fota-initdevice-req", FotaTestRegistration.IDENTITY);
        FotaTestRegistration.waitFor(() -> FotaProviderState.isRegisteredPrefs(mApplication));

        assertTrue(FotaProviderState.isRegisteredPrefs(mApplication));
        assertEquals(1, mRequests.size());
        assertTrue(mRequests.get(0), mRequests.get(0).startsWith("POST /device/fumo/device/ <?xml"));
        XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
        assertEquals("http://127.0.0.1/polling/", pollingInfo.getPreUrl());
        assertEquals("version.xml", pollingInfo.getVersionFileName());
    }
}
