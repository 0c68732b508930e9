package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.android.gearseinterface.sapterminal.SapConsumerService;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A payment app binds the secure element service and talks to the watch's secure element through it. */
@RunWith(RobolectricTestRunner.class)
public class GearSeIfServiceTest {
    private static final String CLIENT = "com.example.pay";
    private static final int CLIENT_UID = 10123;
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void clientOpensASessionAndTheWatchAnswersItsCommands() throws Exception {
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT;
        client.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(mContext.getPackageManager()).installPackage(client);
        shadowOf(mContext.getPackageManager()).setPackagesForUid(CLIENT_UID, CLIENT);
        SapConsumerService agent = WatchLink.agent(mContext, SapConsumerService.class);
        shadowOf(mContext).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, SapConsumerService.class), agent.onBind(null));
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "sapterminal", null, 2, ByteArrayConverter.hexStringToByteArray(
                ReflectionHelpers.<String>getStaticField(SapConsumerService.class, "COUNTERPART_KEY_USER")));

        // the client binds the service by its action
        Intent bind = new Intent(IGearSeIfService.class.getName()).setPackage(mContext.getPackageName());
        assertEquals(GearSeIfService.class.getName(), mContext.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        final IGearSeIfService service = IGearSeIfService.Stub.asInterface(
                Robolectric.buildService(GearSeIfService.class, bind).create().get().onBind(bind));
        final List<Boolean> connected = new ArrayList<Boolean>();
        service.registerCallback(new ISapConnectionCallback.Stub() {
            @Override
            public void sapServiceConnected(boolean isConnected) {
                connected.add(isConnected);
            }
        });
        service.connectSap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), connected);

        final Object[] got = new Object[6];
        final GearSeIfError refused = new GearSeIfError();
        Thread calls = new Thread(() -> {
            // the client's calls come from its own uid
            ShadowBinder.setCallingIdentityForCurrentThread(ShadowBinder.CallingIdentity.newBuilder().setUid(CLIENT_UID).build());
            try {
                String[] readers = service.getReaders();
                IGearSeIfServiceSession session = service.getReader(readers[1], new GearSeIfError()).openSession(new GearSeIfError());
                got[0] = readers;
                got[1] = session.getAtr();
                got[2] = session.openLogicalChannel(new byte[] {(byte) 0xA0, 0, 0, 1}, (byte) 0, CLIENT, null, new GearSeIfError());
                got[3] = session.openLogicalChannel(new byte[] {(byte) 0xA0, 0, 0, 2}, (byte) 0, CLIENT, null, refused);
                final IBinder channel = ((IGearSeIfServiceChannel) got[2]).asBinder();
                got[5] = IGearSeIfServiceChannel.Stub.asInterface(new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        data.setDataPosition(0);
                        return channel.transact(code, data, reply, flags);
                    }
                }).transmit(new byte[] {0, (byte) 0xB0, 0, 0}, new GearSeIfError());
                session.close(new GearSeIfError());
                got[4] = session.isClosed();
            } catch (Exception e) {
                got[4] = e;
            }
        });
        calls.start();

        // the watch answers each request as it comes
        SASocket socket = WatchLink.socketOf(agent);
        List<JSONObject> requests = new ArrayList<JSONObject>();
        for (int i = 0; i < 1000 && calls.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] sent = WatchLink.pollSent(socket, SapConsumerService.SAPTERMINAL_CHANNEL_ID);
            if (sent == null) {
                Thread.sleep(10);
                continue;
            }
            JSONObject request = new JSONObject(new String(sent, StandardCharsets.UTF_8));
            requests.add(request);
            String type = request.getString("msg_type");
            String answer = "GET_READERS".equals(type) ? "{msg_error:0,msg_data:{reader:[{name:'SIM1'},{name:'eSE1'}]}}"
                    : "GET_ATR".equals(type) ? "{msg_error:0,msg_data:{atr:'3B8F80'}}"
                    : "TRANSMIT".equals(type) ? "{msg_error:0,msg_data:{response:'CAFE9000'}}"
                    : !"OPEN_CHANNEL".equals(type) ? "{msg_error:0}"
                    : request.getJSONObject("msg_data").getString("aid").equals("A0000001")
                    ? "{msg_error:0,msg_data:{channel:1,select_response:'9000'}}" : "{msg_error:-3}";
            WatchLink.deliver(socket, SapConsumerService.SAPTERMINAL_CHANNEL_ID, answer.getBytes(StandardCharsets.UTF_8));
        }

        assertArrayEquals(new String[] {"SIM1", "eSE1"}, (String[]) got[0]);
        assertArrayEquals(new byte[] {0x3B, (byte) 0x8F, (byte) 0x80}, (byte[]) got[1]);
        assertNotNull(got[2]);
        assertNull(got[3]);
        assertEquals(SecurityException.class.getName(), refused.getClazz());
        assertEquals(true, got[4]);
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0x90, 0}, (byte[]) got[5]);
        JSONObject open = requests.get(2).getJSONObject("msg_data");
        assertEquals("eSE1", open.getString("reader"));
        assertEquals(ByteArrayConverter.byteArrayToHexString(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2, 3})),
                open.getJSONArray("cert_list").getJSONObject(0).getString("hash"));
        assertEquals("TRANSMIT", requests.get(4).getString("msg_type"));
        assertEquals("00B00000", requests.get(4).getJSONObject("msg_data").getString("command"));
        assertEquals(1, requests.get(4).getJSONObject("msg_data").getInt("channel"));
        assertEquals(1, requests.get(5).getJSONObject("msg_data").getInt("channel"));
        assertEquals(6, requests.size());
    }
}
