/*
 * Tracks whether the paired wearable is connected and passes connection and power-saving events on
 * to subscribers. init() registers two broadcast receivers and two Handlers, and these feed the
 * events in. Connection events update the shared isConnectedToGear flag, post an empty message to
 * each registered Handler and call the IEvents callbacks. Power-saving events reach the IUPSEvents
 * listeners instead. destroy() detaches the receivers and host-manager hooks but leaves the
 * subscriber tables as they are. The holder class creates the single instance lazily on the first
 * getInstance() call.
 */
package com.samsung.android.gearoplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;

import java.util.ArrayList;
import java.util.Hashtable;

public class ConnectionManager {
    private final static String TAG = "GearOPlugin::" + ConnectionManager.class.getSimpleName();

    /**
     * These Hashtables act as sets: every value is true and only the keys matter. Subscribing the
     * same object twice keeps one entry, so that object is called once per event.
     */
    private final Hashtable<IEvents, Boolean> mListeners = new Hashtable<IEvents, Boolean>();
    private final Hashtable<IUPSEvents, Boolean> mUPSListeners = new Hashtable<IUPSEvents, Boolean>();
    private final Hashtable<Handler, Boolean> mCMHandler = new Hashtable<Handler, Boolean>();

    /**
     * Broadcasts, handler messages and setConnectionStatus() all write this flag, and the last
     * writer wins. It becomes true only for what 1 or the connect paths. It becomes false on
     * disconnect, on the reset broadcast and for any other state passed to sendAllCMHandler.
     */
    private boolean isConnectedToGear = false;

    /**
     * Maps the two power-saving actions to true and false for the IUPSEvents listeners; any other
     * action is ignored.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "PowerSavingModeReceiver: " + action);

            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                notifyStateChanged(true);
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                notifyStateChanged(false);
            }
        }
    };

    /**
     * The instance is built when getInstance() first touches this holder class, and class loading
     * makes that happen once. Its Handler fields are created without a Looper, so they bind to the
     * looper of that first caller's thread, and that thread must have one.
     */
    private static class ConnectionManagerHolder {
        static ConnectionManager instance = new ConnectionManager();
    }

    private ConnectionManager() {
    }

