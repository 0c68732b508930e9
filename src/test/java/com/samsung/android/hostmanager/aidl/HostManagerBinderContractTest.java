package com.samsung.android.hostmanager.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.service.IAppGearMediator;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host manager's binder contracts: a call through the Proxy of each interface is marshalled over
 * a Parcel and reaches the service's own implementation.
 */
@RunWith(RobolectricTestRunner.class)
public class HostManagerBinderContractTest {

    /** The binder as another process sees it: no local interface, so asInterface builds the Proxy. */
    private static IBinder remote(IInterface local) {
        IBinder binder = local.asBinder();
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (p, m, args) -> {
                    if (m.getName().equals("queryLocalInterface")) {
                        return null;
                    }
                    try {
                        return m.invoke(binder, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Test
    public void iuHostManagerPreferenceCallReachesTheServiceThroughAParcel() throws Exception {
        IUHostManager service = IUHostManager.getInstance();
        IUHostManagerInterface client = IUHostManagerInterface.Stub.asInterface(remote(service));
        assertNotSame(service, client);

        client.setPreferenceWithFilename("AA:BB", "PrefSettings", "number_sync_state", "true");

        assertEquals("true", service.getPreferenceWithFilename("AA:BB", "PrefSettings", "number_sync_state"));
        assertEquals("true", client.getPreferenceWithFilename("AA:BB", "PrefSettings", "number_sync_state"));
        assertNull(client.getPreferenceWithFilename("AA:BB", "PrefSettings", "absent"));
    }

    @Test
    public void listenerRegisteredThroughProxyIsKeptAndRemovedOnce() throws Exception {
        IUHostManagerInterface client = IUHostManagerInterface.Stub.asInterface(remote(IUHostManager.getInstance()));
        Binder uiSide = new Binder();
        IHostManagerListener listener = IHostManagerListener.Stub.asInterface(uiSide);

        assertTrue(client.registerListener("AA:BB", listener));
        assertSame(uiSide, IUHostManager.getInstance().getListenerByBTAddress(null).get("AA:BB").asBinder());
        assertFalse(client.registerListener(null, listener));

        assertTrue(client.unRegisterListener("AA:BB"));
        assertFalse(client.unRegisterListener("AA:BB"));
    }

    @Test
    public void icHostManagerReadsThePreferenceTheServiceWrote() throws Exception {
        ICHostManagerInterface client = ICHostManagerInterface.Stub.asInterface(remote(ICHostManager.getInstance()));
        IUHostManager.getInstance().setPreferenceWithFilename(null, "notification_settings_channel", "key_master", "on");

        assertEquals("on", client.getPreferenceWithFilename(null, "notification_settings_channel", "key_master"));
    }

    @Test
    public void mediatorListenerGetsTheWatchMessageBackOverItsBinder() throws Exception {
        String[] received = new String[1];
        IAppGearMediatorListener appListener = new IAppGearMediatorListener.Stub() {
            @Override
            public void receiveJSONMessageFromGear(String msgJSON) {
                received[0] = msgJSON;
            }
        };
        IAppGearMediatorInterface mediator = IAppGearMediatorInterface.Stub.asInterface(remote(IAppGearMediator.getInstance()));

        assertTrue(mediator.registerListener(IAppGearMediatorListener.Stub.asInterface(remote(appListener))));
        assertTrue(mediator.isBypassModeOn());
        HMeSIMManager.getInstance().receiveJSONMessageAppGearMediator("{\"msgId\":\"esim-test\"}");
        assertEquals("{\"msgId\":\"esim-test\"}", received[0]);

        assertTrue(mediator.unRegisterListener());
        assertFalse(mediator.isBypassModeOn());
    }
}
