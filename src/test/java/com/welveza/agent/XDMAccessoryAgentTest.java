package com.welveza.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;
import com.welveza.XDMService;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBFumoAdp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded package goes to the watch: the DM client checks the watch over the accessory link,
 * then sends the package to it by file transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class XDMAccessoryAgentTest {
    private static final int FOTA_CHANNEL = 125;
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // the watch request an earlier test left waiting (its timeout went with that test's
        // looper) would keep the shared connection busy: start with none, as a fresh process does
        ReflectionHelpers.setField(RequestSocketConnection.getInstance(), "mRequestAction", null);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, XDMService.class), service.onBind(new Intent()));
        service.onCreate();
        WatchLink.reset();
        idle(); // the start's request for the agent
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "fota");
        XDB.xdbInit();
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        info.m_deviceid = "TWID:1234";
        info.m_model = "SM-R800";
        info.m_cc = "XAR";
        info.m_fwv = "R800XXU1AAA";
        XDBAccessory.xdbAccessorySetInfo(info);
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedPackageIsCopiedToTheWatch() throws Exception {
        File delta = XFOTADl.xfotaGetDeltaFile();
        delta.getParentFile().mkdirs();
        byte[] content = "delta of the watch firmware".getBytes(StandardCharsets.UTF_8);
        Files.write(delta.toPath(), content);

        // the download is complete: the client checks the watch before the copy
        XDMService.xdmSendMessageDmHandler(203);
        idle();
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        assertNotNull(agent);
        SASocket socket = WatchLink.socketOf(agent);
        byte[] request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            idle();
            request = WatchLink.pollSent(socket, FOTA_CHANNEL);
            if (request == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(request);
        assertEquals("fota-deviceinfo-req", new JSONObject(new String(request, StandardCharsets.UTF_8)).getString("msgId"));
        WatchLink.deliver(socket, FOTA_CHANNEL, ("{\"msgId\":\"fota-deviceinfo-rsp\",\"from\":\"TWID:1234\",\"modelName\":\"SM-R800\","
                + "\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1AAA\",\"status\":0,\"resultCode\":200,"
                + "\"remainedInternalMemory\":1048576,\"batterylevel\":80}").getBytes(StandardCharsets.UTF_8));
        idle();

        File onWatch = null;
        for (int i = 0; i < 100 && onWatch == null; i++) {
            idle();
            onWatch = FileLink.pollSentFile(agent);
            if (onWatch == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(onWatch);
        assertArrayEquals(content, Files.readAllBytes(onWatch.toPath()));
        for (int i = 0; i < 50 && XDBFumoAdp.xdbGetFUMOStatus() != 251; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(251, XDBFumoAdp.xdbGetFUMOStatus());
    }
}