    /**
     * Call this once, paired with destroy(). Both receivers only accept broadcasts from senders
     * holding the host-manager permission.
     */
    public void init() {
        HostManagerInterface.getInstance().logging(TAG, "CM:: init()");
        // The same Handler is registered as both the bond-state listener and the connect listener,
        // so both kinds of message go through its single switch.
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(
                mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setConnectListener(mCMBondStateChangedSetupListener);
        HostManagerInterface.getInstance().setUPSHandlerListener(mUPSModeHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        intentFilter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        intentFilter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        HostManagerApplication.getAppContext().registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.samsung.android.gearoplugin.wearable.upsmode");
        intentFilter1.addAction("com.samsung.android.gearoplugin.wearable.upsmode_off");
        HostManagerApplication.getAppContext().registerReceiver(mPowerSavingModeReceiver,
                intentFilter1, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Clears the three host-manager hooks and unregisters both receivers. The IEvents, IUPSEvents
     * and Handler tables are not cleared, so their entries survive a later init().
     */
    public void destroy() {
        HostManagerInterface.getInstance().logging(TAG, "CM:: destroy()");
        HostManagerInterface.getInstance().logging(TAG,
                "***** event listeners before destroy() ***** ");
        try {
            for (IEvents item : mListeners.keySet()) {
                HostManagerInterface.getInstance().logging(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance().setConnectListener(null);
        HostManagerInterface.getInstance().setUPSHandlerListener(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so calling destroy() twice or before init() only prints a stack trace.
        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            HostManagerApplication.getAppContext().unregisterReceiver(mPowerSavingModeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static ConnectionManager getInstance() {
        return ConnectionManagerHolder.instance;
    }

    public synchronized void subscribe(IEvents listener) {
        HostManagerInterface.getInstance().logging(TAG, "subscribe [" + listener + "]");
        // Hashtable rejects null keys, so a null listener is skipped here instead of throwing.
        if (listener != null) {
            mListeners.put(listener, Boolean.valueOf(true));
        }
        Log.d(TAG, "subscribe, size [" + mListeners.size() + "]");
        debug();
    }

    public synchronized void unsubscribe(IEvents listener) {
        HostManagerInterface.getInstance().logging(TAG, "unsubscribe [" + listener + "]");
        if (listener != null) {
            try {
                mListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "unsubscribe, size [" + mListeners.size() + "]");
        debug();
    }

    private void debug() {
        Log.d(TAG, "***** debug start *****");
        try {
            for (IEvents item : mListeners.keySet()) {
                Log.d(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
        Log.d(TAG, "***** debug end *****");
    }

    /**
     * The flag is set before the callbacks run, so a listener that reads getConnectionStatus()
     * inside onConnected() already sees true.
     */
    private synchronized void notifyConnected() {
        HostManagerInterface.getInstance().logging(TAG, "CM:: notifyConnected()");
        isConnectedToGear = true;
        try {
            // Callbacks run while this object's lock is held. Subscribing or unsubscribing from
            // inside a callback changes the table, not the copy iterated here.
            for (IEvents event : new ArrayList<IEvents>(mListeners.keySet())) {
                event.onConnected();
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
    }

    private synchronized void notifyDisconnected() {
        HostManagerInterface.getInstance().logging(TAG, "CM:: notifyDisconnected()");
        isConnectedToGear = false;
        try {
            for (IEvents event : new ArrayList<IEvents>(mListeners.keySet())) {
                event.onDisconnected();
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Passes the reset-reconnect intent to each listener and clears the connected flag first.
     */
    private synchronized void notifyReceived(Intent intent) {
        HostManagerInterface.getInstance().logging(TAG, "notifyReceived()");
        isConnectedToGear = false;
        try {
            for (IEvents event : mListeners.keySet()) {
                event.onReceived(intent);
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * Sets the flag directly without notifying anyone; the next broadcast or handler event
     * overwrites it.
     */
    public void setConnectionStatus(boolean status) {
        HostManagerInterface.getInstance().logging(TAG,
                "CM::setConnectionStatus(), status [" + status + "]");
        isConnectedToGear = status;
    }

    public boolean getConnectionStatus() {
        return isConnectedToGear;
    }

    /**
     * A duplicate add keeps one entry, and null is ignored because Hashtable cannot hold null
     * keys.
     */
    public void addCMHandler(Handler mHandler) {
        HostManagerInterface.getInstance().logging(TAG, "CM:: addCMHandler() handler = " + mHandler);
        if (mHandler != null) {
            mCMHandler.put(mHandler, Boolean.valueOf(true));
        }
    }

    public void removeCMHandler(Handler mHandler) {
        HostManagerInterface.getInstance().logging(TAG,
                "CM:: removeCMHandler() handler = " + mHandler);
        if (mHandler != null) {
            try {
                mCMHandler.remove(mHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an empty message carrying the raw state as what to each registered Handler, so
     * receivers see the same number this method got. For example, state 3 sends what 3 and sets
     * the flag to false.
     */
    private void sendAllCMHandler(int what) {
        // state 1 means connected
        isConnectedToGear = (what == 1);
        try {
            for (Handler item : mCMHandler.keySet()) {
                item.sendEmptyMessage(what);
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPCONNECT".equals(intent.getAction())) {
                HostManagerInterface.getInstance().logging(TAG, "CM::ACTION_SAP_CONNECTED");
                // Handlers are told before the IEvents listeners, and both see the flag already
                // set to true.
                sendAllCMHandler(1);
                notifyConnected();
            } else if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent.getAction())) {
                HostManagerInterface.getInstance().logging(TAG,
                        "CM::ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT");
                notifyReceived(intent);
            } else if ("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(intent.getAction())) {
                HostManagerInterface.getInstance().logging(TAG,
                        "CM::ACTION_WEARABLE_DEVICE_DISCONNECTED");
                notifyDisconnected();
            }
        }
    };
    /**
     * Both values are cached from the latest message 100. The getters return -1 and 4 until such a
     * message arrives.
     */
    private int mLastChangedType = -1;
    private int mLastConnState = 4;
    private final Handler mCMBondStateChangedSetupListener = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            HostManagerInterface.getInstance().logging(TAG,
                    "CM:: mCMBondStateChangedSetupListener = " + msg.what);

            switch (msg.what) {
                // connection state change of a device
                case 100: {
                    int changedType;
                    String previousDeviceId = null;

                    // All three values come from the message's Bundle; a missing int key reads as
                    // 0, which would count as type 0.
                    previousDeviceId = msg.getData().getString("BTAddress");
                    changedType = msg.getData().getInt("type");
                    mLastChangedType = msg.getData().getInt("type");
                    mLastConnState = msg.getData().getInt("state");
                    Context mContext = HostManagerApplication.getAppContext();

                    // State 4 deletes the registry rows for the reported address, whether or not
                    // that address is the current device.
                    if (mLastConnState == 4) {
                        HostManagerInterface.getInstance().logging(TAG,
                                "CM:: BT is unpaired, remove data from uhmDB");
                        RegistryDbManagerWithProvider RegManager = new RegistryDbManagerWithProvider();
                        RegManager.deleteDeviceRegistryDataDeviceID(previousDeviceId, mContext);

                    }

                    // TextUtils.equals treats two nulls as equal, so a message with no address
                    // still matches when no current device ID is known.
                    if (TextUtils.equals(HostManagerUtils.getCurrentDeviceID(mContext),
                            previousDeviceId)) {
                        // Only types 6 and 0 for the current device reach the Handlers. For
                        // example, type 0 with state 1 sends what 1, sets the flag true and adds
                        // one app-rating count. Type 6 with state 1 does the same but adds no
                        // count. State 3 sends what 3, clears the flag and calls the listeners'
                        // onDisconnected.
                        if ((changedType == 6) || (changedType == 0)) {
                            sendAllCMHandler(mLastConnState);
                            if (changedType == 0 && mLastConnState == 1) {
                                AppRatingSettings.addCount(HostManagerApplication.getAppContext(),
                                        1, false);
                            }
                            if (mLastConnState == 3) {
                                notifyDisconnected();
                            }
                        }
                    }
                }
                break;
                // handled as connected
                case 4005:
                // Both codes share the connect path that the connect broadcast uses: Handlers get
                // what 1, then the listeners get onConnected().
                case 4006:
                    sendAllCMHandler(1);
                    notifyConnected();
                    break;
                default:
                    break;
            }
        }
    };

    public int getLastChangedType() {
        return mLastChangedType;
    }

    public int getLastConnState() {
        return mLastConnState;
    }

    /**
     * Callbacks run inside this manager's lock, on the thread that delivered the broadcast or the
     * Handler message.
     */
    public interface IEvents {
        void onConnected();

        void onDisconnected();

        void onReceived(Intent intent);
    }

    /**
     * Called with true when the wearable reports power-saving mode as on, and with false when the
     * off broadcast arrives.
     */
    public interface IUPSEvents {
        void onStateCanged(boolean state);

    }

    /**
     * Uses the same set rules as subscribe(): null is skipped and duplicates collapse into one
     * entry.
     */
    public synchronized void subscribeupslistener(IUPSEvents listener) {
        Log.d(TAG, "subscribeupslistener [" + listener + "]");
        if (listener != null) {
            mUPSListeners.put(listener, Boolean.valueOf(true));
        }
        Log.d(TAG, "subscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    public synchronized void unsubscribeupslistener(IUPSEvents listener) {
        Log.d(TAG, "unsubscribeupslistener [" + listener + "]");
        if (listener != null) {
            try {
                mUPSListeners.remove(listener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "unsubscribeupslistener, size [" + mUPSListeners.size() + "]");
        debugUPS();
    }

    private void debugUPS() {
        Log.d(TAG, "debugUPS start");
        try {
            for (IUPSEvents item : mUPSListeners.keySet()) {
                Log.d(TAG, "item [" + item + "]");
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
        Log.d(TAG, "debugUPS end");
    }

    /**
     * Shares the object lock with the UPS subscribe and unsubscribe methods, so other threads
     * calling them wait until the loop ends.
     */
    private synchronized void notifyStateChanged(boolean state) {
        HostManagerInterface.getInstance().logging(TAG, "notifyStateChanged()");
        Log.d(TAG, "notifyStateChanged, size [" + mUPSListeners.size() + "]");
        try {
            for (IUPSEvents event : mUPSListeners.keySet()) {
                event.onStateCanged(state);
                Log.d(TAG, "notifyStateChanged, inside listener");
            }
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "NoSuchMethodError - " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception - " + e.toString());
        }
    }

    /**
     * The reported state is saved before listeners are notified, so a later reader of the
     * preference sees it even when no listener is subscribed.
     */
    private final Handler mUPSModeHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            HostManagerInterface.getInstance().logging(TAG, "mUPSModeHandler ..");

            if (msg.what == 4025) {
                HostManagerInterface.getInstance().logging(TAG,
                        "JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE");
                int upsState = msg.getData().getInt("state");
                Context mContext = HostManagerApplication.getAppContext();
                String UPS_MODE = "bnr_hm_shared_preference";
                String UPS_MODE_KEY = "ups_mode_status_pref";
                SharedPreferences.Editor sharedPreferencesEditor = mContext.getSharedPreferences(
                        UPS_MODE, Context.MODE_PRIVATE).edit();
                // The state is stored as a string, so state 2 is saved as "2". apply() updates the
                // in-memory value at once and writes to disk in the background.
                sharedPreferencesEditor.putString(UPS_MODE_KEY, String.valueOf(upsState));
                sharedPreferencesEditor.apply();
                // state 2 means UPS mode is on
                notifyStateChanged((upsState == 2));
            }
            super.handleMessage(msg);
        }
    };
}
