package com.samsung.android.hostmanager.connectionmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.sap.SAAgentService;
import com.samsung.android.hostmanager.connectionmanager.sap.SAAgentServiceV2;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app learns of a watch through its connection manager: the manager hears the accessory link
 * connect and the host manager's client of the manager reports the watch connected.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchConnectionTest {
    public static final String WATCH = "AA:BB:CC:DD:EE:FF";
    private static final String ACTION =
            "com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE";

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        resetConnectionManagerState();
    }

    /** What this test set going in the connection manager must not reach the next test. */
    @After
    public void tearDown() throws InterruptedException {
        settle();
    }

    /**
     * The connection manager's state singletons keep the first Application they were given and the
     * watches an earlier test connected: drop them so the manager started here builds its own.
     */
    public static void resetConnectionManagerState() throws Exception {
        java.lang.reflect.Field state = com.samsung.android.hostmanager.connectionmanager.data.WearableState.class
                .getDeclaredField("mWearableState");
        state.setAccessible(true);
        state.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch is linked when the connection manager starts, as after a phone restart. */
    public static SAPeerAgent connectWatch(String watchName) throws InterruptedException {
        SAPeerAgent watch = WatchLink.attachPeer(WATCH, "SM-R870", "watch");
        startConnectionManager(watchName);
        return watch;
    }

    /**
     * Android's part: Bluetooth on with the watch paired, the connection manager started as its
     * START_SERVICE intent starts it, and the binds the app made at its start answered with the
     * manager's binder.
     */
    public static void startConnectionManager(String watchName) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        BluetoothDevice watch = adapter.getRemoteDevice(WATCH);
        shadowOf(watch).setName(watchName);
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(watch));

        Intent agent = new Intent(app, SAAgentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(agent, agent.getComponent(),
                Robolectric.buildService(SAAgentService.class, agent).create().get().onBind(agent));
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        ComponentName name = new ComponentName(app, ConnectionManager.class);
        IBinder binder = Robolectric.buildService(ConnectionManager.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        idle();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        for (ServiceConnection connection : bound) {
            if (connection.getClass().getName().startsWith(
                    "com.samsung.android.hostmanager.connectionmanager.iface.ConnectionManagerConnector")) {
                connection.onServiceConnected(name, binder);
            }
        }
        settle();
    }

    /**
     * The connection manager works on threads of its own that outlive a test: wait (bounded) until
     * they and the main looper have nothing left to do.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0; i < 1000 && quiet < 5; i++) {
            idle();
            quiet = managerBusy() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private static boolean managerBusy() {
        if (((ThreadPoolExecutor) ConnectionManager.excutor).getActiveCount() > 0
                || !shadowOf(ConnectionManager.getCMMainLooper()).isIdle()) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            StackTraceElement[] at = t.getValue();
            if (t.getKey().getName().startsWith("THR:") && (state == Thread.State.RUNNABLE
                    || state == Thread.State.BLOCKED || at.length > 0 && at[0].getMethodName().startsWith("sleep"))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> connectedWatches() throws InterruptedException {
        List<String> ids = null;
        for (int i = 0; i < 100; i++) {
            idle();
            ids = NSHostManager.getInstance().getConnectedWearableDeviceID();
            if (ids != null && !ids.isEmpty()) {
                break;
            }
            Thread.sleep(30);
        }
        return ids;
    }

    @Test
    public void watchConnectedWhenTheManagerStartsIsKnownToTheHostManager() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        connectWatch("Galaxy Watch4 (1A2B)");

        assertEquals(Collections.singletonList(WATCH), connectedWatches());
    }

    @Test
    public void watchTheAppNeverAskedForIsNotTakenAsConnected() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        startConnectionManager("Galaxy Watch4 (1A2B)");

        WatchLink.attachPeer(WATCH, "SM-R870", "watch");

        assertTrue(connectedWatches().isEmpty());
    }

    @Test
    public void watchThatGoesAwayIsNoLongerConnectedUntilItComesBack() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        SAPeerAgent watch = connectWatch("Galaxy Watch4 (1A2B)");
        assertEquals(Collections.singletonList(WATCH), connectedWatches());

        WatchLink.detachPeer(watch);

        List<String> ids = connectedWatches();
        for (int i = 0; i < 100 && !ids.isEmpty(); i++) {
            Thread.sleep(30);
            idle();
            ids = NSHostManager.getInstance().getConnectedWearableDeviceID();
        }
        assertTrue(ids.isEmpty());

        // the watch the phone knows links again while the manager runs; it tells its profile
        // version, so the feature exchange that follows waits for its answer instead of failing
        WatchLink.attachPeer(WATCH, "SM-R870", "watch", "2.0", 2, new byte[0]);
        assertEquals(Collections.singletonList(WATCH), connectedWatches());
    }

    @Test
    public void switchToAnotherPhoneTellsTheWatch() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        connectWatch("Galaxy Watch4 (1A2B)");
        assertEquals(Collections.singletonList(WATCH), connectedWatches());
        SAAgentServiceV2 agent = WatchLink.agent(RuntimeEnvironment.getApplication(), SAAgentServiceV2.class);
        WatchLink.connect(agent);
        settle();
        SASocket socket = WatchLink.socketOf(agent);

        ConnectionManager.getInstance().getDataExchangeController().sendDisconnectedNotification(WATCH,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH), true);

        byte[] switched = {4, 2, 21, 4}, sent = null; // bluetooth control, switch disconnected, notification
        for (int i = 0; i < 100 && !Arrays.equals(switched, sent); i++) {
            sent = WatchLink.pollSent(socket, 222);
            if (sent == null) Thread.sleep(20);
        }
        assertArrayEquals(switched, sent);
    }
}
