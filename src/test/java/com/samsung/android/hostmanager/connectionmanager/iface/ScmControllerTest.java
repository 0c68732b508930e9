package com.samsung.android.hostmanager.connectionmanager.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.sap.SAAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;

/** A client of the connection manager gets a controller through ScmConnector and its answers. */
@RunWith(RobolectricTestRunner.class)
public class ScmControllerTest {

    private static final String ACTION =
            "com.samsung.android.hostmanager.connectionmanager.ConnectionManager.START_SERVICE";

    private ScmController connect() {
        Application app = RuntimeEnvironment.getApplication();
        // the user let the app reach Bluetooth
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        // the phone's headset profile, which the manager's HFP handler asks for
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(BluetoothHeadset.class));
        // the manager's accessory agent, which it binds for its SAP link
        Intent agent = new Intent(app, SAAgentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(agent, agent.getComponent(),
                Robolectric.buildService(SAAgentService.class, agent).create().get().onBind(agent));
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(ConnectionManager.class, intent).create().get().onBind(intent);
        assertNotNull(binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ConnectionManager.class), binder);

        final ScmController[] created = new ScmController[1];
        ScmConnector.createController(app, new ScmConnector.ConnectorListener() {
            @Override
            public void onCreated(ScmController scmController) {
                created[0] = scmController;
            }

            @Override
            public void onDeleted(ScmController scmController) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return created[0];
    }

    @Test
    public void boundClientGetsBondedWatches() {
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(watch).setName("Gear S3 (1A2B)");
        ScmController controller = connect();
        assertNotNull(controller);

        // the watch is paired while the manager runs
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(watch));
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, watch)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<ScmWearableDevice> bonded = controller.getBondedDeviceList();
        assertEquals(1, bonded.size());
        assertEquals("AA:BB:CC:DD:EE:FF", bonded.get(0).getBTAddress());
    }

    @Test
    public void autoConnectModeIsOffForAnUnknownWatch() {
        ScmController controller = connect();
        assertFalse(controller.getAutoConnectionMode("11:22:33:44:55:66"));
    }
}
