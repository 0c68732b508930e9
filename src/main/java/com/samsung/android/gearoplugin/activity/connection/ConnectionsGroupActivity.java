/*
 * Drives a settings screen for the watch connection: a master connection switch plus three
 * dependent items (a 3G item, Wi-Fi profile sync and auto switch) whose enabled state follows the
 * connection. onActivityCreated registers a handler with HostManagerInterface, subscribes to
 * ConnectionManager events and registers a broadcast receiver. onStart looks up the views,
 * rebuilds the ConnectionUIManager around them and restores the two toggles from stored
 * preferences, and onResume syncs the master switch and sets enabled states and subtexts. Account
 * sign-in results return through onActivityResult under request codes 1999 and 1998, and onDestroy
 * releases the three registrations.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class ConnectionsGroupActivity extends BaseFragment {

    public static final String TAG = ConnectionsGroupActivity.class.getSimpleName();

    private Switch mConnectionSwitch;

    private Switch mThreeGSwitch;

    private Switch mSyncWifiProfilesSwitch;
    private SettingDoubleTextWithSwitchItem mSyncWifiProfilesLayout;
    private SettingDoubleTextWithSwitchItem mAutoSwitchLayout;
    private SettingDoubleTextWithSwitchItem mThreeGLayout;

    private Switch mAutoSwitchLayoutSwitch;
    private String mDeviceId;
    private LinearLayout mConnectionLayout;
    private TextView mOnOffTextView;

    /**
     * Set to null in onDestroy; onActivityResult fetches the singleton again if that happened,
     * while the other handlers use the field directly.
     */
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();

    /**
     * Evaluated when the fragment is constructed, before it is attached; onActivityCreated
     * reassigns it, and the preference reads and logging in onStart use that later value.
     */
    private Context mContext = getActivity();

    /**
     * Built in three places: onActivityCreated, manageMasterSwitch (from onStart) and lazily in
     * the 4014 handler. Each copy takes the view fields as they stand at that moment. The copy
     * made in onActivityCreated is built before onStart has looked up the views, and onStart
     * replaces it with one built from the looked-up views.
     */
    private ConnectionUIManager mConnectionUIManager;
    /**
     * Kept so showFirstConnectionPopup can tell whether its dialog is already showing.
     */
    private CommonDialog commonDialog = null;

    /**
     * Registered with HostManagerInterface in onActivityCreated and cleared in onDestroy; only
     * message 4014 is acted on, every other code is just logged.
     */
    private Handler mConnectionsGroupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "ConnectionsGroupListener : " + msg.what);
            switch (msg.what) {
                case 4014:
                    Log.d(TAG, "ConnectionsGroupListener::dismiss remote dialog");
                    // Builds a manager if none exists, before the activity check, so the field is
                    // set even when the message is then ignored.
                    if (mConnectionUIManager == null) {
                        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(), mDeviceId,
                                mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);
                    }
                    FragmentActivity activity = getActivity();
                    // A detached or finishing host ends handling here, leaving the message
                    // unapplied.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Applies the value carried in the message first, then lets the manager finish
                    // using whether the fragment is still added and not being removed.
                    mConnectionUIManager.handleJsonMessage3GConnectionValue(msg);
                    mConnectionUIManager.handleAfter3GConnectionValueIsSet(isAdded(), isRemoving());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subscribed in onActivityCreated and unsubscribed first thing in onDestroy; its callbacks
     * read view fields that onStart fills.
     */
    private final ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mConnectionUIManager.syncConnectionSwitch();
            // A connected type of 2 keeps all three dependent items disabled even while connected,
            // and any other type enables them; onResume applies the same rule.
            if (mHostManagerInterface.getConnectedType(mDeviceId) == 2) {
                mThreeGLayout.setEnabled(false);
                mSyncWifiProfilesLayout.setEnabled(false);
                mAutoSwitchLayout.setEnabled(false);
            } else {
                mThreeGLayout.setEnabled(true);
                mSyncWifiProfilesLayout.setEnabled(true);
                mAutoSwitchLayout.setEnabled(true);
            }
            mOnOffTextView.setText(R.string.on_text);
        }

        @Override
        public void onDisconnected() {
            // Syncs the switch, closes the disconnect dialog and any pending connect dialog, and
            // disables the dependent items whatever the connected type.
            mConnectionUIManager.syncConnectionSwitch();
            mConnectionUIManager.dismissDisconnectDialog();
            mThreeGLayout.setEnabled(false);
            mOnOffTextView.setText(R.string.off_text);
            if (ConnectionUtil.getConnectDialog() != null) {
                ConnectionUtil.getConnectDialog().dismiss();
            }
            mSyncWifiProfilesLayout.setEnabled(false);
            mAutoSwitchLayout.setEnabled(false);
        }

        @Override
        public void onReceived(Intent intent) {
            HostManagerInterface.getInstance().logging(TAG, "CM::onReceived()"
                    + "action = " + intent.getAction());
            // check if this is a reset gear and reconnect and show popup if so
            if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent.getAction())) {
                // Only this reset-and-reconnect action leads to the popup; other actions are just
                // logged.
                showFirstConnectionPopup();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Only inflates the layout; view lookups happen in onStart through the host activity.
        return inflater.inflate(R.layout.activity_connections_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // Registers the handler, then the ConnectionManager subscription, then the receiver;
        // onDestroy releases the same three.
        mHostManagerInterface.setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        // Replaces the value captured at construction now that the fragment is attached.
        mContext = getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED");

        // Only senders holding the given permission can deliver the status broadcast to mReceiver.
        getActivity().registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(), mDeviceId,
                mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);

    }

    @Override
    public void onStart() {
        super.onStart();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mConnectionLayout = (LinearLayout) getActivity().findViewById(R.id.Linear_MSwitch);
        mThreeGLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.threeGSettingLinear);
        mSyncWifiProfilesLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.syncWifiProfilesLinear);
        mAutoSwitchLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.auto_switch_Linear);
        mConnectionSwitch = (Switch) getActivity().findViewById(R.id.masterConnectionSwitch);
        // Each item's switch is taken as its child at index 1, so the item layouts must keep the
        // switch in that position for these casts to hold.
        mThreeGSwitch = (Switch) mThreeGLayout.getChildAt(1);
        mSyncWifiProfilesSwitch = (Switch) mSyncWifiProfilesLayout.getChildAt(1);
        mConnectionSwitch.setClickable(true);
        mAutoSwitchLayoutSwitch = (Switch) mAutoSwitchLayout.getChildAt(1);
        mOnOffTextView = (TextView) getActivity().findViewById(R.id.TextView_switch);
        // Runs after the lookups above, since the new manager is built from these view fields.
        manageMasterSwitch();

        String isWifiSync = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext),
                "sync_wifi_profiles_available");
        // Wi-Fi sync defaults to on when the preference is missing or empty; otherwise
        // Boolean.valueOf applies, so only a case-insensitive "true" gives on and e.g. "yes" gives
        // off.
        boolean isWifiSyncBool = true;
        if (isWifiSync != null && !isWifiSync.isEmpty()) {
            isWifiSyncBool = Boolean.valueOf(isWifiSync);
        }
        mSyncWifiProfilesSwitch.setChecked(isWifiSyncBool);
        // The G011 log records 1000 for on and 0 for off, here and on each toggle.
        LoggerUtil.insertLog(mContext, "G011",
                null, isWifiSyncBool ? "1000" : "0");

        mSyncWifiProfilesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new state is the inverse of the item's checked state; the preference is
                // updated on every toggle, but code 5039 with "true" is sent only when turning on.
                boolean isChecked = !mSyncWifiProfilesLayout.isChecked();
                mSyncWifiProfilesSwitch.setChecked(isChecked);
                String btAddress = HostManagerUtils.getCurrentDeviceID(mContext);
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.updatePreference(btAddress, "sync_wifi_profiles_available",
                            String.valueOf(isChecked));
                    if (isChecked) {
                        mHostManagerInterface.sendJSONDataFromApp(btAddress,
                                5039, "true");
                    }
                    LoggerUtil.insertLog(mContext, "G011",
                            null, isChecked ? "1000" : "0");
                }
            }
        });

        String isAutoSwitchSyn = mHostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                "HOSTMANAGER_GLOBAL_PREFERENCE", "auto_switch_setting_value");
        // Auto switch, unlike Wi-Fi sync, defaults to off when its preference is missing or empty;
        // the value is read from the HOSTMANAGER_GLOBAL_PREFERENCE file.
        boolean isAutoSwitchSyncBool = false;
        if (isAutoSwitchSyn != null && !isAutoSwitchSyn.isEmpty()) {
            isAutoSwitchSyncBool = Boolean.valueOf(isAutoSwitchSyn);
        }
        Log.d("UNGS", "isAutoSwitchChecked in pref = " + isAutoSwitchSyncBool + ", isAutoSwitchSync" + isAutoSwitchSyn);
        mAutoSwitchLayoutSwitch.setChecked(isAutoSwitchSyncBool);
        mAutoSwitchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips from the switch's current state and sends code 7001 with the new value in
                // both directions, e.g. turning it on sends "true".
                boolean isAutoSwitchChecked = !mAutoSwitchLayoutSwitch.isChecked();
                mAutoSwitchLayoutSwitch.setChecked(isAutoSwitchChecked);
                String btAddress = HostManagerUtils.getCurrentDeviceID(mContext);
                if (mHostManagerInterface != null) {
                    Log.d("UNGS", "isAutoSwitchChecked = " + isAutoSwitchChecked);
                    mHostManagerInterface.updatePreference("HOSTMANAGER_GLOBAL_PREFERENCE", "auto_switch_setting_value",
                            String.valueOf(isAutoSwitchChecked));
                    mHostManagerInterface.sendJSONDataFromApp(btAddress,
                            7001, String.valueOf(isAutoSwitchChecked));
                }

            }
        });
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Syncs the master switch first, because every enable decision below reads its checked
        // state.
        mConnectionUIManager.syncConnectionSwitchAndSetListener();

        // Overridden by the branch below in both cases; the end result is all three items disabled
        // when the switch is off or the connected type is 2, otherwise enabled.
        mSyncWifiProfilesLayout.setEnabled(mConnectionSwitch.isChecked());
        if (mConnectionSwitch.isChecked()) {
            if (mHostManagerInterface.getConnectedType(mDeviceId) == 2) {
                mThreeGLayout.setEnabled(false);
                mSyncWifiProfilesLayout.setEnabled(false);
                mAutoSwitchLayout.setEnabled(false);
            } else {
                mThreeGLayout.setEnabled(true);
                mSyncWifiProfilesLayout.setEnabled(true);
                mAutoSwitchLayout.setEnabled(true);
            }
        } else {
            mThreeGLayout.setEnabled(false);
            mSyncWifiProfilesLayout.setEnabled(false);
            mAutoSwitchLayout.setEnabled(false);
        }
        // True when the wearable lacks the voicecall feature; it selects the BT-model 3G subtext.
        boolean btFlag = !Utilities.isSupportFeatureWearable(mDeviceId,
                "voicecall");
        boolean isChina = Utilities.isChinaModel();
        // True only on Samsung phones, and for China models only from Android M up; e.g. a China
        // model on API 22 gets false and the non-Samsung subtext.
        boolean isWifiProfileSyncAvailable = HostManagerUtils.isSamsungDevice()
                && (!isChina || (isChina && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.M));
        if (isChina) {
            mSyncWifiProfilesLayout.setText(R.string.sync_wifi_profiles_title_chn);
            mSyncWifiProfilesLayout.setSubText(isWifiProfileSyncAvailable ? R.string.sync_wifi_profiles_subtext_chn
                    : R.string.sync_wifi_profiles_subtext_chn_nonsamsung);
            mThreeGLayout.setSubText(btFlag ? R.string.threeg_connection_subtitle_btmodel_chn
                    : R.string.threeg_connection_subtitle_chn);
        } else {
            // Outside China the 3G subtext is changed only for BT models; otherwise the layout's
            // own subtext stays.
            if (btFlag) mThreeGLayout.setSubText(R.string.threeg_connection_subtitle_btmodel);
            mSyncWifiProfilesLayout.setSubText(isWifiProfileSyncAvailable ? R.string.sync_wifi_profiles_subtext
                    : R.string.sync_wifi_profiles_subtext_nonsamsung);
        }

        // Label follows the switch state produced by the sync above.
        if (mConnectionSwitch.isChecked()) {
            mOnOffTextView.setText(R.string.on_text);
        } else {
            mOnOffTextView.setText(R.string.off_text);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        // Releases the three registrations made in onActivityCreated.
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setConnectionsGroupListener(null);
            mHostManagerInterface = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and getActivity() can be null here; both are caught and printed so the rest
        // of the teardown still runs. Pending handler messages are removed only when unregistering
        // succeeds.
        try {
            getActivity().unregisterReceiver(mReceiver);
            mConnectionsGroupListener.removeCallbacksAndMessages(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mConnectionsGroupListener = null;
        if (mConnectionUIManager != null) {
            // Closes the remote turn-on dialog before the manager reference is dropped.
            mConnectionUIManager.dismissRemoteTurnOnDialog();
            mConnectionUIManager = null;
        }
        super.onDestroy();
    }

    /**
     * Handles only the connection status broadcast: syncs the master switch first, then sets the
     * on/off label from its new state.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "SCS::broadcastReceive : " + intent.getAction());
            if ("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED".equals(intent.getAction())) {
                Log.d(TAG, "BroadcastReceiver for sync. switch");
                mConnectionUIManager.syncConnectionSwitch();
                int textRes = mConnectionSwitch.isChecked() ? R.string.on_text : R.string.off_text;
                mOnOffTextView.setText(textRes);
            }
        }
    };

    /**
     * Replaces any existing manager with one built from the current view fields, sets the account
     * sign-in handler, then calls init.
     */
    private void manageMasterSwitch() {
        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(), mDeviceId,
                mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);
        mConnectionUIManager.setSamsungAccountHandler(new launchSamsungAccountSignalHandler());
        mConnectionUIManager.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1999 is the result of the account launch from launchSamsungAccountSignalHandler
        // message 1: RESULT_OK requests all tokens and then opens the remote turn-on dialog, any
        // other result calls request3GConnectionSetting(false).
        if (requestCode == 1999) {
            // onDestroy may have cleared this field, so the singleton is fetched again.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            boolean settingValue = resultCode == Activity.RESULT_OK;
            if (settingValue) {
                mHostManagerInterface.requestToken("GET_ALL_TOKENS", mDeviceId);
            } else {
                mHostManagerInterface.request3GConnectionSetting(false);
            }

            if (resultCode == Activity.RESULT_OK) {
                mConnectionUIManager.runRemoteTurnOnDialog();
            }
        } else if (requestCode == 1998) { //SCS
            if (resultCode == -3) {
                final CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            } else if (resultCode == Activity.RESULT_OK) {
                if (mConnectionUIManager != null) {
                    mConnectionUIManager.runRemoteTurnOnDialog();
                }
            }
        }
    }

    /**
     * Passed to ConnectionUIManager in manageMasterSwitch; message 1 starts account sign-in for
     * result 1999, message 2 starts SAWebViewActivity for result 1998, and other messages are
     * ignored.
     */
    public class launchSamsungAccountSignalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "SCS::Handler::trigger launch SA");
                    try {
                        // If getting or starting the popup intent throws anything, the plain
                        // account intent is started instead with the same request code.
                        startActivityForResult(HostManagerUtils.getSamsungAccountIntentPopupInterface(),
                                1999);
                    } catch (Exception e) {
                        startActivityForResult(HostManagerUtils.getSamsungAccountIntent(),
                                1999);
                    }
                    break;
                case 2:
                    Log.d(TAG, "SCS::Handler::trigger launch SAWebView");
                    // The device's ANDROID_ID is read only for the log line below and is not
                    // passed to the web view.
                    String UUID = Settings.Secure.getString(getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    Log.d(TAG, "SCS::Redirect to SCS for other devices..." + "uid : " + UUID);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    startActivityForResult(intent, 1998);
                    break;
            }
        }
    }

    /**
     * Entry point for the reset-and-reconnect broadcast; a dialog that is still showing is kept
     * and no second one is built.
     */
    public void showFirstConnectionPopup() {
        Log.d(TAG, "showFirstConnectionPopup");
        if (commonDialog != null && commonDialog.isShowing()) {
            Log.d(TAG, "CM::firstConnectionPopup is showing, then don't createDialog and just return");
        } else {
            commonDialog = new CommonDialog(getContext(), 0, 0, 3);
            commonDialog.createDialog();
            // Back press and outside touches cannot close it, leaving the OK and Cancel buttons.
            commonDialog.setCancelable(false);
            commonDialog.setMessage(getString(R.string.gear_reset_done_popup_content) + "\n" + getString(R.string.connect_to_gear));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK starts the setup wizard for the current device, resets the connection
                    // type, then dismisses the dialog.
                    HostManagerUtils.startSetupwizardWithAddress(ConnectionsGroupActivity.this.getContext(), HostManagerUtils.getCurrentDeviceID(ConnectionsGroupActivity.this.getContext()));
                    connectAfterGearReset();
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelConnectAfterGearReset();
                    commonDialog.cancel();
                }
            });
        }
    }

    public void connectAfterGearReset() {
        Log.d(TAG, "connectAfterGearReset");
        HostManagerInterface.getInstance().initConnType();
    }

    /**
     * Clears the first-connection flag, resets the connection type, then calls
     * manageConnectionInfo with 2 for the device ID read in onStart.
     */
    public void cancelConnectAfterGearReset() {
        Log.d(TAG, "cancelConnectAfterGearReset");
        HostManagerInterface.getInstance().setIsFirstConnection(false);
        HostManagerInterface.getInstance().initConnType();
        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
    }

    @Override
    protected void customizeActionBar() {
        super.customizeActionBar();
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.settings_mbody_gear_connection);
    }
}
