/*
 * Shows the connected wearable's battery state in a BatteryStatus view: it asks the host manager
 * for wearable info and gets the level back as a broadcast, which becomes an icon update. The
 * constructor wires up the view, the connection and ultra power saving listeners, and the level
 * receiver. start refreshes the view and adds a screen-on receiver, getBatteryStatus posts a fetch
 * to a Handler, and onDestroy undoes the registrations. A disconnect cancels any fetch still
 * queued.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class BatteryStatusPresenter implements BatteryStatus.Presenter {
    private static final String TAG = BatteryStatusPresenter.class.getSimpleName();
    private PowerButtonReceiver mPowerButtonReceiver;
    /**
     * Read once in the constructor from the device's feature list, and it decides whether the
     * constructor sets anything up.
     */
    boolean isSupportBatteryUsage = false;
    /**
     * Last level parsed from a broadcast; it is kept when a broadcast carries no usable level.
     */
    private int currentBatteryLevel = 0;
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private String mBTAddress;
    private BatteryStatus.View mView;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private Handler mHandler;
    /**
     * Updated only by mRunnable, so it holds the state from the latest fetch and is false before
     * the first one.
     */
    private boolean UPSMode = false;

    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            mView.deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Trying to fetch battery information isSupportBatteryUsage: " + isSupportBatteryUsage);
            // Nothing is returned here; levels arrive later through BatteryLevelReceiver.
            mHostManagerInterface.getWearableInfo();
            UPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean upsmode) {
            // The upsmode argument is not used; the view is only told to show the connected UPS
            // status.
            mView.showConnectedUPSStatus();
        }
    };

    public BatteryStatusPresenter(BatteryStatus.View batteryStatusview, Context context) {
        mContext = context;
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress,
                "support.battery.cardinfo");
        Log.d(TAG, "isSupportBatteryUsage : " + isSupportBatteryUsage);
        // new Handler() binds to the looper of the thread running the constructor, so posted
        // fetches run on that thread, and that thread needs a looper.
        mHandler = new Handler();
        // Setup runs only when the host manager reports unavailable or the feature is unsupported.
        // Otherwise the constructor returns with mView, mHostManagerInterface and
        // mBatteryLevelReceiver still null.
        if (!HostManagerInterface.getInstance().IsAvailable() || !isSupportBatteryUsage) {
            mView = batteryStatusview;
            mView.setPresenter(this);
            Log.d(TAG, "mBTAddress : " + mBTAddress);
            ConnectionManager.getInstance().subscribe(mConnectionManager);
            ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
            mHostManagerInterface = HostManagerInterface.getInstance();
            if (mHostManagerInterface != null) {
                try {
                    mBatteryLevelReceiver = new BatteryLevelReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                    // With the permission argument, only senders that hold that permission can
                    // deliver this broadcast.
                    mContext.registerReceiver(mBatteryLevelReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "not going to create battery status presenter");
            return;
        }
    }

    @Override
    public void start() {
        mView.refreshBatteryStatus();
        // The screen-on receiver is registered only once and kept for unregistering.
        registerPowerButton();
    }

    public void registerPowerButton() {
        // Only one reference is kept, so a second registration could never be unregistered; this
        // guard stops repeated start calls from registering again.
        if (mPowerButtonReceiver != null) {
            return;
        }
        IntentFilter power_intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mPowerButtonReceiver = new PowerButtonReceiver();
        mContext.registerReceiver(mPowerButtonReceiver, power_intentFilter);
    }

    @Override
    public void getBatteryStatus() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        Log.d(TAG, "getBatteryStatus isSupportBatteryUsage: " + isSupportBatteryUsage);
        if (mHostManagerInterface != null) {
            try {
                // Builds and registers the receiver only if none exists, for example after the
                // constructor took its early-return path.
                if (mBatteryLevelReceiver == null) {
                    Log.d(TAG, "getBatteryStatus mBatteryLevelReceiver is NULL so making it again and registering");
                    mBatteryLevelReceiver = new BatteryLevelReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                    mContext.registerReceiver(mBatteryLevelReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }

        }
        if (mHandler != null) {
            // The fetch is posted, not run inline; after onDestroy mHandler is null, so nothing is
            // posted.
            mHandler.post(mRunnable);
        }
    }

    @Override
    public boolean getUPSMode() {
        return UPSMode;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // start may never have run, and unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (mContext != null && mPowerButtonReceiver != null) {
            mContext.unregisterReceiver(mPowerButtonReceiver);
        }
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        if (mBatteryLevelReceiver != null) {
            if (mContext != null) {
                mContext.unregisterReceiver(mBatteryLevelReceiver);
            }
        }
    }

    @Override
    public boolean getIsSupportBatteryUsage() {
        Log.d(TAG, "inside getIsSupportBatteryUsage() " + isSupportBatteryUsage);
        return isSupportBatteryUsage;
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {

        public BatteryLevelReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "BatteryLevelReceiver:" + action);
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batterylevel = intent.getStringExtra("batterylevel");
                String charging = intent.getStringExtra("chargingmode");
                String lockStatusGear = intent.getStringExtra("lockstatusgear");
                int isCharging = 0;
                // Extras are strings, and both a missing extra and the literal text "null" are
                // skipped. Example: batterylevel "85" and chargingmode "1" give
                // setBatteryIconImage(85, 1); with no level extra the previous level is reused,
                // and isCharging stays 0.
                if (batterylevel != null && !batterylevel.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(batterylevel);
                }
                if (charging != null && !charging.equals("null")) {
                    isCharging = Integer.parseInt(charging);
                }
                Log.d(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + lockStatusGear);
                mView.setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    class PowerButtonReceiver extends BroadcastReceiver {

        public PowerButtonReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.d(TAG, "ACTION_SCREEN_ON");
                mView.refreshBatteryStatus();
            }
        }
    }
}
