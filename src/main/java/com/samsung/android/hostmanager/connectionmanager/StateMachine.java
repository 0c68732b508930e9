/*
 * Decides whether a connection command, given as an int code, may run against one Bluetooth device
 * for the service this instance was built for, using the service state kept in the shared
 * WearableState. The public check chooses a path from the service type and flags. PAN always
 * passes, and supplement services are judged together with the SPP state. Any other service goes
 * to the private state check, with one retry for non-SCS callers and none for SCS. Each check
 * stores the state it read in mCurrentServiceState.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class StateMachine {

    private static String TAG;
    protected WearableState mWearableState = null;
    private ConnectionManager mManager = null;
    private Event.ServiceType mService = null;
    private Event.ServiceState mCurrentServiceState = null;
    /**
     * Used only as a monitor for the timed sleep between retries in waitForResult.
     */
    private Object mWaitLock;

    static {
        TAG = "StateMachine";
    }

    public StateMachine(final ConnectionManager manager, final Event.ServiceType service) {
        this.mWaitLock = new Object();
        this.mManager = manager;
        this.mWearableState = WearableState.getInstance(this.mManager.getApplicationContext());
        this.mService = service;
        // Stays UNKNOWN until a check reads the real state from WearableState.
        this.mCurrentServiceState = Event.ServiceState.UNKNOWN;
    }

    /**
     * Rereads the state on each call, so a retry sees any change made during the wait. CONNECTING
     * or DISCONNECTING with retries left sleeps 2 s, then recurses with retryCount - 1. With no
     * retries left it passes. Example: retryCount 1, state CONNECTING, then CONNECTED with command
     * 22: the method waits 2 s and the nested call returns true.
     */
    private boolean checkIsAvailableCommand(final BluetoothDevice bluetoothDevice, final int state, final int retryCount) {
        this.mCurrentServiceState = this.mWearableState.getServiceState(bluetoothDevice, this.mService);
        DLog.v(TAG, "checkIsAvailableCommand state : " + this.mCurrentServiceState.name() + " command : " + state);
        boolean available = false;
        switch (this.mCurrentServiceState) {
            // Any state not listed below rejects every command.
            default: {
                available = false;
                break;
            }
            case CONNECTED: {
                // Traced case by case, CONNECTED passes only commands 22, 32, 35 and 36.
                available = state != 21 && state != 25 && (state == 22 || state == 32 || state == 35 || state == 36);
                break;
            }
            case DISCONNECTING:
            case CONNECTING: {
                if (retryCount > 0) {
                    DLog.d(StateMachine.TAG, "checkIsAvailableCommand retry after 2sec..");
                    this.waitForResult(2000);
                    available = this.checkIsAvailableCommand(bluetoothDevice, state, retryCount - 1);
                    break;
                }
                available = true;
                break;
            }
            case DISCONNECTED: {
                // Traced case by case, DISCONNECTED passes only commands 21, 25 and 36. For
                // example, 22 makes the inner test true, so the result is false. Command 36 makes
                // every part of the inner OR false, so the result is true.
                available = !(state != 21 && state != 25 && (state == 22 || state == 32 || state != 36));
                break;
            }
            case UNKNOWN: {
                available = true;
                break;
            }
        }
        DLog.d(StateMachine.TAG, "command available is " + available);
        return available;
    }

    /**
     * Blocks for up to timeoutMs unless mWaitLock is notified first. An interrupt ends the wait
     * early and is only logged, not rethrown.
     */
    private void waitForResult(final int timeoutMs) {
        synchronized (this.mWaitLock) {
            try {
                this.mWaitLock.wait(timeoutMs);
            } catch (InterruptedException ex) {
                DLog.w(StateMachine.TAG, "Catched * " + ex.getMessage());
            }
        }
    }

    /**
     * Calls on one instance run one at a time. The retry sleep waits on mWaitLock, not on this
     * object, so the instance monitor stays held for the full 2 s and blocks other callers.
     */
    public synchronized boolean checkIsAvailableCommand(final BluetoothDevice bluetoothDevice, final int command, final boolean isScs, final boolean isSupplement) {
        boolean result;
        // PAN is matched by enum name and skips every state check.
        if (this.mService.name().equals(Event.ServiceType.PAN.name())) {
            DLog.d(StateMachine.TAG, "checkIsAvailableCommand, service type is PAN!!");
            result = true;
        }
        else if (isSupplement) {
            // The supplement path also refreshes the stored state, which the DISCONNECTED test
            // below reads.
            this.mCurrentServiceState = this.mWearableState.getServiceState(bluetoothDevice, this.mService);
            final Event.ServiceState serviceState = this.mWearableState.getServiceState(bluetoothDevice, Event.ServiceType.SPP);
            DLog.d(StateMachine.TAG, "checkIsAvailableCommand, service type is supplement. ServiceType.SPP sppServiceState is  : " + serviceState);
            if (serviceState == Event.ServiceState.DISCONNECTED) {
                // With SPP down, only a command other than 21 passes, and only while this service
                // is not itself DISCONNECTED.
                if (this.mCurrentServiceState == Event.ServiceState.DISCONNECTED || command == 21) {
                    result = false;
                }
                else {
                    DLog.d(StateMachine.TAG, "Permit disconnect even though ServiceType.SPP is disconnected");
                    result = true;
                }
            }
            else {
                result = true;
            }
        }
        else if (!isScs) {
            DLog.d(StateMachine.TAG, "checkIsAvailableCommand, service type is not SCS. retry Count is 1!!");
            result = this.checkIsAvailableCommand(bluetoothDevice, command, 1);
        }
        else {
            DLog.d(StateMachine.TAG, "checkIsAvailableCommand, service type is SCS. retry Count is 0!");
            result = this.checkIsAvailableCommand(bluetoothDevice, command, 0);
        }
        return result;
    }
}
