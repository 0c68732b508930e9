package com.samsung.android.sagearpolicymanager;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISAGearPolicyManagerTest {

    /** Records the list call; the other calls answer -1. */
    private static class Recorder extends ISAGearPolicyManager.Stub {
        String seen;

        @Override public int SetBooleanTypePolicy(String g, String p, boolean v) { return -1; }
        @Override public int SetIntTypePolicy(String g, String p, int v) { return -1; }
        @Override public int SetLongTypePolicy(String g, String p, long v) { return -1; }
        @Override public int SetStringTypePolicy(String g, String p, String v) { return -1; }
        @Override public int SetStringAndBooleanTypePolicy(String g, String p, String s, boolean b) { return -1; }
        @Override public int SetStringAndIntTypePolicy(String g, String p, String s, int i) { return -1; }
        @Override public int SetCombinationTypePolicy(String g, String p, boolean v) { return -1; }

        @Override
        public int SetStringListTypePolicy(String g, String p, List<String> values) {
            seen = g + "/" + p + "=" + values;
            return 7;
        }
    }

    @Test
    public void listPolicyCrossesTheBinderInOrder() throws RemoteException {
        final Recorder recorder = new Recorder();
        // A binder that is not local, so the proxy marshals the call into onTransact.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.setDataPosition(0);
                return recorder.transact(code, data, reply, flags);
            }
        };

        int result = ISAGearPolicyManager.Stub.asInterface(remote)
                .SetStringListTypePolicy("app", "blocked", Arrays.asList("a", "b"));

        assertEquals(7, result);
        assertEquals("app/blocked=[a, b]", recorder.seen);
    }
}
