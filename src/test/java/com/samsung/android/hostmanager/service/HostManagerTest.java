package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    private static IBinder bind(String action) {
        Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), HostManager.class);
        return Robolectric.buildService(HostManager.class, intent).create().get().onBind(intent);
    }

    @Test
    public void onBindHandsOutEachBinderByActionAndClientsGetAnswers() throws Exception {
        IBinder ic = bind("com.samsung.android.hostmanager.service.ICHostManager");
        IBinder iu = bind("com.samsung.android.hostmanager.service.IUHostManager");
        IBinder ns = bind("com.samsung.android.hostmanager.service.NSHostManager");
        assertTrue(ic instanceof ICHostManager);
        assertTrue(iu instanceof IUHostManager);
        assertTrue(ns instanceof NSHostManager);

        // no watch is connected: the clients get empty answers, not failures
        assertTrue(ICHostManagerInterface.Stub.asInterface(ic).getConnectedWearableDeviceID().isEmpty());
        assertTrue(NSHostManagerInterface.Stub.asInterface(ns).getConnectedWearableDeviceID().isEmpty());
        assertNotNull(IUHostManagerInterface.Stub.asInterface(iu).getAllWearableStatus());
    }

    @Test
    public void onBindRefusesUnknownOrMissingAction() {
        assertNull(bind("com.samsung.android.hostmanager.service.Other"));
        assertNull(bind(null));
    }

    @Test
    public void destroyedServiceLeavesNoReceiverRegistered() {
        Robolectric.buildService(HostManager.class).create().destroy();

        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            String receiver = wrapper.getBroadcastReceiver().getClass().getName();
            assertFalse(receiver, receiver.startsWith(HostManager.class.getName() + "$"));
        }
    }
}
