package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A client of the secure element opens a channel through the session's binder. */
@RunWith(RobolectricTestRunner.class)
public class IGearSeIfServiceSessionTest {

    /** Opens a channel for the known applet; any other one is refused through the error argument. */
    private static class Session extends IGearSeIfServiceSession.Stub {
        byte[] seenAid;
        String seenPkg;
        byte seenP2;

        @Override public byte[] getAtr() { return new byte[]{0x3B}; }
        @Override public void close(GearSeIfError error) { }
        @Override public void closeChannels(GearSeIfError error) { }
        @Override public boolean isClosed() { return false; }
        @Override public IGearSeIfServiceChannel openBasicChannel(byte[] aid, byte p2, String pkg,
                IGearSeIfServiceCallback callback, GearSeIfError error) { return null; }

        @Override
        public IGearSeIfServiceChannel openLogicalChannel(byte[] aid, byte p2, String pkg,
                IGearSeIfServiceCallback callback, GearSeIfError error) {
            seenAid = aid;
            seenP2 = p2;
            seenPkg = pkg;
            if (aid[0] != (byte) 0xA0) {
                error.set(java.util.NoSuchElementException.class, "no applet");
                return null;
            }
            return new IGearSeIfServiceChannel.Stub() {
                @Override public byte[] transmit(byte[] command, GearSeIfError error) { return null; }
            };
        }
    }

    private static IGearSeIfServiceSession remote(final Session session) {
        // Not a local binder, so the proxy marshals each call into onTransact.
        IBinder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.setDataPosition(0);
                return session.transact(code, data, reply, flags);
            }
        };
        return IGearSeIfServiceSession.Stub.asInterface(binder);
    }

    @Test
    public void channelOpensWithTheArgumentsInOrder() throws RemoteException {
        Session session = new Session();
        GearSeIfError error = new GearSeIfError();

        IGearSeIfServiceChannel channel = remote(session).openLogicalChannel(
                new byte[]{(byte) 0xA0, 0, 0, 1}, (byte) 4, "com.example.pay", null, error);

        assertTrue(channel != null);
        assertArrayEquals(new byte[]{(byte) 0xA0, 0, 0, 1}, session.seenAid);
        assertEquals(4, session.seenP2);
        assertEquals("com.example.pay", session.seenPkg);
        assertEquals(false, error.isSet());
    }

    @Test
    public void refusalComesBackThroughTheErrorArgument() throws RemoteException {
        GearSeIfError error = new GearSeIfError();

        IGearSeIfServiceChannel channel = remote(new Session()).openLogicalChannel(
                new byte[]{1, 2}, (byte) 0, "com.example.pay", null, error);

        assertNull(channel);
        assertEquals("java.util.NoSuchElementException", error.getClazz());
        assertEquals("no applet", error.getMessage());
    }
}
