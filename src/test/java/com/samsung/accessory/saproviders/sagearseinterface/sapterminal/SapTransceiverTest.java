package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.android.gearseinterface.sapterminal.SapConsumerService;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A command for the watch's secure element goes out over the SAP link and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class SapTransceiverTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final List<Boolean> mConnected = new ArrayList<Boolean>();
    private SapConsumerService mAgent;

    @Before
    public void setUp() {
        mAgent = WatchLink.agent(mContext, SapConsumerService.class);
        shadowOf(mContext).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, SapConsumerService.class), mAgent.onBind(null));
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    /** The public key the watch's secure element service presents, as the consumer expects it. */
    private static byte[] watchKey() throws Exception {
        Field f = SapConsumerService.class.getDeclaredField("COUNTERPART_KEY_USER");
        f.setAccessible(true);
        return ByteArrayConverter.hexStringToByteArray((String) f.get(null));
    }

    private SapTransceiver connect(byte[] peerKey) {
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "sapterminal", null, 2, peerKey);
        SapTransceiver transceiver = new SapTransceiver(mContext, mConnected::add);
        transceiver.connectSap();
        shadowOf(Looper.getMainLooper()).idle();
        return transceiver;
    }

    @Test
    public void commandReachesTheWatchAndItsAnswerComesBack() throws Exception {
        final SapTransceiver transceiver = connect(watchKey());
        assertTrue(transceiver.isSapConnected());
        assertFalse(mConnected.isEmpty());
        assertFalse(mConnected.contains(false));
        SASocket socket = WatchLink.socketOf(mAgent);

        final byte[][] answer = new byte[1][];
        Thread caller = new Thread(() -> {
            try {
                answer[0] = transceiver.transmit("{\"cmd\":\"00A40400\"}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                answer[0] = null;
            }
        });
        caller.start();
        byte[] command = null;
        for (int i = 0; i < 500 && command == null; i++) {
            Thread.sleep(10);
            command = WatchLink.pollSent(socket, SapConsumerService.SAPTERMINAL_CHANNEL_ID);
        }
        assertEquals("{\"cmd\":\"00A40400\"}", new String(command, StandardCharsets.UTF_8));
        WatchLink.deliver(socket, SapConsumerService.SAPTERMINAL_CHANNEL_ID, "9000".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        caller.join(5000);

        assertArrayEquals("9000".getBytes(StandardCharsets.UTF_8), answer[0]);
    }

    @Test
    public void linkLostIsConnectedAgainOnTheNextRequest() throws Exception {
        SapTransceiver transceiver = connect(watchKey());
        WatchLink.disconnect(WatchLink.socketOf(mAgent), SASocket.CONNECTION_LOST_PEER_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(transceiver.isSapConnected());
        mConnected.clear();

        transceiver.connectSap();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(transceiver.isSapConnected());
        assertTrue(mConnected.contains(true));
    }

    @Test
    public void watchWithAnotherKeyIsNotConnected() throws Exception {
        byte[] key = watchKey();
        key[key.length - 1] ^= 1;
        SapTransceiver transceiver = connect(key);

        assertNull(WatchLink.socketOf(mAgent));
        assertEquals(false, transceiver.isSapConnected());
        assertEquals(0, mConnected.size());
    }
}
