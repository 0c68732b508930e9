/*
 * Binds to the host manager service and forwards device, connection and listener calls to its
 * remote binder. When the binder is absent or a call throws RemoteException, each call falls back
 * to -1, null or false. init starts the bind, and the ServiceConnection stores the binder and
 * registers the listener that subclasses supply by overriding getHMListener and getPackageName. It
 * then posts a message to a main-looper handler, which drains the callback queue filled by
 * addConnCallbackToQ. disconnect unbinds, unregisters and clears the binder, so later calls return
 * their fallback values.
 */
package com.samsung.android.uhm.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.ArrayDeque;
import java.util.ArrayList;

public abstract class BaseHostManagerInterface {
    /**
     * Remote binder; non-null only between onServiceConnected and disconnect or
     * onServiceDisconnected. Every forwarding method checks it first.
     */
    protected IUHostManagerInterface mIUHostManager;
    /**
     * Shared instance returned by getObject; this class only reads it, and it starts as null.
     */
    protected static volatile BaseHostManagerInterface mHostManagerInterface = null;
    protected static final String TAG = BaseHostManagerInterface.class.getSimpleName();
    protected String mPackageName;

    public BaseHostManagerInterface() {
        Log.d(TAG, "iu::BaseHostManagerInterface() created");
    }

    public static BaseHostManagerInterface getObject() {
        return mHostManagerInterface;
    }

    /**
     * True only while a binder is held, so a caller can check before relying on a forwarding
     * method's result.
     */
    public boolean IsAvailable() {
        if (mIUHostManager != null) {
            return true;
        }
        return false;
    }

    private static Object synchObj = new Object();
    public boolean mIsReadyToSwiching = false;
    /**
     * Starts at -1 and changes only when manageConnectionInfo gets result 0 from the service.
     */
    protected static int lastRequestedConnType = -1;
    /**
     * Each pair holds a callback and its delay in milliseconds. push adds at the head and pop
     * takes from the head, so callbacks run newest first: adding A then B drains B before A.
     */
    private ArrayDeque<Pair<OnConnectedCb, Integer>> mConnCallbackQ =
            new ArrayDeque<Pair<OnConnectedCb, Integer>>();

    /** Runs, after the queued callbacks, each time the host manager is bound or init finds it bound. */
    public OnConnectedCb connectCallback;

