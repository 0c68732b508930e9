/*
 * Hosts one fragment, chosen by the fully qualified class name in the intent's "class" extra and
 * created by reflection. The fragment is shown at once if the host manager service is already
 * available, or else from a callback queued before the service is initialised. While alive, the
 * activity listens to ConnectionManager events and closes itself on disconnect or switch-on,
 * except for certain fragment classes. It also joins ActivityStackManager, so the home key can
 * close the whole stack. A reset-needed broadcast travels through mHandler to a confirmation
 * dialog, and back, user-leave and some activity results are handed to the fragment when it
 * implements the matching interface.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesFragment;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.SATokenTestFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class HMSecondFragmentActivity extends GeneralActivity {
    /**
     * Null until onCreate sets it from the simple class name, e.g.
     * "HMSecondFragmentActivity_SettingsMain" for a class ending in ".SettingsMain".
     */
    private String TAG = null;

    /**
     * Message codes understood by mHandler.handleMessage.
     */
    private static final int HANDLER_RESET_GEAR = 1;
    private static final int HANDLER_HOMEKEY_PRESSED = 10;

    private String mFragmentName;

    public static final String CLASS_EXTRA = "class";
    private String classname = null;
    private String fragmentExtra = null;
    private Class<?> activityClass = null;
    /**
     * Null until showSecondFragment succeeds; the instanceof checks below are then false, so back,
     * user-leave and results fall through to default handling.
     */
    BaseFragment fragment;

    private CMListener mCMListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int apiId = 2016;
        String version = "B";
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;
        // The custom theme applies only when the "B" comparison is at most PLATFORM_UI_VER_SAME
        // and the "A" comparison is not equal; it is set before super.onCreate so it is in place
        // before any views are built.
        if ((UIUtils.compareSamsungUIConceptVersion(apiId, version) <= UIUtils.PLATFORM_UI_VER_SAME) &&
                (UIUtils.compareSamsungUIConceptVersion(apiId, "A") != UIUtils.PLATFORM_UI_VER_SAME)) {
            setTheme(R.style.WManagerActionBarWithCustomOverflow);
        }
        super.onCreate(savedInstanceState);
        // With ADJUST_NOTHING the soft keyboard overlays the content instead of resizing or
        // panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Utilities.enableStatusBarOpenByNotification(getWindow());

        classname = getIntent().getStringExtra(CLASS_EXTRA);
        // The dot is escaped because split takes a regex, so "a.b.SettingsMain" yields
        // "SettingsMain"; a name without dots is kept whole.
        String[] className = classname.split("\\.");
        mFragmentName = className[className.length - 1];
        TAG = "HMSecondFragmentActivity_" + mFragmentName;
        Log.i(TAG, "onCreate() - classname : " + classname);
        // The listener keeps the class name to decide which screens survive connection events.
        mCMListener = new CMListener(classname);
        ConnectionManager.getInstance().subscribe(mCMListener);
        ConnectionManager.getInstance().subscribeupslistener(mCMListener);

        // Registering here lets finishAllActivity on the home key close this activity too;
        // onDestroy pops it again.
        ActivityStackManager.getInstance().pushActivityStack(this, classname);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        // Only senders holding this permission can deliver the reset broadcast to mReceiver.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                null);

        // If the service is bound and available, the fragment is shown now; otherwise it is shown
        // from the connect callback.
        if ((BaseHostManagerInterface.getObject() != null) && (BaseHostManagerInterface.getObject().IsAvailable())) {
            showSecondFragment();
        } else {
            connectHostManager();
        }
    }

    private void showSecondFragment() {
        // The extra key is read as spelled, and a missing extra passes null to setExtra.
        fragmentExtra = getIntent().getStringExtra("fagmentExtra");

        try {
            // The named class needs an accessible no-arg constructor and must extend BaseFragment.
            // On the three caught exceptions only a stack trace is printed, so no fragment is
            // shown and fragment stays null.
            activityClass = Class.forName(classname);
            fragment = (BaseFragment) activityClass.newInstance();
            fragment.setSecondDepth(true);
            Log.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
            fragment.setExtra(fragmentExtra);
            showFragment(fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");
        // The callback is queued before init(this), so it is waiting when the binding completes.
        // It then initialises ConnectionManager, sets its status from whether the last
        // disconnected device ID reports connected, and shows the fragment.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                ConnectionManager manager = ConnectionManager.getInstance();
                manager.init();
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(),
                        getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                manager.setConnectionStatus(isConnected);

                showSecondFragment();
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // Runs on every start, including returns from other screens, not just the first launch.
        HostManagerInterface.getInstance().settingSync(200, null, null, "launch");
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // All cleanup steps share one try, so an exception skips the steps after it, such as
        // unregisterReceiver failing with IllegalArgumentException for an unregistered receiver;
        // super.onDestroy still runs either way.
        try {
            ConnectionManager.getInstance().unsubscribe(mCMListener);
            ConnectionManager.getInstance().unsubscribeupslistener(mCMListener);
            mCMListener = null;

            ActivityStackManager.getInstance().popActivityStack(this);

            unregisterReceiver(mReceiver);
        } catch (NullPointerException e) {
            Log.d(TAG, "HMMainFragmentActivity.getInstance() is null");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "UnregisterReceiver IllegalArgumentException : mReceiver not registered");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed() - classname : " + classname);;
        // A listening fragment decides: false keeps the activity open, and true closes it, except
        // for ClockTypeFragment, which never closes through this path.
        if (fragment instanceof IBackPressListener) {
            boolean isFinish = ((IBackPressListener) fragment).onBackPressed();
            Log.d(TAG, "isFinish : " + isFinish);
            if (isFinish == true) {
                if (fragment instanceof ClockTypeFragment) {
                    Log.d(TAG, "onBackPressed() - ClockTypeFragment instance.");
                } else {
                    super.onBackPressed();
                }
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d(TAG, "gearoplugin MENU key pressed!!");
                }
                break;
            // On key down, the find-my-wearable screen first sends code 5008 with "180" to the
            // current device. Then a stealth-shutdown broadcast goes out, the launcher is started
            // and every stacked activity is finished, the same sequence as
            // HANDLER_HOMEKEY_PRESSED.
            case KeyEvent.KEYCODE_HOME: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (HMFindMyWearableActivity.class.getName().equals(classname)) {
                        HostManagerInterface.getInstance().sendJSONDataFromApp(
                            HostManagerUtils.getCurrentDeviceID(this),
                            5008, "180");
                    }
                    Intent i = new Intent();
                    i.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    sendBroadcast(i);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishAllActivity();
                }
                break;
            }

        }
        // Every key, handled or not, still reaches the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    private void showGearResetPopup() {
        Log.i(TAG, "showGearResetPopup()");
        int cancelable = 0;
        int theme = 0;
        int keypadStyle = 1;
        // The three int arguments go to CommonDialog as given; the OK listener sends code 5016
        // with no device ID or data, then dismisses the dialog.
        final CommonDialog commonDialog = new CommonDialog(this, cancelable, theme, keypadStyle);
        commonDialog.createDialog();
        commonDialog.setMessage(getString(R.string.bnr_reset_your_watch));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CM::Reset send Json message for Gear reset");
                HostManagerInterface.getInstance().sendJSONDataFromUHM(null, 5016, null);
                commonDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult::requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Code 5001 only logs its outcome, and code 9000 is forwarded only to a
        // ManageWatchfacesFragment; other codes are ignored after super.
        if (requestCode == 5001) {
            HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP");

            if (resultCode == RESULT_OK) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::OK");
            } else if (resultCode == RESULT_CANCELED) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP::CANCELED");
            }
        } else if (requestCode == 9000) {
            Log.d(TAG, "onActivityResult()");
            if (fragment instanceof ManageWatchfacesFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An inner class, so its callbacks can call the activity's finish() and read its fragment.
     */
    class CMListener implements ConnectionManager.IEvents, ConnectionManager.IUPSEvents {
        private final String mClassName;

        CMListener(String classname) {
            mClassName = classname;
        }

        @Override
        public void onStateCanged(boolean isOn) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + isOn);
            // Only a switch to on closes the activity, and not for HMAccountAndBackupFragment;
            // false is only logged.
            if (isOn) {
                if (!HMAccountAndBackupFragment.class.getName().equals(mClassName)) {
                    finish();
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected() : " + mClassName);

            // The SA token test screen stays open when the connection drops.
            if (!SATokenTestFragment.class.getName().equals(mClassName)) {
                Log.d(TAG, "finish the activity");
                // SettingsMain is told about the disconnect before the activity finishes.
                if (fragment instanceof SettingsMain) {
                    ((SettingsMain) fragment).onDeviceDisconnected();
                }
                finish();
            }
        }

        @Override
        public void onReceived(Intent intent) {

        }

        @Override
        public void onConnected() {

        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The receiver only posts HANDLER_RESET_GEAR, and the dialog is built when mHandler
            // handles the message.
            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                Message msg = mHandler.obtainMessage(HANDLER_RESET_GEAR);
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so the dialog and activity calls run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, "CM::mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_RESET_GEAR: {
                    Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                    showGearResetPopup();
                    break;
                }

                case HANDLER_HOMEKEY_PRESSED: {

                    if (HMFindMyWearableActivity.class.getName().equals(classname)) {
                        HostManagerInterface.getInstance().sendJSONDataFromApp(
                            HostManagerUtils.getCurrentDeviceID(getApplicationContext()),
                                    5008, "180");
                    }
                    Intent i = new Intent();
                    i.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    sendBroadcast(i);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishAllActivity();
                    break;
                }

            }

        }
    };

    public static boolean isSelectAllNotificationSwitchClicked = false;
    public static boolean isReadLocally = false;

    public static int notificationListCount = 0;

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint()");
        // The fragment hears of the user leaving before the base class handles it.
        if (fragment instanceof IUserLeaveListener) {
            ((IUserLeaveListener) fragment).onUserLeaveHint();
        }
        super.onUserLeaveHint();
    }
}
