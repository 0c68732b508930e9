/*
 * Base for per-profile connection handlers. Subclasses supply the connect, disconnect, cancel and
 * event callbacks. requestMessage unpacks a CVMessage and asks a StateMachine built for the
 * handler's profile type whether the command is allowed. It then dispatches the command to one of
 * those callbacks. Subclasses read and write wearable state through mWearableState, taken from
 * WearableState.getInstance. ConnectionRetryTask is an inner Runnable that subclasses extend to
 * repeat an action until a limit, then run a final action once.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.StateMachine;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public abstract class ProfileHandler {

    /**
     * Non-final and protected. SCSHandler declares its own TAG, so code in this class logs under
     * this value and subclass code logs under its own.
     */
    protected static String TAG = "ProfileHandler";
    protected WearableState mWearableState = null;
    private ConnectionManager mConnectionManager = null;
    private StateMachine mStateMachine = null;

    /**
     * Package-private, so subclasses must live in this package. Each handler owns a separate
     * StateMachine keyed by profileType, which requestMessage consults for every command.
     */
    ProfileHandler(ConnectionManager cm, Event.ServiceType profileType) {
        mConnectionManager = cm;
        mWearableState = WearableState.getInstance(ConnectionManager.getContext());
        mStateMachine = new StateMachine(mConnectionManager, profileType);
    }

    public abstract void initialize();
    public abstract void terminate();
    public abstract boolean onConnectRequested(BluetoothDevice device, Bundle options);
    public abstract boolean onCancelRequested(BluetoothDevice device, Bundle options);
    public abstract boolean onDisconnectRequested(BluetoothDevice device, Bundle options);
    public abstract boolean onConnectionEventReceived(BluetoothDevice device, Bundle bundle);
    public Context getContext() {
        // Returns null only when the handler was built with a null ConnectionManager; otherwise it
        // returns the manager's application context.
        if (mConnectionManager == null) {
            return null;
        }
        return mConnectionManager.getApplicationContext();
    }

    public ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * Final, so every subclass shares this dispatch. A message whose device bundle converts to
     * null returns false before the state machine is consulted.
     */
    public final boolean requestMessage(CVMessage data) {
        Bundle bundle = data.getBundle();
        Bundle itemBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(itemBundle);
        if (device == null) {
            return false;
        }

        int commandId = data.getCmdID();
        // A missing service type defaults to ALL, which makes both isCalledFromSCS and
        // isCalledFromWEARABLEDEVICE false.
        String serviceType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
        boolean isCalledFromSCS = (serviceType.equals(Event.ServiceType.SCS.name())) ? true : false;
        boolean isCalledFromWEARABLEDEVICE = (serviceType.equals(Event.ServiceType.WIFIP2P.name())) ? true : false;
        DLog.d(TAG, "requestMessage : checkIsAvailableCommand type: "+serviceType);

        boolean result = false;
        // Ids 21 and 25 go to onConnectRequested, 22, 32 and 35 to onDisconnectRequested, and 36
        // to onCancelRequested. Any other id the state machine accepts returns false.
        if (mStateMachine.checkIsAvailableCommand(device, commandId, isCalledFromSCS, isCalledFromWEARABLEDEVICE)) {
            switch (commandId) {
                case 21:
                case 25:
                    result = onConnectRequested(device, bundle);
                    break;
                case 22:
                case 32:
                case 35:
                    result = onDisconnectRequested(device, bundle);
                    break;
                case 36:
                    result = onCancelRequested(device, bundle);
                    break;
                default:
                    // do nothing
                    break;
            }
        } else {
            // A rejected command from WIFIP2P also publishes event 578 carrying the device and the
            // WIFIP2P_CONNECT_ERROR code. Every rejected command returns true, so callers see a
            // rejection as handled rather than as a failure.
            if (serviceType.equals(Event.ServiceType.WIFIP2P.name())) {
                //need to publish error to upper layer.
                Bundle publishBundle = new Bundle();
                publishBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
                publishBundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "WIFIP2P_CONNECT_ERROR");
                mConnectionManager.publishEvent(578, publishBundle);
            }
            result = true;
        }
        return result;
    }

    public boolean isAutoConnectionRunning(String address) {
        // Returns false for a null or empty address, or when WearableState holds no AutoConnectSet
        // for it. Otherwise it returns that set's auto-connection flag.
        if (address == null || address.isEmpty()) {
            DLog.w(TAG, "address is null!!");
            return false;
        }
        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(address);
        if (deviceSet == null) {
            DLog.w(TAG, "deviceSet is null!!");
            return false;
        }
        boolean isRunning = deviceSet.getAutoConnectionFlag();
        DLog.d(TAG, "isAutoConnectionRunning : " + isRunning);
        return isRunning;
    }

    /**
     * This class helps you to
     *  manage the number of re-try
     *  perform the re-try action
     * that is repeating attempt to connecting call under the given condition.
     */
    public abstract class ConnectionRetryTask implements Runnable {
        /**
         * Mode Unknown
         */
        public static final int MODE_UNKNOWN = 0;

        /**
         * Mode Retry (RETRYING)
         */
        public static final int MODE_RETRY = 1;

        /**
         * Mode None (TASK PAUSED)
         */
        public static final int MODE_NONE = 2;
        private static final int DEFAULT_RETRY_COUNT = 5;

        private int mRetryCount = 0;
        private int mMode = MODE_UNKNOWN;
        private int mMax = DEFAULT_RETRY_COUNT;
        private BluetoothDevice mDevice = null;

        /**
         * Attach the re-try action.
         * @param device : Target device
         * @param max : Input maximum retry count
         */
        public ConnectionRetryTask(final BluetoothDevice device, int max) {
            mDevice = device;
            // mMode stays MODE_UNKNOWN here, so run() only counts until setMode(MODE_RETRY) is
            // called.
            mMax = max;
            mRetryCount = 0;
        }

        /**
         * Reset the current retry count to 0.
         */
        public void reset() {
            mRetryCount = 0;
        }

        /**
         * Get the current retry count number.
         * @return : mRetryCount
         */
        public int getRetryCount() {
            return mRetryCount;
        }

        /**
         * Task 1. set the mode.
         * @param mode : Input mode
         */
        public void setMode(final int mode) {
            mMode = mode;
        }

        /**
         * Task 2. perform the re-try action.
         */
        public abstract void task(final BluetoothDevice device);

        /**
         * Task 3. perform the re-try action at the end.
         */
        public abstract void endOfMaxRetryTask(final BluetoothDevice device);

        /**
         * Common Task. increase the current retry count number
         */
        private void increase() {
            mRetryCount++;
        }

        /**
         * (internal)
         * @return boolean
         */
        private boolean shouldRetry() {
            if (mMode != MODE_RETRY) {
                return false;
            }

            // Outside MODE_RETRY both checks are false. Inside it exactly one is true, so a single
            // run() calls either task or endOfMaxRetryTask, never both.
            return (mRetryCount < mMax) ? true : false;
        }

        /**
         * (internal)
         * @return boolean
         */
        private boolean isMaxRetry() {
            if (mMode != MODE_RETRY) {
                return false;
            }

            return (mRetryCount >= mMax) ? true : false;
        }

        @Override
        public void run() {
            // Example with max 2 and MODE_RETRY. Runs 1 and 2 call task, and the count goes 0, 1,
            // 2. Run 3 calls endOfMaxRetryTask, switches to MODE_NONE and resets the count, and
            // the trailing increase leaves it at 1. Later runs only count until the mode is set
            // again.
            if (shouldRetry()) {
                task(mDevice);
            }

            if (isMaxRetry()) {
                endOfMaxRetryTask(mDevice);
                setMode(MODE_NONE);
                reset();
            }

            // Runs on every call whatever the mode, including right after reset().
            increase();
        }
    }
}
