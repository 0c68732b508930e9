/*
 * Routes request messages from one queue to the discovery, connection and service controllers on
 * its own thread, and answers synchronous queries directly. putQ adds to a LinkedBlockingQueue
 * that run drains one message at a time. Before routing, each request's messenger is stored in the
 * SubscriberManager under its message ID, so a later response can find its requester. requestSync
 * bypasses the queue: it fills the caller's bundle from WearableState or ConnectionManager and
 * marks the message as type 3. setStopFlag ends the loop by setting the flag and queuing a wake-up
 * message.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatcher extends Thread {
    private static final int finishCmd = 0;
    private static String TAG = "MessageDispatcher";
    private ConnectionController mConnectionController = null;
    private ConnectionManager mConnectionManager = null;
    private DiscoveryController mDiscoveryController = null;
    /**
     * Created with no capacity bound, so the put in putQ does not wait for free space.
     */
    private LinkedBlockingQueue<CVMessage> mQueue = null;
    private ServiceController mServiceController = null;
    private boolean mStopFlag = false;
    private SubscriberManager mSubscriberManager = null;
    private WearableState mWearableState = null;

    MessageDispatcher(ConnectionManager connectionManager) {
        super("THR:CM:MessageDispatcher");

        this.mConnectionManager = connectionManager;
        this.mSubscriberManager = this.mConnectionManager.getSubscriberManager();
        this.mDiscoveryController = this.mConnectionManager.getDiscoveryController();
        this.mConnectionController = this.mConnectionManager.getConnectionController();
        this.mServiceController = this.mConnectionManager.getServiceController();
        this.mQueue = new LinkedBlockingQueue();
        this.mStopFlag = false;
        this.mWearableState = WearableState.getInstance(ConnectionManager.getContext());
    }

    /**
     * Only message type 2 is handled; a message of any other type is taken off the queue and
     * dropped.
     */
    private void handleMessage(CVMessage cvm) {
        if (cvm.getMsgType() == 2) {
            handleRequestMessage(cvm);
        }
    }

    private void handleRequestMessage(CVMessage cvm) {
        if (cvm == null) {
            DLog.w(TAG, "cvm is null");
            return;
        }
        DLog.d(TAG, "Get subscribers : " + cvm.getMsgID());
        // Stored before routing and for every command ID, including IDs the switch ignores, so
        // MessagePublisher.handleResponseMessage can later look up the requester by message ID and
        // then remove it.
        this.mSubscriberManager.addResponseMessenger(cvm.getMsgID(), cvm.getMessenger());
        switch (cvm.getCmdID()) {
            case 17:
            case 18:
                if (this.mDiscoveryController != null) {
                    DLog.d(TAG, "Dispatch to Discovery Controller ( " + cvm.getCmdID() + ")");
                    this.mDiscoveryController.requestMessage(cvm);
                    return;
                }
                DLog.d(TAG, "Dispatch to Discovery Controller: mDiscoveryController is null ");
                return;
            case 19:
            case 20:
            case 23:
            case 24:
            case 33:
            case 34:
            case 37:
                DLog.d(TAG, "Dispatch to Connect Controller ( " + cvm.getCmdID() + ")");
                this.mConnectionController.requestMessage(cvm);
                return;
            case 21:
            case 22:
            case 25:
            case 32:
            case 35:
            case 36:
            case 38:
            case 39:
            case 40:
                DLog.d(TAG, "Dispatch to Service Controller ( " + cvm.getCmdID() + ")");
                this.mServiceController.requestMessage(cvm);
                return;
            default:
                return;
        }
    }

    /**
     * The flag alone would not stop run while it is blocked in take, so a message with command 0
     * is queued to wake it. Messages queued ahead of it are still handled first, and run clears
     * whatever is left behind it before returning.
     */
    public void setStopFlag() {
        this.mStopFlag = true;
        CVMessage finishmsg = new CVMessage();
        finishmsg.setCmdID(0);
        putQ(finishmsg);
    }

    /**
     * Returns false for a null message or when the calling thread is interrupted while putting.
     */
    public synchronized boolean putQ(CVMessage cmdmsg) {
        if (cmdmsg == null) {
            return false;
        }
        try {
            this.mQueue.put(cmdmsg);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * An interrupt during take is logged and the loop goes on; only the stop flag, checked after
     * each pass, ends it.
     */
    public void run() {
        while (true) {
            try {
                CVMessage msg = (CVMessage) this.mQueue.take();
                handleMessage(msg);
            } catch (InterruptedException ie) {
                DLog.w(TAG, "InterruptedException " + ie.toString());
            }
            if (this.mStopFlag) {
                this.mQueue.clear();
                return;
            }
        }
    }

    /**
     * Answers on the caller's thread without going through the queue. The same message is
     * rewritten as type 3 and returned, or null when shutdown or the SCS preference update fails.
     * The device is decoded from the bundle up front for every command, though only 274 and 279
     * use it.
     */
    CVMessage requestSync(CVMessage cvm) {
        if (cvm == null) {
            DLog.w(TAG, "cvm is null");
            return null;
        }
        cvm.setMsgType(3);
        Bundle data = cvm.getBundle();
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(
                (Bundle) data.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE"));
        String strServiceType;
        switch (cvm.getCmdID()) {
            // Reports the service state as a string. It stays UNKNOWN when the service type is
            // null or empty, and the bundle is left unchanged when no device was given.
            case 274:
                if (device != null) {
                    Event.ServiceState state = Event.ServiceState.UNKNOWN;
                    strServiceType = data.getString("BUNDLE_CMKEY_STRING_SERVICETYPE");
                    if (!(strServiceType == null || strServiceType.equals(""))) {
                        state = this.mWearableState.getServiceState(device, convertStringToServiceType(strServiceType));
                    }
                    data.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state.toString());
                    cvm.setBundle(data);
                }
                return cvm;
            case 275:
                // Each bonded device becomes an item bundle, so the reply holds a list of bundles
                // rather than BluetoothDevice objects; an empty bond list gives an empty list.
                CopyOnWriteArrayList<BluetoothDevice> bondList = this.mWearableState.getBondedDevices();
                ArrayList<Bundle> bondedlist = new ArrayList();
                Iterator it = bondList.iterator();
                while (it.hasNext()) {
                    bondedlist.add(DeviceConverter.convertToItemBundle((BluetoothDevice) it.next()));
                }
                data.putParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST", bondedlist);
                cvm.setBundle(data);
                return cvm;
            case 277:
                // A missing service type maps to ALL through convertStringToServiceType; the list
                // holds at most one device, the one WearableState reports for that type.
                Event.ServiceType curConnectType = convertStringToServiceType(cvm.getBundle().getString("BUNDLE_CMKEY_STRING_SERVICETYPE"));
                ArrayList<Bundle> connectedlist = new ArrayList();
                BluetoothDevice connDevice = this.mWearableState.getConnectedDevice(curConnectType);
                if (connDevice != null) {
                    connectedlist.add(DeviceConverter.convertToItemBundle(connDevice));
                }
                data.putParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST", connectedlist);
                cvm.setBundle(data);
                return cvm;
            case 278:
                // The reply bundle is replaced by an empty one, and a false result turns the whole
                // reply into null.
                boolean shutDownResult = this.mConnectionManager.shutDown();
                cvm.setBundle(new Bundle());
                if (!shutDownResult) {
                    cvm = null;
                }
                return cvm;
            case 279:
                boolean scs_onOff = data.getBoolean("BUNDLE_CMKEY_BOOLEAN_SCS_PREFERENCE");
                boolean result = this.mWearableState.setScsPreference(device, scs_onOff);
                Bundle reply = new Bundle();
                cvm.setBundle(reply);
                if (!result) {
                    cvm = null;
                }
                return cvm;
            case 280:
                strServiceType = this.mWearableState.getACmodeDeviceAddress();
                data.putString("BUNDLE_STRING_ADDRESS", strServiceType);
                cvm.setBundle(data);
                return cvm;
            case 281:
                boolean result2 = this.mWearableState.getAutoConnectionMode(data.getString("BUNDLE_STRING_ADDRESS"));
                data.putBoolean("BUNDLE_BOOLEAN_RESULT", result2);
                cvm.setBundle(data);
                return cvm;
            default:
                return cvm;
        }
    }

    /**
     * Matches the string against each type's toString. Null gives ALL, and an unrecognised string
     * falls back to SPP: for example "GATT" yields GATT, "XYZ" yields SPP and null yields ALL.
     */
    private Event.ServiceType convertStringToServiceType(String strType) {
        if (strType == null) {
            return Event.ServiceType.ALL;
        }
        Event.ServiceType result = Event.ServiceType.SPP;
        if (strType.equals(Event.ServiceType.SPP.toString())) {
            return Event.ServiceType.SPP;
        }
        if (strType.equals(Event.ServiceType.HFP.toString())) {
            return Event.ServiceType.HFP;
        }
        if (strType.equals(Event.ServiceType.PAN.toString())) {
            return Event.ServiceType.PAN;
        }
        if (strType.equals(Event.ServiceType.GATT.toString())) {
            return Event.ServiceType.GATT;
        }
        if (strType.equals(Event.ServiceType.SCS.toString())) {
            return Event.ServiceType.SCS;
        }
        return strType.equals(Event.ServiceType.ALL.toString()) ? Event.ServiceType.ALL : result;
    }
}
