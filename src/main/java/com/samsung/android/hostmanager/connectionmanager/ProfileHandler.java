/*
 * Base for per-service profile handlers. It holds the connection manager and service type, builds
 * a StateMachine for them, and routes command messages to the subclass's connect, disconnect and
 * cancel hooks. requestMessage reads the device and service type from the message bundle and asks
 * the state machine whether the command is allowed. An allowed command is dispatched by ID; a
 * refused WIFIP2P command publishes an error event instead. ConnectionRetryTask is a Runnable that
 * subclasses run repeatedly to call a task until a retry limit, then a final hook.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public abstract class ProfileHandler {
    protected static String TAG = "ProfileHandler";
    
	private ConnectionManager mConnectionManager = null;
	private Event.ServiceType mType = null;
	/**
	 * Built once in the constructor from the same manager and type; it decides which commands
	 * requestMessage may dispatch.
	 */
	private StateMachine mStateMachine = null;

    /**
     * ctor
     */
    public ProfileHandler(ConnectionManager manager, Event.ServiceType type) {
    	mConnectionManager = manager;
    	mType = type;
    	mStateMachine = new StateMachine(mConnectionManager, mType);	
    }
    
    public Context getContext() {
        // Null when the handler was constructed without a manager.
        return mConnectionManager == null ? null : mConnectionManager.getApplicationContext();
    }
    
    public ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }
    
    /**
     * Dispatches a command message to the matching request handler.
     * @param cvm CVMessage 
     */
    public final boolean requestMessage(CVMessage cvm) {
        boolean result = false;

        Bundle bundle = cvm.getBundle();
        Bundle itemBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(itemBundle);

        // When no device can be built from the bundle, the state machine is not consulted and
        // false is returned.
        if (device != null) {
            int cmd = cvm.getCmdID();

            boolean isSCS = false;
            boolean isSupplement = false;

            // Defaults to ALL when the key is absent, which sets neither the SCS nor the
            // supplement flag.
            String sType = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());

            if (sType.equals(Event.ServiceType.SCS.name())) {
                isSCS = true;
            }

            if (sType.equals(Event.ServiceType.WIFIP2P.name())) {
                isSupplement = true;
            }

            DLog.d_service(TAG, "requestMessage : checkIsAvailableCommand type: " + sType);

            if (mStateMachine.checkIsAvailableCommand(device, cmd, isSCS, isSupplement)) {

                // IDs other than 21, 25, 22, 32 and 36 fall to default and leave result false.
                switch (cmd) {
                    // connect requests
                    case 21:
                    case 25:
                        result = onConnectRequested(device, bundle);
                        break;

                    // disconnect requests
                    case 22:
                    case 32:
                        result = onDisconnectRequested(device, bundle);
                        break;

                    // cancel request
                    case 36:
                        result = onCancelRequested(device, bundle);
                        break;

                    default:
                        break;
                }

            } else {
                // Only WIFIP2P refusals notify, publishing event 578 with the device and an error
                // code. Any refusal still returns true, so callers treat it as handled.
                if (sType.equals(Event.ServiceType.WIFIP2P.name())) {
                    Bundle wifibundle = new Bundle();
                    Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);
                    wifibundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);

                    wifibundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "WIFIP2P_CONNECT_ERROR");
                    mConnectionManager.publishEvent(578, wifibundle);
                }
                result = true;
            }
        }

        return result;
    }
    
    
    /**
     * event received handle from framework.
     * @param device BluetoothDevice
     * @param data event bundle.
     */
    public abstract boolean onConnectRequested(BluetoothDevice device, Bundle data);
    
    public abstract boolean onDisconnectRequested(BluetoothDevice device, Bundle data);
    
    public abstract boolean onCancelRequested(BluetoothDevice device, Bundle data);
    
    public abstract boolean onConnectionEventReceived(BluetoothDevice device, Bundle data);
    
    public abstract void initialize();
    
    public abstract void terminate();
    
    /**
     * Retry counter for one device. Subclasses supply the per-attempt task and the hook run once
     * the limit is reached, and must call setMode(MODE_RETRY) before run does any work.
     */
    public abstract class ConnectionRetryTask implements Runnable {
        private static final int DEFAULT_RETRY_COUNT = 5;
        
        public static final int MODE_UNKNOWN = 0;
        public static final int MODE_RETRY = 1;
        public static final int MODE_NONE = 2;
        
        private int mRetryCount = 0;
        /**
         * Starts as MODE_UNKNOWN, so run only counts calls until the mode is set to MODE_RETRY.
         */
        private int mMode = MODE_UNKNOWN;
        private int mMax = DEFAULT_RETRY_COUNT; 
        private BluetoothDevice mDevice = null;
        
        
        public ConnectionRetryTask(BluetoothDevice device, int max) {
            mDevice = device;
            mMax = max;
            mRetryCount = 0;
        }
        
        public void reset() {
            mRetryCount = 0;
        }
        
        public int getRetryCount() {
            return mRetryCount;
        }
        
        public void setMode(int mode) {
            mMode = mode;
        }
        
        private void increase() {
            mRetryCount++;
        }
        
        /**
         * Only true in MODE_RETRY while fewer than mMax attempts have been counted.
         */
        private boolean shouldRetry() {
            return mMode == MODE_RETRY && mRetryCount < mMax;
        }
        
        private boolean isMaxRetry() {
            return mMode == MODE_RETRY && mRetryCount >= mMax;
        }
        
        public abstract void task(BluetoothDevice device);
        public abstract void endOfMaxRetryTask(BluetoothDevice device);
        
        /**
         * Trace with max 2 in MODE_RETRY: call 1 runs task and the count becomes 1; call 2 runs
         * task and it becomes 2; call 3 runs endOfMaxRetryTask, switches to MODE_NONE and resets
         * the count to 0.
         */
        public void run() {
            if (shouldRetry()) {
                task(mDevice);
            }
            
            if (isMaxRetry()) {
                endOfMaxRetryTask(mDevice);
                mMode =  MODE_NONE;
                mRetryCount = 0;
            }

            // Runs on every call, including right after the reset, so the count reads 1 after the
            // final hook; in other modes only this counter changes.
            increase();
        }
        
    }

}
