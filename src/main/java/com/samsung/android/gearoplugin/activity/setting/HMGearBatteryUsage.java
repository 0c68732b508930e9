/*
 * Shows the wearable's battery level, charging state, usage time and a per-app battery usage list,
 * and lets the user connect or disconnect the device from the same screen. onStart resolves the
 * device address, hands mBatteryUsageSetupHandler and mAppsHandler to HostManagerInterface,
 * registers the broadcast receivers and calls loadBatteryAppsList. That request is answered
 * asynchronously through mBatteryUsageSetupHandler, which draws the battery icon, the usage time
 * and the filtered app list. onStop removes the receivers and listeners set in onStart, and
 * onDestroy detaches mCMHandler and nulls mHostManagerInterface so late handler messages return
 * early. Connect and disconnect requests go through ConnectionUtil with one-off handlers that
 * report back through setConnectionText.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fragment for the battery usage screen. Every view lookup goes through
 * getActivity().findViewById, so the inflated layout must already be attached to the activity when
 * onStart, loadBatteryAppsList or the reply handler run.
 */
public class HMGearBatteryUsage extends BaseFragment {

    private static final String TAG = HMGearBatteryUsage.class.getSimpleName();
    /**
     * Request code passed to the account login launched from showSALogInPopup and matched again in
     * onActivityResult.
     */
    private static int REQUEST_CODE_SA_SIGNIN = 1999;
    /**
     * Any result code other than this one takes the failure branch of onActivityResult, which
     * calls request3GConnectionSetting(false).
     */
    private static int RESULT_OK_SA_SIGNIN = -1; //Activity.RESULT_OK

    private ImageView bluetoothImage, batteryTopImage, batteryImage;
    private ImageView batteryFillImage, batteryFillImagetop, screenLockImage, batteryChargingImage;
    private TextView batteryTextview, batteryUsageTextview, batteryTextview_sub;
    private ProgressBar batteryUsageCheckingImageview;
    private RelativeLayout mBatteryLoadingHolder, mBatteryPercentageHolder;

    /**
     * Fetched from HostManagerInterface.getInstance() in onStart and again lazily in many methods.
     * onDestroy sets it to null, after which mCMHandler and the connect handlers return before
     * doing any work.
     */
    private HostManagerInterface mHostManagerInterface = null;
    private HMGearBatteryAppsListAdapter mBatteryAppsListAdapter = null;
    /**
     * Stays null until the first battery usage reply arrives; from then on it holds the
     * icon-filtered list built by getDisplayBatteryAppList. loadBatteryAppsList only rebuilds the
     * list view while this is non-null.
     */
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList = null;

    private DeviceInfo mDeviceInfo = null;
    /**
     * Both adapter fields are set to the same default adapter in onResume and are null before
     * that. mBTAdapter is used by connect() and mReceiver; mBtAdapter is used by the pairing
     * checks and isUnpaired.
     */
    private BluetoothAdapter mBTAdapter = null;
    private BluetoothAdapter mBtAdapter;
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;

    /**
     * While true, the next disconnected message in mCMHandler launches the setup wizard for
     * mBTAddress and resets the flag, so the wizard starts at most once per request.
     */
    private boolean mIsDisconnectForSetupWizard = false;
    /**
     * Set by connect() when it has to switch Bluetooth on. mReceiver then connects on the first
     * state-change broadcast that finds the adapter enabled and clears the flag, so only one
     * connect follows each enable.
     */
    private boolean isEnableBTbyPlugin = false;

    // PrefLoginToSamsungAccountDoNotAgain
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN =
            "PrefLoginToSamsungAccountDoNotAgain";
    /**
     * Refreshed in each onResume. When true, setBatteryIconImage hides the fill and charging
     * images and shows the power saving drawable instead.
     */
    private boolean mUPSMode = false;
    /**
     * Last parsed battery level and charging mode, written by both mBatteryUsageSetupHandler and
     * BatteryLevelReceiver. An incoming null or "null" string leaves the previous value in place,
     * so the icon can be drawn from an earlier reading.
     */
    private int currentBatteryLevel = 0;
    private int isCharging = 0;
    private boolean isBatteryStatusUnknown = true;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private Context mContext;
    private CommonDialog commonDialog = null;
    private ListView mBatteryAppsListView = null;
    /**
     * mBTAddress and mDeviceId both hold the current device ID from
     * HostManagerUtils.getCurrentDeviceID; mBTAddress is set in onStart, and mDeviceId is set in
     * isPushMode and loadBatteryAppsList. mModel is written by updatedDeviceInfo.
     */
    private String mBTAddress, mDeviceName, mDeviceId, mModel;
    private BluetoothAdapter mBluetoothAdapter;
    private ScrollView mBatteryUsageScrollView = null;
    private View mBatteryUsageDivider = null;

    /* activitychecker*/
    public static final int CONNECTED = 1;
    /**
     * getConnectionStatus only returns CONNECTED or DISCONNECTED; UNPAIRED comes from the bond
     * check inside setConnectionText, which overrides the status it is given.
     */
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    /**
     * Action received by BatteryLevelReceiver. It is registered with the host manager permission,
     * so only senders holding that permission reach it.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    /**
     * Created on the first runRemoteTurnOnDialog call and reused after that;
     * dismissRemoteTurnOnDialog sets it back to null once the delayed dismiss has run.
     */
    private Dialog mRemoteConnTurnOnDialog = null;

    /**
     * Receives connection manager state messages. Any message that gets past the null check,
     * including unknown codes, ends by refreshing the connection text from the current
     * ConnectionManager status.
     */
    private Handler mCMHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // After onDestroy has nulled the interface, a late message stops here, before
                    // it touches views or the host manager.
                    if (mHostManagerInterface == null) {
                        Log.d(TAG, "mHostManagerInterface is null. return this handler.");
                        return;
                    }
                    switch (msg.what) {
                    case 1: { // STATE_CONNECTED
                        Log.d(TAG, "mCMHandler STATE_CONNECTED");
                        ConnectionUtil.cancelConnectDevice();
                        if(mHostManagerInterface == null) {
                            mHostManagerInterface = HostManagerInterface.getInstance();
                        }
                        // Re-reads the wearable status for mBTAddress so that updatedDeviceInfo
                        // sets mModel from the device that just connected.
                        mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                        updatedDeviceInfo();
                    }
                        break;
                    case 3: { // STATE_DISCONNECTED
                        Log.d(TAG, "mCMHandler STATE_DISCONNECTED");
                        // Only a disconnect that was requested for the setup wizard opens it.
                        // Clearing the flag afterwards keeps later, unrelated disconnects from
                        // opening it again.
                        if (mIsDisconnectForSetupWizard) {

                            HostManagerUtils.startSetupwizardWithAddress(mContext, mBTAddress);
                            mIsDisconnectForSetupWizard = false;
                        }
                    }
                        break;
                    default:
                        break;
                    }
                    Log.d(TAG, "call setConnectionText from CMHandler");
                    // setConnectionText returns at once if the fragment is no longer added, so
                    // this call is harmless after detachment.
                    setConnectionText(getConnectionStatus());
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Views in this layout are looked up later through the activity rather than through v, so
        // those lookups only succeed after the view has been attached.
        View v = inflater.inflate(R.layout.activity_gear_battery_usage, container, false);

