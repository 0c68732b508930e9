/*
 * Hosts one BaseFragment chosen at runtime. onCreate reads a class name from the launching intent,
 * or forces MyPhotoList for share intents, and builds the fragment by reflection. It shows the
 * fragment at once if the host manager interface is already available. Otherwise
 * connectHostManager queues a callback that checks the last disconnected device and posts
 * HM_CONNECTED or HANDLER_GEAR_NOT_CONNECTED to mHandler, which either loads the fragment or backs
 * out. A CMListener subscribed to ConnectionManager finishes the activity on a disconnect or a
 * state change, and onDestroy removes both subscriptions.
 */
package com.samsung.android.gearoplugin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.MyPhotoList;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class MyPhotoFragmentActivity extends GeneralActivity {

    private String TAG = "MyPhotoFragmentActivity";
    public static final String CLASS_EXTRA = "class";
    /**
     * Fully qualified fragment class name, taken from CLASS_EXTRA or forced for share intents; it
     * is also given to CMListener for its log lines.
     */
    private String classname;
    private Class<?> activityClass;
    private String fragmentExtra;
    /**
     * Set only when reflection in onCreate succeeds; if any of the caught exceptions occurs it
     * stays null, and loadFragment then hands null to showFragment.
     */
    BaseFragment fragment;
    private CMListener mCMListener;
    /**
     * Message codes posted from the host manager callback; mHandler switches on them.
     */
    private static final int HANDLER_GEAR_NOT_CONNECTED = 14;
    private static final int HM_CONNECTED = 15;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_GEAR_NOT_CONNECTED:
                    // Only a MyPhotoList screen reacts to the missing connection, with a toast and
                    // a back press; any other fragment is neither loaded nor closed here.
                    if (fragment instanceof MyPhotoList) {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT)
                                .show();
                        MyPhotoFragmentActivity.this.onBackPressed();
                    }
                    break;
                case HM_CONNECTED:
                    WFLog.d(TAG, "HM_CONNECTED");
                    loadFragment();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;
        // The custom overflow theme applies only when the UI concept version compares at or below
        // 2016 "B" but not equal to 2016 "A". It is set before super.onCreate so it takes effect
        // before any views are built.
        if (UIUtils.compareSamsungUIConceptVersion(2016, "B") <= UIUtils.PLATFORM_UI_VER_SAME
                && UIUtils.compareSamsungUIConceptVersion(2016, "A") != UIUtils.PLATFORM_UI_VER_SAME) {
            setTheme(R.style.WManagerActionBarWithCustomOverflow);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        classname = getIntent().getStringExtra(CLASS_EXTRA);
        String action = getIntent().getAction();
        // Share actions (SEND and SEND_MULTIPLE) always open MyPhotoList, overriding whatever
        // class extra the intent carried.
        if (action != null && (action.equals("android.intent.action.SEND") || action.equals("android.intent.action.SEND_MULTIPLE"))) {
            classname = MyPhotoList.class.getName();
        }
        // Read under the key "fagmentExtra" and handed to the fragment unchanged through setExtra.
        fragmentExtra = getIntent().getStringExtra("fagmentExtra");
        try {
            // Passing false loads the class without running its static initializers. Any class
            // that is not a BaseFragment subtype is rejected as not found, and newInstance needs
            // an accessible no-argument constructor.
            activityClass = Class.forName(classname, false, getClassLoader());
            if (!BaseFragment.class.isAssignableFrom(activityClass)) {
                throw new ClassNotFoundException(classname);
            }
            fragment = ((BaseFragment) activityClass.newInstance());
            fragment.setSecondDepth(true);
            WFLog.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
            fragment.setExtra(fragmentExtra);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        WFLog.i(TAG, "onCreate() - classname : " + classname);
        // Fast path: when the interface object exists and reports available, the fragment is shown
        // at once without waiting for a connection callback.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            WFLog.d(TAG, "HM already connected");
            loadFragment();
        } else {
            connectHostManager();
        }
        mCMListener = new CMListener(classname);
        ConnectionManager.getInstance().subscribe(mCMListener);
        ConnectionManager.getInstance().subscribeupslistener(mCMListener);
    }

    private void loadFragment() {
        WFLog.d(TAG, "loadFragment");
        showFragment(fragment);

    }

    protected void connectHostManager() {
        WFLog.d(TAG, " connectHostManager");
        // The callback is queued before init(this) is called. When it fires, it initializes
        // ConnectionManager, stores whether the last disconnected device is connected, and leaves
        // every UI action to mHandler.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                ConnectionManager mCm = ConnectionManager.getInstance();
                mCm.init();
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(), getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                WFLog.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                mCm.setConnectionStatus(isConnected);
                if (!isConnected) {
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);
                } else {
                    mHandler.sendEmptyMessage(HM_CONNECTED);
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

    /**
     * Holds the class name only for logging. Any disconnect, or any UPS state change whatever the
     * value of isProgressAvail, finishes the activity.
     */
    class CMListener implements ConnectionManager.IEvents, ConnectionManager.IUPSEvents {
        private final String mClassName;

        CMListener(String className) {
            mClassName = className;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            WFLog.d(TAG, "onDisconnected() : " + mClassName);
            finish();
        }

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onStateCanged(boolean isProgressAvail) {
            WFLog.d(TAG, "ConnectionManager onStateCanged: " + isProgressAvail);
            finish();
        }

    }

    /**
     * Guards a return to this screen: if the host manager is available but ConnectionManager
     * reports no connection, the user sees a toast and the activity backs out. Any exception is
     * printed and swallowed.
     */
    protected void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        try {
            if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()
                    && !ConnectionManager.getInstance().getConnectionStatus()) {

                Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT)
                        .show();
                this.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes both subscriptions made in onCreate so the listener no longer calls finish on
        // this activity.
        ConnectionManager.getInstance().unsubscribe(mCMListener);
        ConnectionManager.getInstance().unsubscribeupslistener(mCMListener);
        super.onDestroy();
    }
}