    /**
     * Hook for subclasses; returning null here means onServiceConnected registers nothing and the
     * no-argument unregisterListener returns at once.
     */
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::BaseActivity getHMListener(). return null");
        return null;
    }

    /**
     * Hook for subclasses; a non-null value selects the fixed-key registration path, null selects
     * the hash-code key.
     */
    protected String getPackageName() {
        Log.d(TAG, "iu::BaseActivity getpackageName(). return null");
        return null;
    }

    /**
     * A null context only logs, and the callback queue is not drained. If the binder is already
     * held, no new bind is made and the queue is drained straight away.
     */
    public synchronized void init(Context context) {
        Log.d(TAG, "iu::init()::mIUHostManager = " + mIUHostManager + " context : " + context);
        if (context != null) {
            if (mIUHostManager == null) {
                final Intent bindingIntent = new Intent("com.samsung.android.hostmanager.service."
                        + "IUHostManager");
                // Restricting the intent to the caller's own package limits the bind to a service
                // in that app; BIND_AUTO_CREATE creates the service if it is not running.
                bindingIntent.setPackage(context.getPackageName());
                context.bindService(bindingIntent, mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                Log.e(TAG, "init():: hostmanager is already bound, pop the callback Q...");
                startCallingListener();
            }
        } else {
            Log.e(TAG, "init()::context is null");
        }
    }

    /**
     * A delay of 0 or less makes the callback run at once during draining. A positive delay defers
     * it by that many milliseconds.
     */
    public void addConnCallbackToQ(OnConnectedCb theCallback, int delay) {
        mConnCallbackQ.push(new Pair<OnConnectedCb, Integer>(theCallback, Integer.valueOf(delay)));
        Log.d(TAG, "addConnCallbackToQ() mConnCallbackQ = " + mConnCallbackQ.toString());
    }

    /**
     * android.util.Pair compares both members, so the delay must equal the one given to
     * addConnCallbackToQ. Only the first matching entry is removed.
     */
    public void removeConnCallbackToQ(OnConnectedCb theCallback, int delay) {
        if (mConnCallbackQ != null && !mConnCallbackQ.isEmpty()) {
            mConnCallbackQ
                    .remove(new Pair<OnConnectedCb, Integer>(theCallback, Integer.valueOf(delay)));
            Log.d(TAG, "removeConnCallbackToQ() mConnCallbackQ = " + mConnCallbackQ.toString());
        }
    }

    /**
     * The binder is cleared last because unregisterListener makes no remote call once
     * mIUHostManager is null.
     */
    public void disconnect(Context context) {
        HostManagerInterface.getInstance().logging(TAG, "disconnect() service will be unbound");
        unbindService(context);
        unregisterListener();
        mIUHostManager = null;
    }

    private void unbindService(Context context) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered, for example disconnect without a bind or called twice. It is caught here
            // so disconnect still continues.
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() {
        try {
            if (mIUHostManager != null) {
                // The remote list is cast to ArrayList. Null is returned both when unbound and on
                // a remote failure.
                return (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager
                        .getConnectedWearableDevices();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() {
        try {
            if (mIUHostManager != null) {
                return (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager
                        .getAllBondedWearableDevices();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getConnectedType(String BTAddress) {
        Log.d(TAG, "getConnectedType() BTAddress = " + BTAddress);
        try {
            if (mIUHostManager != null) {
                // The fallback -1 is also returned when unbound or on a remote failure, so callers
                // cannot tell those cases from a -1 result from the service.
                return mIUHostManager.getConnectedType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getDeviceType(String productID) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getDeviceType(productID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DeviceInfo getWearableStatus(String deviceID) {
        Log.d(TAG, "getWearableStatus() deviceID = " + deviceID);
        try {
            // A null deviceID returns null without any remote call.
            if (mIUHostManager != null && deviceID != null) {
                return mIUHostManager.getWearableStatus(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int turnOffACMode(String deviceID, boolean value) {
        // Stays -1 unless the remote call returns normally.
        int ret = -1;
        try {
            if (mIUHostManager != null) {
                mIUHostManager.logging(TAG, "turnOffACMode()::deviceID = " + deviceID
                        + ", value = " + value);
                ret = mIUHostManager.turnOffACMode(deviceID, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int manageConnectionInfo(String deviceID, int connType) {
        try {
            if (mIUHostManager != null) {
                // Remote logging happens only when bound, but the validation below runs either
                // way.
                mIUHostManager.logging(TAG, "manageConnectionInfo()::deviceID = " + deviceID
                        + ", connType = " + connType);
            }

            // Return codes: -2 for a null or empty ID (checked before the binder), -3 when
            // unbound, -1 on RemoteException, otherwise the service result. For example, ("", 1)
            // gives -2 even when bound. ("id", 2) with result 0 sets lastRequestedConnType to 2.
            if (deviceID != null && !deviceID.equals("")) {
                if (mIUHostManager != null) {
                    Log.d(TAG, "mIUHostManager = " + mIUHostManager);
                    int result = mIUHostManager.manageConnectionInfo(deviceID, connType);
                    if (result == 0) {
                        lastRequestedConnType = connType;
                    }
                    return result;
                } else {
                    return -3;
                }
            } else {
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setAutoSwitchOffOn(String deviceID, boolean connType) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setAutoSwitchOffOn(deviceID, connType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean registerListener(IHostManagerListener listener) {
        try {
            Log.i(TAG, "IU::registerListener() listener = " + listener);
            // listener must be non-null, since its hashCode is read before the binder check. The
            // string of that hash code is the key, so unregistering needs the same object.
            Log.i(TAG, "IU::registerListener() listener.hashcode = " + String.valueOf(listener.hashCode()));
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener(String.valueOf(listener.hashCode()), listener);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }
        return false;
    }

    public boolean registerListenerByPackageName(String packageName, IHostManagerListener listener) {
        try {
            Log.i(TAG, "IU::registerListenerByPackageName() listener = " + listener);
            // The key is always the fixed string "com.samsung.android.gearoplugin", whatever
            // packageName is passed.
            Log.i(TAG, "IU::registerListenerByPackageName() PacageName = com.samsung.android.gearoplugin");
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener("com.samsung.android.gearoplugin", listener);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }
        return false;
    }

    public void unregisterListener(IHostManagerListener listener) {
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + listener.hashCode());
        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(listener.hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListenerByPackageName(String packageName) {
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListenerByPackageName() PackageName = com.samsung.android.gearoplugin");
        try {
            if (mIUHostManager != null) {
                // Uses the same fixed key as registerListenerByPackageName, so it removes that
                // registration regardless of the argument.
                mIUHostManager.unRegisterListener("com.samsung.android.gearoplugin");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener() {
        if (getHMListener() == null) {
            Log.d(TAG, "there is no listener to unregister");
            return;
        }

        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + getHMListener().hashCode());
        try {
            if (mIUHostManager != null) {
                // Picks the key by the same getPackageName check that onServiceConnected uses when
                // registering.
                if (getPackageName() != null) {
                    Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() getPackageName() = " + getPackageName());
                    mIUHostManager.unRegisterListener(getPackageName());
                } else {
                    mIUHostManager.unRegisterListener(String.valueOf(getHMListener().hashCode()));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            // Runs before the binder is dropped because unregisterListener needs mIUHostManager. A
            // RemoteException from the dead service is caught inside it.
            unregisterListener();
            mIUHostManager = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "IU::onServiceConnected()");
            // The binder must be stored first, since registration and the queued callbacks both
            // depend on it.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            if (getHMListener() != null) {
                Log.i(TAG, "IU::onServiceConnected() getHMListener = " + getHMListener());
                if (getPackageName() != null) {
                    Log.i(TAG, "IU::onServiceConnected() getPackageName = " + getPackageName());
                    registerListenerByPackageName(getPackageName(), getHMListener());
                } else {
                    registerListener(getHMListener());
                }
            }
            // Runs after registration, so queued callbacks find the listener already registered
            // with the service.
            startCallingListener();
            HostManagerInterface.getInstance().logging(TAG, "onServiceConnected() service is bound");
        }
    };

    /**
     * Message code that drains the whole queue and then runs connectCallback.
     */
    private final int START_TO_CALLING_CALLBACK = 0;

    /**
     * Message code for one delayed callback carried in msg.obj.
     */
    private final int HANDLING_CALLBACK = 1;

    /**
     * Runs the queued connection callbacks on the main thread, either at once
     * or after their requested delay.
     */
    private final Handler mCallbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each popped item either runs now or is reposted as a HANDLING_CALLBACK message. With
            // the queue holding (A, 0) and (B, 500), A runs now and B runs 500 ms later, after
            // connectCallback.
            if (msg.what == START_TO_CALLING_CALLBACK) {
                if (mConnCallbackQ != null) {
                    Log.d(TAG, "startCallingListener() callbackQ size : " + mConnCallbackQ.size());
                    while (!mConnCallbackQ.isEmpty()) {
                        Pair<OnConnectedCb, Integer> item = mConnCallbackQ.pop();
                        if (item != null) {
                            Log.d(TAG, "startCallingListener() item : " + item + " delay : " + item.second);

                            Message callbMsg = Message.obtain(mCallbackHandler, HANDLING_CALLBACK);

                            callbMsg.obj = item.first;

                            // The delay is taken in milliseconds by sendMessageDelayed.
                            if (item.second.intValue() > 0) {
                                mCallbackHandler.sendMessageDelayed(callbMsg, item.second.intValue());
                            } else {
                                item.first.onConnected();
                            }
                        }
                    }
                }
                // Runs on every drain, so it fires again after each bind or repeated init.
                if (connectCallback != null) {
                    connectCallback.onConnected();
                }
            } else if (msg.what == HANDLING_CALLBACK) {
                // Only HANDLING_CALLBACK messages carry an OnConnectedCb in obj, set when the
                // message was created above.
                OnConnectedCb callback = (OnConnectedCb) msg.obj;
                Log.d(TAG, "mCallbackHandler.handleMessage() callback delayed : " + callback);
                callback.onConnected();
            }
        };
    };

    private class ConnCallbackRunnable implements Runnable {
        OnConnectedCb mCb = null;

        public ConnCallbackRunnable(OnConnectedCb theCallback) {
            mCb = theCallback;
        }

        @Override
        public void run() {

            if (mCb != null) {
                Log.d(TAG, "ConnCallbackRunnable.run() delayed callback call...");
                mCb.onConnected();
            }

        }

    }

    private void startCallingListener() {
        Log.d(TAG, "startCallingListener() starts..");
        // Posting rather than draining here moves all callbacks onto the main thread and after the
        // current caller returns, even when init is called from another thread.
        Message startCallMsg = Message.obtain(mCallbackHandler, START_TO_CALLING_CALLBACK);
        startCallMsg.sendToTarget();
    }

    public boolean getAutoConnectionMode(String deviceID){
        // Stays false when unbound or when the remote call fails.
        boolean connMode = false;
        if(mIUHostManager != null){
            try{
                connMode = mIUHostManager.getAutoConnectionMode(deviceID);
            } catch (RemoteException e){
                e.printStackTrace();
            }
        }

        Log.d(TAG, "getAutoConnectionMode() - " + connMode);

        return connMode;
    }

    /**
     * Implementations are called on the main thread by mCallbackHandler, either directly or after
     * their queued delay.
     */
    public interface OnConnectedCb {
        public void onConnected();
    }
}