        // The host activity serves as the context for dialogs, preferences and broadcasts.
        // onPrepareOptionsMenu fills it in again if it is still null.
        mContext = getActivity();
        // On a first creation this logs null, because the address is first read in onStart.
        Log.d(TAG, "BTaddress1: " + mBTAddress);
        Log.d(TAG, "CM::HMAboutDeviceActivity onCreateView");

        return v;
    }

    @Override public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // If the fragment's context gives no device ID, the lookup is retried with mContext, which
        // is the same activity once onCreateView has run.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(getContext());


        if(mBTAddress == null)
        {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.d(TAG, "mBTAddress : " + mBTAddress);

        // The two listeners registered here are set back to null in onStop, so battery replies and
        // app-order changes reach this fragment only between onStart and onStop.
        mHostManagerInterface = HostManagerInterface.getInstance();
        if(mHostManagerInterface != null)
        {
            try
            {
         mHostManagerInterface.setBatteryUsageSetupListener(
                    mBatteryUsageSetupHandler);
                mHostManagerInterface.setMyAppsSetupListener(
                    mAppsHandler);

                // The value read here is only logged.
                boolean settingValue = mHostManagerInterface.getThreeGSettingValue(mBTAddress);
                Log.d(TAG, "settingValue : " + settingValue);
            }
            catch(NullPointerException ne)
            {
                ne.printStackTrace();
            }

        }

        // The last step of onStart calls smoothScrollBy on this view without a null check, so the
        // layout must contain battery_usage_scrollview.
        mBatteryUsageScrollView =
                (ScrollView) getActivity().findViewById(R.id.battery_usage_scrollview);
        batteryFillImagetop = (ImageView) getActivity().findViewById(R.id.bg2);
        batteryFillImage = (ImageView) getActivity().findViewById(R.id.bg1);
        batteryChargingImage = (ImageView) getActivity().findViewById(R.id.bolt);
        batteryImage = (ImageView) getActivity().findViewById(R.id.name);
        batteryTextview = (TextView) getActivity().findViewById(R.id.tv_battery);
        batteryTextview_sub = (TextView) getActivity().findViewById(R.id.tv_sub_battery);
        batteryUsageTextview = (TextView) getActivity().findViewById(R.id.battery_usage_time);
        batteryUsageCheckingImageview =
                (ProgressBar) getActivity().findViewById(R.id.battery_usage_checking_image);

        mBatteryUsageDivider = getActivity().findViewById(R.id.battery_usage_divider);

        // A new receiver object is created on each onStart, and onStop unregisters it, so
        // registrations stay paired with the start and stop of the fragment.
        mBatteryLevelReceiver = new BatteryLevelReceiver();
        IntentFilter batteryreceiver = new IntentFilter();
        batteryreceiver.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        getActivity().registerReceiver(mBatteryLevelReceiver, batteryreceiver, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");

        // Only senders holding the host manager permission can send the popup action; the system
        // Bluetooth state comes without one.
        getActivity().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // The same mReceiver is registered a second time, without a permission, for the system
        // Bluetooth state change. onStop's single unregisterReceiver call removes both filters.
        getActivity().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // On a first start mBatteryAppsList is still null. loadBatteryAppsList and the reply
        // handler build a new adapter once a list exists.
        mBatteryAppsListAdapter = new HMGearBatteryAppsListAdapter(
                getActivity().getApplicationContext(), R.layout.item_batteryapplist,
                mBatteryAppsList);
        // Sends the usage request and shows the checking state. The data itself arrives later in
        // mBatteryUsageSetupHandler.
        loadBatteryAppsList();
        // The options menu (refresh and optimize) appears only in push mode. customizeActionBar
        // adds the refresh action-bar button only outside push mode, so the same check decides
        // where refresh appears.
        setHasOptionsMenu(isPushMode());
        mBatteryUsageScrollView.smoothScrollBy(0,0);
    }

    /**
     * True only when the wearable reports the "support.push" feature and the push app appears in
     * its installed app list from the host manager. Fills mDeviceId lazily and expects
     * getInstance() to return an interface.
     */
    private boolean isPushMode() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        }
        ArrayList<MyAppsSetup> wAppItemsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        boolean isSupportPushMessages =
                Utilities.isSupportFeatureWearable(mDeviceId, "support.push");
        boolean pushAppInstalled = HostManagerUtils.isPushAppInstalled(wAppItemsList);
        return isSupportPushMessages &&
                pushAppInstalled;
    }

    /**
     * Runs the Bluetooth pairing checks before super.onResume. Either check can send the user to
     * the new-device screen and finish every activity on the stack.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");

        // On hardware without Bluetooth both fields stay null, and the whole pairing block below
        // is skipped.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapter = mBtAdapter;
        Log.d(TAG, "mBtAdapter = " + mBtAdapter);

        String btAliasName  = HostManagerUtils.getAliasName(mBTAddress);
        Log.d(TAG,"Current AliasName : "+btAliasName);

        // The first registry row stored for this device ID, or null when the registry has none.
        DeviceRegistryData deviceIDFromRegistry = getDevicebyDeviceIdRegistryData(mBTAddress,getContext());

        // Both branches set the same title. The registry name is synced to the alias only when
        // Bluetooth is reported off and a registry row exists.
        if(HostManagerUtils.isBluetoothEnable() || deviceIDFromRegistry == null)
        {
            if(mActionBarHelper != null) {
                mActionBarHelper.setActionBarTitle(R.string.info_gear_battery_usage);
            }
        }
        else
        {
            // The stored name is rewritten only when the alias is non-null and differs from it;
            // equal names cause no write.
            if (!deviceIDFromRegistry.deviceName.equals(btAliasName) && btAliasName!=null) {
                Log.d(TAG, "Sync Names : "+deviceIDFromRegistry.deviceName+" to "+btAliasName);
                ConnectionUtil.updateDeviceName(mBTAddress, btAliasName, getContext());
            }

            if (mActionBarHelper != null) {
                mActionBarHelper.setActionBarTitle(R.string.info_gear_battery_usage);
            }
        }
        // Read on each resume so that the next battery reply draws the icon for the current
        // power-saving mode.
        mUPSMode = Utilities.isUltraPowerSavingMode(
                HostManagerUtils.getCurrentDeviceID(mContext));
        Log.d(TAG, "mUPSMode = " + mUPSMode);

        /*activitychecker*/
        if(mBtAdapter != null) {
            // With Bluetooth off, pairing can't be checked directly, so the state saved on the
            // previous resume is used. A missing entry reads as false and also leads to the
            // new-device screen.
            if (!mBtAdapter.isEnabled()) {
                SharedPreferences pairedStatePref = mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
                boolean lastPairdState = pairedStatePref.getBoolean(mBTAddress, false);
                if (!lastPairdState) {
                    tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                    ActivityStackManager.getInstance().finishAllActivity();
                }
            }

            boolean isPaired = ConnectionUtil.isPaired(mBTAddress);
            Log.d(TAG, "deviceId = " + mBTAddress + ", isPaired = " + isPaired);

            SharedPreferences pairedStatePref = mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pairedStatePref.edit();
            // Clearing before the put leaves the preference file holding only the current address.
            // commit writes synchronously, so the next resume reads this value.
            editor.clear();
            editor.putBoolean(mBTAddress, isPaired);
            editor.commit();

            // An unpaired device sends the user to the new-device flow. With Bluetooth off this
            // can happen in the same resume as the check above.
            if (!isPaired) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }

        // Recomputes the title width from the action bar width 200 ms later, on a Handler bound to
        // the main thread's looper.
        new android.os.Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(mActionBarHelper != null) {
                    mActionBarHelper.setActionBarTitleWidth(mActionBarHelper.getActionBarWidth());
                }
            }
        }, 200);

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Unregisters both receivers registered in onStart. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * balanced with onStart.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();

        getActivity().unregisterReceiver(mBatteryLevelReceiver);
        getActivity().unregisterReceiver(mReceiver);

        // Clears the listeners set in onStart so the host manager no longer delivers to this
        // fragment's handlers.
        if(mHostManagerInterface != null)
        {
            try
            {
         mHostManagerInterface.setBatteryUsageSetupListener(null);
        mHostManagerInterface.setMyAppsSetupListener(null);

            }
            catch(NullPointerException ne)
            {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Detaches mCMHandler and drops its pending state messages, tears down the setup-wizard dialog
     * and its handlers, clears the paired-device listener, and nulls mHostManagerInterface so
     * later handler messages return early.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "CM::HMAboutDeviceActivity onDestory");

        // Removing only the two known codes means other pending message codes are not cleared; the
        // handler reference is dropped just after.
        ConnectionManager.getInstance().removeCMHandler(mCMHandler);
        mCMHandler.removeMessages(1);
        mCMHandler.removeMessages(3);
        mCMHandler = null;

        if (go_to_setupwizard_dialog != null) {
            if (go_to_setupwizard_dialog.isShowing()) {
                go_to_setupwizard_dialog.dismiss();
            }
            go_to_setupwizard_dialog.setOkHandler(null);
            go_to_setupwizard_dialog.setCancelHandler(null);
            go_to_setupwizard_dialog = null;

        }
        // Goes through getInstance() rather than the field, which is set to null on the next line.
        HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
        mHostManagerInterface = null;
        super.onDestroy();
    }


    /**
     * Only refreshes the interface and the context. No menu items are changed here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");

        inflater.inflate(R.menu.menu_appsettings_batteryusage, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Refresh returns true. The optimize item opens the HMBackgroundData second-level fragment,
     * but the method still returns false because z is not set on that path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());
        boolean z = false;

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                Log.d(TAG, "onOptionsItemSelected() refresh app list");
                loadBatteryAppsList();
                z = true;
                break;
            case R.id.menu_optimize_battery:
                Log.d(TAG, "onOptionsItemSelected() start optimize battery usage activity");
                Navigator.startSecondLvlFragment(mContext, HMBackgroundData.class);
        }
        return z;
    }

    /**
     * Branches on getConnectionStatus. Disconnected connects, with a confirmation first for one
     * wearable type; connected asks for confirmation and then disconnects through ConnectionUtil.
     */
    public void onClickConnection(View v) {
        switch (getConnectionStatus()) {
            case UNPAIRED:
                Log.d(TAG, "onClickConnection() - UNPAIRED");
                // This local dialog hides the field of the same name; the field itself is not set
                // here.
                final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
                commonDialog.createDialog();
                commonDialog.setTitle(getString(R.string.main_bt_unpaired));
                commonDialog.setMessage(getString(R.string.none_paired));
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                        commonDialog.dismiss();
                    }
                });
                commonDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.cancel();
                    }
                });
                break;
            case DISCONNECTED:
                Log.d(TAG, "onClickConnection() - DISCONNECTED");

                final String connectedWearable = ConnectionUtil.getConnectedWearable(mContext);
                // With the literal on the left, a null wearable string safely goes to the plain
                // connect() branch.
                if ("Wingtip".equals(connectedWearable)) {
                    show_disconnect_dialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            connect();
                            disconnect_dialog.dismiss();
                        }
                    }, getString(R.string.gear_fit));
                } else
                    connect();
                break;
            case CONNECTED:
                Log.d(TAG, "onClickConnection() - CONNECTED");
                show_disconnect_dialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Message 0 marks the text as disconnected. Message 1 (a timeout, per its
                        // log) only logs, so the text keeps its previous state.
                        ConnectionUtil.disconnectDevice(mBTAddress, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        Log.d(TAG, "CM::Receive disconnect success!");
                                        setConnectionText(DISCONNECTED);
                                        break;
                                    case 1:
                                        Log.d(TAG, "CM::Receive disconnect fail(time out)!");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, mContext);

                        disconnect_dialog.dismiss();
                    }
                }, ConnectionUtil.getDeviceAliasName(mBTAddress));
                break;

        }
    }

    /**
     * Sets mModel from the model number, or to "No Name" when no device info was returned.
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
        } else
            mModel = "No Name";

        Log.d(TAG, "updatedDeviceInfo model= " + mModel);

    }


    /**
     * True only when the adapter exists and is enabled, mBTAddress is set, and the device's bond
     * state is BOND_NONE. The check uses the mBTAddress field, and with Bluetooth off it always
     * returns false.
     */
    private boolean isUnpaired(String btAddress) {
        if (mBtAdapter != null && mBtAdapter.isEnabled() && mBTAddress != null) {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(mBTAddress);
            if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE)
                return true;
        }
        return false;
    }

    /**
     * Set text for connection status
     *
     * @param status - connection status
     */
    private void setConnectionText(final int status) {

        // getString needs the fragment to be attached, so a detached fragment returns before any
        // resource access.
        if (!isAdded()) {
            Log.d(TAG, "return getResource.");
            return;
        }
        Log.d(TAG, "setConnectionText status : " + status);
        int gear_status;

        // A device with no bond is shown as unpaired whatever status the caller passed in.
        if (isUnpaired(mBTAddress))
            gear_status = UNPAIRED;
        else
            gear_status = status;

        switch (gear_status) {
            case UNPAIRED:
                break;
            case DISCONNECTED:
                break;
            // Only the connected state does work: it picks the transport string and stores it. The
            // unpaired and disconnected cases leave everything as it is.
            case CONNECTED:

                String connectedDeviceName = null;

                // 1: Bluetooth, 2: remote (SCS)
                int connType = HostManagerUtils.getConnectedType(mBTAddress);
                // For a connection type other than 1 or 2 the name stays null. Storing null in
                // SharedPreferences removes the key, so getConnectStatusText then returns "".
                if (connType == 1) {
                    connectedDeviceName = getString(R.string.connected_by_trasport_BT);
                } else if (connType == 2) {
                    connectedDeviceName = getString(R.string.connected_by_trasport_SCS);
                }

                saveConnectStatusText(connectedDeviceName);
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                if (HostManagerUtils.getConnectedType(mBTAddress) == 2) {
                }
                Log.d(TAG, "connected device Name - " + connectedDeviceName);


                break;
        }
    }


    /**
     * Maps ConnectionManager's boolean to CONNECTED or DISCONNECTED; the initial -1 is always
     * overwritten.
     */
    private int getConnectionStatus() {
        int i = -1;

        if (ConnectionManager.getInstance().getConnectionStatus() == true) {
            Log.d(TAG, "CM::HMAboutDeviceActivity - isconnected is true");
            i = CONNECTED;
        } else {
            Log.d(TAG, "CM::HMAboutDeviceActivity - isconnected is false");
            i = DISCONNECTED;
        }
        return i;
    }

    /**
     * Builds a new dialog only when none is showing, so repeated taps don't stack confirmation
     * dialogs. The caller's OK listener has to dismiss the dialog itself, as both callers do.
     */
    private void show_disconnect_dialog(View.OnClickListener OKlistnener, String deviceName) {
        if (disconnect_dialog == null || !disconnect_dialog.isShowing()) {
            disconnect_dialog = new CommonDialog(mContext, 1, 0, 3);
            disconnect_dialog.createDialog();
            disconnect_dialog.setTitle(mContext.getResources().getString(R.string.title_alertdialog_disconnect_popup));

            if(mBTAddress == null)
            {
                mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
            }
            // Devices that report the "scs" feature get the plain disconnect text; others get the
            // text for the new-device case. In both, the name is prefixed with U+202A, the Unicode
            // left-to-right embedding mark, so it keeps its direction inside right-to-left text.
            if (Utilities.isSupportFeatureWearable(mBTAddress, "scs")) {
                disconnect_dialog.setMessage(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_description, "\u202a" + deviceName));
            } else {
                disconnect_dialog.setMessage(mContext.getResources().getString(R.string.alertdialog_disconnect_popup_new_device_content, "\u202a" + deviceName));
            }

            disconnect_dialog.setOkBtnListener(OKlistnener);
            disconnect_dialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disconnect_dialog.dismiss();
                }
            });
            disconnect_dialog.show();
        }

    }

    /**
     * Handles two actions. A Bluetooth state change triggers the deferred connect started by
     * connect(); the popup action shows the auto-connection dialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Connects only if the adapter is now enabled and connect() asked for the enable.
                // Other state changes, such as the user switching Bluetooth on manually, are
                // ignored.
                if (mBTAdapter != null && mBTAdapter.isEnabled() && isEnableBTbyPlugin) {
                    Log.d(TAG, "onReceive()::action = " + intent.getAction());

                    // The flag is cleared before the connect, so a later enabled broadcast can't
                    // start a second connect.
                    isEnableBTbyPlugin = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                        @Override public void handleMessage(Message msg) {
                            if (mHostManagerInterface == null) {
                                Log.d(TAG, "mHostManagerInterface is null. return this handler.");
                                return;
                            }
                            // Same handling as in connect(): 1 reloads the device info and
                            // refreshes the status, and 0 shows the disconnected state.
                            switch (msg.what) {
                                case 1:
                                    Log.d(TAG, "success to connect");
                                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                                    updatedDeviceInfo();
                                    Log.d(TAG, "call setConnectionText from connect success");
                                    setConnectionText(getConnectionStatus());
                                    break;
                                case 0:
                                    Log.d(TAG, "call setConnectionText from connect fail");
                                    setConnectionText(DISCONNECTED);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, mContext, null);
                }
            } else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())) {
                // Relies on mHostManagerInterface being non-null, which holds from onStart until
                // onDestroy when getInstance() returned one.
                showCircleAutoConnectionPopup();
            }
        }
    };

    /**
     * With Bluetooth off, this only switches the adapter on; the connect itself runs in mReceiver
     * once the enabled broadcast arrives. A null adapter, before onResume has run, goes straight
     * to the connect branch.
     */
    private void connect() {
        if (mBTAdapter != null && !mBTAdapter.isEnabled()) {
            isEnableBTbyPlugin = true;
            mBTAdapter.enable();
            Log.d(TAG, "BT off...turn on BT by gearfit2plugin.");
        } else {
            ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                @Override public void handleMessage(Message msg) {

                    if (mHostManagerInterface == null) {
                        Log.d(TAG, "mHostManagerInterface is null. return this handler.");
                        return;
                    }
                    switch (msg.what) {
                        case 1:
                            Log.d(TAG, "success to connect");
                            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                            updatedDeviceInfo();
                            Log.d(TAG, "call setConnectionText from connect success");
                            setConnectionText(getConnectionStatus());
                            break;
                        case 0:
                            Log.d(TAG, "call setConnectionText from connect fail");
                            setConnectionText(DISCONNECTED);
                            break;
                        default:
                            break;
                    }
                }
            }, mContext, null);
        }
    }

    /**
     * Rebuilds the action bar from scratch each time, so calling it again from mAppsHandler does
     * not duplicate buttons.
     */
    @Override
    protected void customizeActionBar() {
        Log.d(TAG, "customizeActionBar()");
        mActionBarHelper.removeAllActionBarButtons();

        mActionBarHelper.setActionBarTitle(R.string.info_gear_battery_usage);

        // Outside push mode the refresh control lives here as an action-bar button rather than in
        // the options menu.
        if (!isPushMode()) {
            View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (mHostManagerInterface == null) {
                        Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                    } else {
                        loadBatteryAppsList();
                    }
                }
            };
            ActionBarButton actionButton0 = new ActionBarButton(0,
                    R.string.menu_actionbar_refresh, 0,
                    actionBarButtonListener);
            actionButton0.capital = true;
            mActionBarHelper.addActionButton(actionButton0);
        }
    }

    /**
     * Sets the alias on the bonded device whose address matches mBTAddress exactly and broadcasts
     * REMOTE_NAME_CHANGED with the device and the new name. The match uses equals, so the letter
     * case of mBTAddress must match getAddress().
     */
    public void setBluetoothAliase(String value) {

        if(mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Only bonded devices are searched; an unbonded address is left as it is and nothing is
        // broadcast.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        if(pairedDevices != null){
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (bluetoothDevice.getAddress().equals(mBTAddress)) {

                    BluetoothDeviceFactory.get().setAlias(bluetoothDevice, value);
                    Intent in = new Intent("com.android.settings.REMOTE_NAME_CHANGED");
                    in.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
                    in.putExtra(BluetoothDevice.EXTRA_NAME, value);
                    mContext.sendBroadcast(in);
                    Log.i(TAG, "setBluetoothAliase sendBroadcast com.android.settings.REMOTE_NAME_CHANGED");
                }
            }
        }else{
            Log.i(TAG, "pairedDevices is null");
        }
    }

    /**
     * Only the sign-in request code is handled. Success requests every token for the device and
     * shows the progress dialog; any other result calls request3GConnectionSetting(false).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SA_SIGNIN) {
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.requestToken("GET_ALL_TOKENS", mBTAddress);
                runRemoteTurnOnDialog();
            } else {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
            }
        }
    }

    /**
     * Shows a non-cancelable, transparent-background dialog holding the progress_circle layout,
     * with the rotate animation repeating indefinitely on its loadingdatacheck image.
     */
    private void runRemoteTurnOnDialog() {
        Log.d(TAG, "SCS::UI::runRemoteTurnOnDialog()");

        // Show remote turn ON dialog
        LayoutInflater inflate =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflate.inflate(R.layout.progress_circle, null);
        // The dialog object is reused across calls; only the content view is replaced each time.
        if (mRemoteConnTurnOnDialog == null) {
            mRemoteConnTurnOnDialog =
                    new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
        }
        mRemoteConnTurnOnDialog.setContentView(v);
        mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor an outside touch closes it, so only dismissRemoteTurnOnDialog
        // removes it.
        mRemoteConnTurnOnDialog.setCancelable(false);
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        if (mRemoteConnTurnOnDialog != null) {
            mRemoteConnTurnOnDialog.show();
            ImageView tweenRotate =
                    (ImageView) mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);

            Animation animation = AnimationUtils
                    .loadAnimation(mRemoteConnTurnOnDialog.getContext(), R.anim.rotate);
            if (tweenRotate != null && animation != null) {
                animation.setFillAfter(true);
                animation.setRepeatMode(Animation.RESTART);
                tweenRotate.startAnimation(animation);
                animation.setRepeatCount(Animation.INFINITE);
            }
        }
    }

    /**
     * Acts only while the dialog is showing and the fragment is added and not being removed. The
     * dismiss runs 1000 ms later and checks again, because the dialog may already be gone by then.
     */
    private void dismissRemoteTurnOnDialog() {
        if (mRemoteConnTurnOnDialog != null &&
                mRemoteConnTurnOnDialog.isShowing() &&
                isAdded() &&
                !isRemoving()) {
            Log.d(TAG, "SCS::UI::dismissManager()");
            Handler dismissManager = new Handler();
            dismissManager.postDelayed(new Runnable() {
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing()) {
                        mRemoteConnTurnOnDialog.dismiss();
                        // Clearing the field makes the next runRemoteTurnOnDialog call create a
                        // fresh Dialog.
                        mRemoteConnTurnOnDialog = null;
                    }
                }
            }, 1000);
        }
    }


    /**
     * OK launches the account login with REQUEST_CODE_SA_SIGNIN, whose result returns through
     * onActivityResult. Cancel calls request3GConnectionSetting(false).
     */
    private void showSALogInPopup() {
        Log.i(TAG, "SCS::UI::showSALogInPopup()");
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.launchSamsungAccountLogin(getActivity(), REQUEST_CODE_SA_SIGNIN);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * OK only closes the dialog. Cancel also calls request3GConnectionSetting(false), the same as
     * a declined sign-in.
     */
    private void showErrorStringPopup(String title, String body) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(body);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. A null value removes the "AliasName" key rather than storing
     * null.
     */
    private void saveConnectStatusText(String aliasName) {
        SharedPreferences pref = getActivity().getSharedPreferences("ConnectStatusAliasName", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("AliasName", aliasName);
        edit.commit();
    }

    /**
     * Returns "" when no text is stored or when the key was removed by a null save.
     */
    private String getConnectStatusText() {
        SharedPreferences pref = getActivity().getSharedPreferences("ConnectStatusAliasName", 0);
        return pref.getString("AliasName", "");
    }

    /**
     * Mirrors the dialog checkbox in showCircleAutoConnectionPopup. Its value is written to the
     * "circle_autoconnection_popup" preference when the dialog is closed.
     */
    private boolean circlePopupChecked = false;

    /**
     * Shows nothing once the "circle_autoconnection_popup" preference is "true". Otherwise it
     * marks needToShowAutoConnectionPopup as "false" and shows a non-cancelable dialog whose
     * buttons store the checkbox choice.
     */
    private void showCircleAutoConnectionPopup() {
        Log.d(TAG, "CA::showCircleAutoConnectionPopup()");
        String prefValue = mHostManagerInterface.getPreference(
                HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                "circle_autoconnection_popup");
        if ("true".equals(prefValue)) {
            Log.d(TAG,
                    "CA::Never show again is checked. Not to show popup.");
        } else {
            Log.d(TAG,
                    "CA::showPopup::" + mHostManagerInterface.getPreference(HostManagerUtils
                            .getCurrentDeviceID(mContext), "needToShowAutoConnectionPopup"));
            mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(
                    HostManagerApplication.getAppContext()), "needToShowAutoConnectionPopup",
                    "false");
            final CommonDialog triConnectDialog =
                    new CommonDialog(mContext, 1, 1, 3);
            triConnectDialog.createDialog();
            triConnectDialog.setTitle("Title");
            triConnectDialog.setMessage("Message");
            triConnectDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                    // OK always stores "true", whatever the checkbox shows, so the popup is not
                    // shown again, and then broadcasts the connectable-change request.
                    circlePopupChecked = true;
                    mHostManagerInterface.updatePreference(HostManagerUtils
                            .getCurrentDeviceID(HostManagerApplication.getAppContext()),
                            "circle_autoconnection_popup", String
                                    .valueOf(circlePopupChecked));
                    Intent intent = new Intent();
                    intent.setAction(
                            "com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                    Log.d(TAG, "sendCircleAutoConnectionRequestBR()::" +
                            "com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                    mContext.sendBroadcast(intent);
                    triConnectDialog.dismiss();
                }
            });
            // Cancel stores the current checkbox state. For example, ticking the box once sets
            // circlePopupChecked to true, Cancel writes "true", and later popup broadcasts stop at
            // the early return.
            triConnectDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                    mHostManagerInterface.updatePreference(HostManagerUtils
                            .getCurrentDeviceID(HostManagerApplication.getAppContext()),
                            "circle_autoconnection_popup", String
                                    .valueOf(circlePopupChecked));
                    triConnectDialog.cancel();
                }
            });
            // Flips circlePopupChecked against the state isCheckedCB reports before setCheckCB is
            // called: a box that reads unchecked makes the flag true.
            triConnectDialog.setCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (triConnectDialog.isCheckedCB()) {
                        circlePopupChecked = false;
                        triConnectDialog.setCheckCB();
                    } else {
                        circlePopupChecked = true;
                        triConnectDialog.setCheckCB();
                    }
                }
            });
            triConnectDialog.setCancelable(false);
            triConnectDialog.show();
        }
    }

    /**
     * Switches the screen to its checking state: the checking text, a visible spinner and a hidden
     * app list. Any exception is logged rather than thrown.
     */
    private void setBatteryUsageChecking() {
        try {
            batteryUsageTextview.setText(String.format(getString(R.string.info_gear_battery_usage_checking)));
            batteryUsageCheckingImageview.setVisibility(View.VISIBLE);
            mBatteryAppsListView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 d 1 h 1 m 1
     * s, and 3725 gives 0 d 1 h 2 m 5 s.
     */
    private void setBatteryUsageTime(int usageTime) {
        int day = usageTime / 86400;
        int hour = (usageTime % 86400) / 3600;
        int min = (((usageTime % 86400) % 3600)) / 60;
        int sec = (((usageTime % 86400) % 3600) % 60);
        Log.d(TAG, "day = " + day + " hour = " + hour + " min = " + min + " sec= " + sec);

        try {
            String displayTime = "";
            // The largest non-zero unit picks the template. 3725 uses the hour format, 65 uses the
            // minute format (1, 5), 1 uses the singular seconds string, and 0 or 59 use the plural
            // one.
            if (day > 0) {
                displayTime = String.format(getString(R.string.info_gear_battery_usage_noti3), day, hour, min, sec);
            } else {
                if (hour > 0) {
                    displayTime = String.format(getString(R.string.info_gear_battery_usage_noti4), hour, min, sec);
                } else {
                    if (min > 0) {
                        displayTime = String.format(getString(R.string.info_gear_battery_usage_noti5), min, sec);
                    } else {
                        if (sec == 1) {
                            displayTime = String.format(getString(R.string.info_gear_battery_usage_noti7), sec);
                        } else {
                            displayTime = String.format(getString(R.string.info_gear_battery_usage_noti6), sec);
                        }
                    }
                }
            }
            // The chosen text is wrapped in the noti2 template, and the view leaves its checking
            // state: the spinner is hidden and the list shown again.
            batteryUsageTextview.setText(String.format(getString(R.string.info_gear_battery_usage_noti2), displayTime));
            batteryUsageCheckingImageview.setVisibility(View.INVISIBLE);
            mBatteryAppsListView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }


    /**
     * Shows the level as locale-formatted digits plus "%" and sizes the fill image to the level,
     * with a charging bolt when isCharging is non-zero. Power-saving mode hides all fill and
     * charging images.
     */
    private void setBatteryIconImage(int level, int isCharging) {
        try{
        Locale current = getActivity().getResources().getConfiguration().locale;
        NumberFormat nf = NumberFormat.getNumberInstance(current);
        String batLev = nf.format(level);
        batteryTextview.setText(batLev + "%");
        batteryTextview.setVisibility(View.VISIBLE);

        // 0.68 dp per percent, with the fraction dropped before conversion. For example, level 100
        // gives 68 dp, which is 136 px at density 2.0, and level 73 gives 49.64, which becomes 49
        // dp.
        double fillHeight = ((double) 0.68 * (double) level);
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) fillHeight,
                getResources().getDisplayMetrics());
        Log.d(TAG, "height" + height + " scale" + scale + " isCharging " + isCharging);

        ViewGroup.LayoutParams layoutParams = batteryFillImage.getLayoutParams();
        layoutParams.height = height;
        batteryFillImage.setLayoutParams(layoutParams);
        batteryFillImage.setVisibility(View.VISIBLE);


        // Here isCharging is the parameter, which hides the field of the same name.
        if (isCharging != 0) {
            batteryChargingImage.setVisibility(View.VISIBLE);
        } else {
            batteryChargingImage.setVisibility(View.INVISIBLE);
        }

        // Runs after the fill has been sized and shown, so in power-saving mode the hide here
        // wins.
        if (mUPSMode) {
            batteryFillImagetop.setVisibility(View.INVISIBLE);
            batteryFillImage.setVisibility(View.INVISIBLE);
            batteryChargingImage.setVisibility(View.INVISIBLE);

            batteryImage.setImageDrawable(
                    getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
        }
    } catch (Exception e) {
        Log.e(TAG, "Exception e = " + e);
    }
    }

    /**
     * Re-reads the interface and device ID, sends the usage request and shows the checking state.
     * If a list from an earlier reply exists, it rebuilds the adapter from that list while the new
     * reply is pending.
     */
    public void loadBatteryAppsList() {
        Log.i(TAG, "loadBatteryAppsList()");

        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId =  HostManagerUtils.getCurrentDeviceID(getActivity());

        if (mHostManagerInterface == null) {
            Log.e(TAG, "loadBatteryAppsList() mHostManagerInterface is Null");
        } else {
            // The answer comes back asynchronously in mBatteryUsageSetupHandler, which replaces
            // the list and the adapter.
            mHostManagerInterface.getWearableBatteryUsageInfo();
            setBatteryUsageChecking();
            if (mBatteryAppsList == null) {
                Log.e(TAG, "loadBatteryAppsList() mBatteryAppsList is null");
            } else {
                if (mBatteryAppsList != null) {
                    Log.d(TAG, "*** mBatteryAppsList ***");
                    for (WearableBatteryUsageAppInfo myBatteryAppsSetup : mBatteryAppsList) {
                        Log.d(TAG, "getAppName : " + myBatteryAppsSetup.getAppName());
                        Log.d(TAG, "getAppIcon : " + myBatteryAppsSetup.getAppIcon());
                        Log.d(TAG, "getAppRatio : " + myBatteryAppsSetup.getAppRatio());
                        Log.d(TAG, "===========================================");
                    }
                } else {
                    Log.e(TAG, "mBatteryAppsList is null!!!");
                }
                Log.d(TAG, "loadBatteryAppsList() mBatteryAppsList.size() = "
                        + mBatteryAppsList.size());
                // Item height here comes from list_main_divider_height, while the reply handler
                // uses battery_usage_item_height, so the list height can differ between a refresh
                // and a reply.
                int itemListClocksHeight = getActivity().getResources().getDimensionPixelSize(
                        R.dimen.list_main_divider_height);
                int itemCount = 0;
                int dividerHeight = 1;

                mBatteryAppsListView =
                        (ListView) getActivity().findViewById(R.id.batteryapp_listview);
                mBatteryAppsListAdapter = new HMGearBatteryAppsListAdapter(getActivity(),
                        R.layout.item_batteryapplist, mBatteryAppsList);

                if (mBatteryAppsListView != null) {
                    mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);
                    mBatteryAppsListView.setDivider(null);
                }
                // The list height is fixed only for wearables reporting "support.font"; otherwise
                // the list keeps its layout height.
                if (Utilities.isSupportFeatureWearable(mDeviceId, "support.font") && mBatteryAppsListView != null) {
                    if (mBatteryAppsListAdapter != null) {
                        itemCount = mBatteryAppsList.size();
                    }
                    Log.d(TAG, "itemListClocksHeight : " + itemListClocksHeight + " / itemCount : "
                            + itemCount);
                    // Item height times count, plus a 1 px divider around every item. For example,
                    // 48 px items and 3 apps give 144 + 4 = 148 px.
                    int listHeight = (itemListClocksHeight * itemCount) +
                            ((itemCount + 1) * dividerHeight);

                    ViewGroup.LayoutParams lp = mBatteryAppsListView.getLayoutParams();
                    lp.height = (int) (listHeight);
                    mBatteryAppsListView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Keeps, in order, only the apps whose icon name is non-null and whose image bytes the host
     * manager returns. A null input gives an empty list.
     */
    private ArrayList<WearableBatteryUsageAppInfo> getDisplayBatteryAppList(ArrayList<WearableBatteryUsageAppInfo> batteryAppList) {
        Log.i(TAG, "getDisplayBatteryAppList()");
        ArrayList<WearableBatteryUsageAppInfo> displayBatteryAppList = new ArrayList<WearableBatteryUsageAppInfo>();

        if (batteryAppList != null) {
            int count = batteryAppList.size();
            Log.d(TAG, "getDisplayBatteryAppList() batteryAppList count = " + count);
            int index = 0;

            // Each app with an icon name costs one getImageByteArray call. For example, icons [a,
            // null, b] where b has no data leave only the first app.
            for (int i = 0; i < count; i++) {
                String imgFileName = batteryAppList.get(i).getAppIcon();
                Log.d(TAG, "getDisplayBatteryAppList() batteryAppList size = "
                        + displayBatteryAppList.size() + " :: imgFileName :: "
                        + imgFileName);
                if (imgFileName != null) {
                    Log.d(TAG, "getDisplayBatteryAppList() count = " + count + " :: index = " + i);
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(
                            HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    if (imgData != null) {
                        Log.d(TAG, "getDisplayBatteryAppList() imgData is not null i = "
                                + i + " :: index = " + index);
                        // index always equals the current list size, so add(index, …) appends and
                        // keeps the source order.
                        displayBatteryAppList.add(index, batteryAppList.get(i));
                        index++;
                    } else {
                        Log.d(TAG, "getDisplayBatteryAppList() imgData is null i = "
                                + i + " :: index = " + index);
                    }
                }
            }
        }
        return displayBatteryAppList;
    }

    /**
     * Listener registered in onStart and cleared in onStop. The message code listed below carries
     * a WearableBatteryUsageInfo parcelable under the "WearableBatteryUsageInfo" key; all other
     * codes are ignored.
     */
    private Handler mBatteryUsageSetupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            String currentBatteryLevelString, isBatteryCharging;
            int usageTime = 0;
            Log.d(TAG, "mBatteryUsageSetupHandler");
            switch (msg.what) {

                case 5049: // wearable battery usage info received
                    data = msg.getData();
                    WearableBatteryUsageInfo batteryInfo =
                            (WearableBatteryUsageInfo) data
                                    .getParcelable("WearableBatteryUsageInfo");
                    Log.d(TAG, "BatteryLevel = " + batteryInfo.getBatteryLevel());
                    Log.d(TAG, "ChargingMode = " + batteryInfo.getChargingMode());
                    Log.d(TAG, "RemainTime = " + batteryInfo.getRemainTime());
                    Log.d(TAG, "UsageTime = " + batteryInfo.getUsageTime());
                    Log.d(TAG, "NumOfApp = " + batteryInfo.getNumOfApp());

                    currentBatteryLevelString = batteryInfo.getBatteryLevel();
                    isBatteryCharging =
                            batteryInfo.getChargingMode();
                    usageTime = batteryInfo.getUsageTime();
                    batteryInfo.getNumOfApp();

                    // A null or "null" level or charging mode keeps the previous field value,
                    // which may have come from BatteryLevelReceiver.
                    if (currentBatteryLevelString != null &&
                            !currentBatteryLevelString.equals("null")) {
                        currentBatteryLevel = Integer.parseInt(currentBatteryLevelString);
                    }

                    if (isBatteryCharging != null && !isBatteryCharging.equals("null")) {
                        isCharging = Integer.parseInt(isBatteryCharging);
                    }

                    Log.d(TAG,
                            "currentBatteryLevel " + currentBatteryLevel + " isCharging " +
                                    isCharging + " usageTime " + usageTime);

                    // The icon is drawn from the fields rather than the raw strings, so a missing
                    // value reuses the last known one.
                    setBatteryIconImage(currentBatteryLevel, isCharging);
                    setBatteryUsageTime(usageTime);

                    // The raw app list is replaced by the filtered one, and later
                    // loadBatteryAppsList calls reuse this filtered list.
                    mBatteryAppsList = batteryInfo.getAppInfo();
                    mBatteryAppsList = getDisplayBatteryAppList(mBatteryAppsList);

                    try {
                        // Everything that needs the activity is inside the try, so a reply that
                        // arrives after detachment is logged instead of crashing.
                        mBatteryAppsListView =
                                (ListView) getActivity().findViewById(R.id.batteryapp_listview);
                        mBatteryAppsListAdapter = new HMGearBatteryAppsListAdapter(getActivity()
                                .getApplicationContext(), R.layout.item_batteryapplist,
                                mBatteryAppsList);
                        if (mBatteryAppsListView != null) {
                            mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);
                            // Uses battery_usage_item_height for the same item-count formula as
                            // loadBatteryAppsList: items times height plus one 1 px divider per
                            // gap.
                            int itemListClocksHeight = getActivity().getResources().getDimensionPixelSize(
                                    R.dimen.battery_usage_item_height);
                            int itemCount = 0;
                            int dividerHeight = 1;
                            if (mBatteryAppsListView != null) {
                                // mDeviceId is expected to have been set by the
                                // loadBatteryAppsList or isPushMode call made in onStart.
                                if (Utilities.isSupportFeatureWearable(mDeviceId, "support.font")) {
                                    if (mBatteryAppsListAdapter != null) {
                                        itemCount = mBatteryAppsList.size();
                                    }
                                    Log.d(TAG, "itemListClocksHeight : " + itemListClocksHeight + " / itemCount : "
                                            + itemCount);
                                    int listHeight = (itemListClocksHeight * itemCount) +
                                            ((itemCount + 1) * dividerHeight);

                                    ViewGroup.LayoutParams lp =
                                            mBatteryAppsListView.getLayoutParams();
                                    lp.height = (int) (listHeight);
                                    mBatteryAppsListView.setLayoutParams(lp);
                                }
                            }

                            // Issues a zero-distance scroll on the scroll view after the list has
                            // been resized.
                            if (mBatteryUsageScrollView != null) {
                                mBatteryUsageScrollView.smoothScrollBy(0,0);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception e = " + e);
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

        /**
         * Listener registered in onStart and cleared in onStop. On the app-reorder message it
         * recomputes push mode, so the refresh control moves between the action bar and the
         * options menu when the push app changes.
         */
        private Handler mAppsHandler = new Handler()    {
                public void handleMessage(Message msg)    {

                    Log.d(TAG, "Motion StartHandler");
                    switch (msg.what) {
                        case 4007: // JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE
                            Log.d(TAG, "mAppsHandler case JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                            customizeActionBar();
                            setHasOptionsMenu(isPushMode());
                            break;
                        default:
                            break;
                    }
                }
            };



    /**
     * Queries the app registry by device ID and returns the first row, or null when the result is
     * null or empty.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId,Context context)
    {
        DeviceRegistryData data = null;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> devices = dbManager.queryDevicebyDeviceIdRegistryData(deviceId,context);
        if(devices!=null && devices.size()>0){
            data = devices.get(0);
        }
        Log.d(TAG, "getDevicebyDeviceIdRegistryData, deviceId ["+deviceId+"], data ["+data+"]");
        return data;
    }

    /**
     * Updates currentBatteryLevel and isCharging from the level broadcast but does not redraw the
     * icon. The values are used when a later usage reply carries null or "null" strings.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String currentBatteryLevelString, isBatteryCharging, isGearLocked;
            String action = intent.getAction();
            Log.d(TAG, "BatteryLevelReceiver:" + action);
            // Null, "null" and non-numeric extras are skipped, and a number parse error only logs,
            // so a bad extra leaves the previous values in place.
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                currentBatteryLevelString = intent.getStringExtra("batterylevel");
                isBatteryCharging = intent.getStringExtra("chargingmode");
                isGearLocked = intent.getStringExtra("lockstatusgear");

                if (currentBatteryLevelString != null &&
                        !currentBatteryLevelString.equals("null")) {
                    try {
                        currentBatteryLevel = Integer.parseInt(currentBatteryLevelString);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid batterylevel : " + currentBatteryLevelString);
                    }
                }

                if (isBatteryCharging != null && !isBatteryCharging.equals("null")) {
                    try {
                        isCharging = Integer.parseInt(isBatteryCharging);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid chargingmode : " + isBatteryCharging);
                    }
                }
                // The lock status extra is read only for this log line.
                Log.d(TAG,
                        "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging +
                                " isGearLocked " + isGearLocked);
            }
        }
    }

}
