/*
 * Builds the settings tab of the companion app for a connected wearable. The tab is a list of menu
 * rows, each a RelativeLayout that opens a screen, sends a broadcast or flips a switch. The
 * presenter tracks the connection and calls back through the SettingTab.View methods, which enable
 * or grey out each row by AND-ing the row's availability mask with a single state bit. Host and
 * wearable feature checks decide which rows and dividers are visible: once when the view is
 * created, and again for call forwarding on each connection callback, on resume and on each
 * settings message from the host manager. Registrations follow the lifecycle: update listeners set
 * in onCreateView are dropped in onDestroy, the check listener set in onStart is cleared in
 * onStop, and the settings-setup listener set in onResume is cleared in onPause.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.ApplicationUpdateSubscriber;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.setting.HMSettingTextTemplates;
import com.samsung.android.gearoplugin.activity.setting.IApplicationUpdateListener;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItemWithNoRipple;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItemNoRipple;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithBadgeItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItemNoRipple;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.ActivationFirstActivity;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.pm.appupdatecheck.AppUpdateCheckSettings;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the View half of the settings tab presenter contract and as an application update
 * listener. The presenter arrives through setPresenter and may still be null when callbacks run,
 * so each presenter call in this class is guarded by a null check.
 */
public class HMSettingTab extends RetainBaseFragment implements SettingTab.View, IApplicationUpdateListener {

    private static final String TAG = HMSettingTab.class.getSimpleName();
    /**
     * Availability bits. Each row declares a mask of the connection states it works in, and
     * getCurrentState yields exactly one of DISCONNECTED, BT, UPS or SCS, so a row is enabled when
     * mask and state share a bit. NONE has no bits, so a row given NONE is disabled whatever the
     * state.
     */
    public final static int MENU_AVAILABLE_NONE            = 0x00;
    public final static int MENU_AVAILABLE_DISCONNECTED        = 0x01;
    public final static int MENU_AVAILABLE_BT                = 0x02;
    public final static int MENU_AVAILABLE_UPS               = 0x04;
    public final static int MENU_AVAILABLE_SCS               = 0x08;
    /**
     * 0x0A is BT (0x02) plus SCS (0x08) and leaves out the UPS bit 0x04: with state UPS, 0x0A &
     * 0x04 is 0 and the row is disabled, while with state BT, 0x0A & 0x02 is 0x02 and it is
     * enabled.
     */
    public final static int MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS = 0x0A;
    /**
     * 0x0E is BT, UPS and SCS together (0x02 | 0x04 | 0x08) and leaves out DISCONNECTED (0x01), so
     * such a row works over any connection and is disabled when there is none.
     */
    public final static int MENU_AVAILABLE_ALL_CONNECTED     = 0x0E;
    public static final String PACKAGE_NAME_SETTING = "com.android.settings";
    private static final String SHEALTH30_PACKAGE_NAME = "com.sec.android.app.shealth";
    private static final String SHEALTH30_SAMSUNGAPPS_URL = "samsungapps://ProductDetail/com.sec.android.app.shealth";
    /**
     * Static, so the waiting dialog is shared by every instance of this fragment and survives a
     * recreated one. startWaitingProgress replaces it, and either the delayed runnable or
     * closeWaitingProgress dismisses it.
     */
    private static CommonDialog mWaitingProgressDialog = null;
    /**
     * Handed to the host manager as the main page listener in onResume and removed in onDestroy;
     * it reaches this fragment only through a weak reference.
     */
    private final AppInfoChangedHandler mAppInfoChangedHandler = new AppInfoChangedHandler(this);
    /**
     * Static mobile network value, copied from message 4031 in mSettingsHandler and shared across
     * instances. checkPrimaryNumberInMultiSim dims the call forwarding row when it equals 2; the
     * starting value 0 leaves the row enabled.
     */
    private static int mMobileNetworkState = 0;
    public static final String S1_SERVICE_STATUS_REQUEST = "kr.co.s1.safeservice.gearmobile.request";

    private RelativeLayout mWatchfacesMenu;
    private RelativeLayout mNotificationsMenu;
    private RelativeLayout mMyAppsMenu;
    private RelativeLayout mSendMusicMenu;
    private RelativeLayout mSafetyMenu;
    private RelativeLayout mGearConnectionMenu;
    private RelativeLayout mFindMyGearMenu;
    private RelativeLayout mQuickMessageMenu;
    private RelativeLayout mESimMenu;
    private RelativeLayout mMultiSimMenu;
    private RelativeLayout mCallforwardingMenu;
    private RelativeLayout mAutoCallforwardingMenu;
    private RelativeLayout mAutoLockMenu;
    private RelativeLayout mSocialNetworkMenu;
    private RelativeLayout mSHealthMenu;
    private RelativeLayout mSamsungPayMenu;
    private RelativeLayout mSamsungGalaxyAppsMenu;
    private RelativeLayout mSamsungGalaxyAppsMenu_Badge;
    private TextView       mSamsungGalaxyAppsMenu_Badge_Text;
    private SettingSingleTextWithBadgeItem mAboutGearBadge;
    private RelativeLayout mAboutGearMenu;
    private RelativeLayout mAboutSamsungGearAppMenu;

    private TextView mVersionMenu;
    private TextView mESimLayout;
    private SettingDoubleTextWithSwitchItemNoRipple mAutoLayout;
    private SettingDoubleTextItemWithNoRipple mConnectionsMenu;
    private SettingSingleTextWithSwitchItemNoRipple mMultiSimLayout;
    private SettingDoubleTextItemWithNoRipple mAutoCallforwardingLayout;

    private RestoreCommonDialog mWatchfaceCommonDialog;
    private SettingTab.Presenter mPresenter;
    private HostManagerInterface mHostManagerInterface = null;
    private Switch     mAutoLockSwitch = null;
    private Switch     mMultiSimSwitch = null;
    /**
     * False until the first watch face progress update, which switches the dialog to determinate
     * mode; prepareWFDialog reads it to choose the message of a new dialog.
     */
    private boolean    mIndeterminateProgessState = false;
    private String     mDeviceId = null;
    private String     mDeviceName = null;
    /**
     * Set only by supportCallforwarding; while false, loadCallforwardingSetting returns after
     * logging and leaves the call forwarding rows as they are.
     */
    private boolean    isSupportCallForwarding = false;
    private CallforwardingDialog mCallforwardingDialog = null;
    private boolean    mIsSupportPrimaryNumber = false;
    /**
     * Chooses between the auto call forwarding row and the plain row; false until
     * supportCallforwarding reads it from the wearable, so earlier calls treat the plain row as
     * the one in use.
     */
    private boolean    mSupportAuto = false;
    private boolean    mSupportMultiSim = false;

    /**
     * Registered with the host manager as the settings-setup listener in onResume and unregistered
     * in onPause, so these messages reach the tab only while it is resumed. Each handled code ends
     * in loadCallforwardingSetting, so the call forwarding and multi-SIM rows follow the latest
     * wearable state.
     */
    private Handler mSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This is the only code that carries data: the int under "mobileNetwork" is stored
                // before the reload so checkPrimaryNumberInMultiSim sees the new value. A missing
                // key reads as 0 from the Bundle, which keeps the row enabled.
                case 4031:
                    mMobileNetworkState = msg.getData().getInt("mobileNetwork");
                    Log.d(TAG, "SETTING_MOBILE_NETWORK_FROM_WEARABLE = mMobileNetworkState -  " + mMobileNetworkState);
                    loadCallforwardingSetting();
                    break;
                case 6012:
                    Log.d(TAG, "mSettingsHandler case JSON_MESSAGE_UPDATE_NUMBERSYNC_REGISTER_FROM_WEARABLE");
                    loadCallforwardingSetting();
                    break;
                case 4037:
                    loadCallforwardingSetting();
                    break;
                case 4046:
                    loadCallforwardingSetting();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Called by the app update check when its data changes. The activity check skips
     * refreshAdapter while the fragment is detached, because refreshAdapter needs the activity for
     * preferences and for the connected device id.
     */
    private UpdateCheckListener listener = new UpdateCheckListener() {

        @Override
        public void onDataChanged(final boolean isAvailable) {
            if (HMSettingTab.this.getActivity() != null) {
                Log.d(TAG, "onDataChanged()");
                refreshAdapter();
            }
        }
    };

    /**
     * Plain factory with no arguments; views, device id and feature flags are all set up later in
     * the lifecycle callbacks.
     */
    public static HMSettingTab newInstance() {
        return new HMSettingTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Subscribes to application updates and installs the update-check listener here; onDestroy
        // undoes both, so these registrations last from view creation until the fragment is
        // destroyed.
        ApplicationUpdateSubscriber.getInstance().subscribe(this);
        AppUpdateCheckSettings.setUpdateCheckListener(listener);
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Device id and name are read once per view creation. The feature checks and the eSim,
        // multi-SIM and call forwarding code use this cached id rather than reading it again.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        Log.d(TAG, "mDeviceName : " + mDeviceName);
        // The rows below follow one pattern: find the RelativeLayout, then attach a click listener
        // that first sends a G303 analytics event naming the row and then performs the row's
        // action.
        mWatchfacesMenu = (RelativeLayout) view.findViewById(R.id.menu_homescreen);
        mWatchfacesMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Watch faces").buildAndSend();

                // Watch faces do not open directly. The presenter starts loading and then drives
                // showWFProgressDialog, onWFProgressUpdate and closeWFProgressDialog, and
                // closeWFProgressDialog decides whether ClockFragment opens.
                if (mPresenter != null) {
                    mPresenter.startWFLoading();
                } else {
                    Log.e(TAG, "mPresenter is null!!!");
                }
            }
        });

        mNotificationsMenu = (RelativeLayout) view.findViewById(R.id.menu_notifications);
        mNotificationsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Notifications").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), NotificationMainFragment.class);
            }
        });

        mMyAppsMenu = (RelativeLayout) view.findViewById(R.id.menu_myapps_layout);
        mMyAppsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Applications").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMWatchApps.class);
            }
        });

        mSendMusicMenu = (RelativeLayout) view.findViewById(R.id.menu_sendfiles);
        mSendMusicMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Send content to Gear").buildAndSend();
                // Launched by implicit action string, so an activity handling this action must be
                // installed on the phone; startActivity throws ActivityNotFoundException if none
                // matches.
                String intentName = "com.samsung.accessory.goproviders.satransfer.SATransferActivity";
                Intent intent = new Intent(intentName);
                startActivity(intent);
            }
        });

        mSafetyMenu = (RelativeLayout) view.findViewById(R.id.menu_safety);
        // Without the wearable's "support.hfp" feature the safety row still opens the same flow
        // but shows an alternative sub text.
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()), "support.hfp");
        if (!isGearHFPSupported) {
            SettingDoubleTextItemWithNoRipple safetyMenuText = (SettingDoubleTextItemWithNoRipple) mSafetyMenu
                    .findViewById(R.id.Menu_Name);
            safetyMenuText.setSubText(getContext().getResources().getString(R.string.menu_safety_sub));
        }
        mSafetyMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Send SOS request").buildAndSend();
                // The safety screen is reached through a WRITE_CONTACTS permission check rather
                // than opened directly; checkForWriteContactsPermission routes to it once the
                // permission is granted.
                checkForWriteContactsPermission();
            }
        });

        mFindMyGearMenu = (RelativeLayout) view.findViewById(R.id.menu_findmygear);
        mFindMyGearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Find my Gear").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMFindMyWearableActivity.class);
            }
        });

        mGearConnectionMenu = (RelativeLayout) view.findViewById(R.id.menu_gearconnection);
        mGearConnectionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Gear connection").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), ConnectionsGroupActivity.class);
            }
        });
        mConnectionsMenu = (SettingDoubleTextItemWithNoRipple) mGearConnectionMenu.findViewById(R.id.Menu_Name);
        mQuickMessageMenu = (RelativeLayout) view.findViewById(R.id.menu_quickmessages);
        mQuickMessageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Quick messages").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMSettingTextTemplates.class);
            }
        });

        mAutoLockMenu = (RelativeLayout) view.findViewById(R.id.menu_autolock);
        mAutoLockMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Auto lock").buildAndSend();
                // Flipping the switch here fires the OnCheckedChangeListener installed in
                // onResume, which calls onChangeAutolockSwitch and opens the system lock screen
                // chooser. The G010 event records "0" when the switch turns off and "1000" when it
                // turns on.
                if (mAutoLockSwitch.isChecked()) {
                    mAutoLockSwitch.setChecked(false);
                    LoggerUtil.insertLog(getContext(), "G010", null, "0");
                } else {
                    mAutoLockSwitch.setChecked(true);
                    LoggerUtil.insertLog(getContext(), "G010", null, "1000");
                }
            }
        });

        mAutoLayout = (SettingDoubleTextWithSwitchItemNoRipple) mAutoLockMenu.findViewById(R.id.Menu_Name);
        // Child index 1 of the item view is cast to its Switch, so this depends on the item
        // keeping the switch as its second child.
        mAutoLockSwitch = (Switch) mAutoLayout.getChildAt(1);

        mESimMenu = (RelativeLayout) view.findViewById(R.id.menu_eSim);
        mESimMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("eSim").buildAndSend();
                // The stored profile count is a string. Empty or the literal "null" becomes -1, so
                // the parse below treats it like no profile: "0" or "-1" launches activation,
                // while "2" shows the dialog saying a SIM is already installed.
                String count = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "esim_activation", "profile_count");
                if (TextUtils.isEmpty(count) || "null".equals(count)) {
                    count = "-1";
                }
                Log.d(TAG, "profile_count = " + count);

                if (Integer.valueOf(count).intValue() <= 0) {
                    launchESIMFirstActivity();
                } else {
                    // The dialog cannot be cancelled by back or outside touch; only its OK button,
                    // which dismisses it, closes it.
                    final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 1);
                    commonDialog.createDialog();
                    commonDialog.setCancelable(false);
                    commonDialog.setTitle(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_title));

                    // For the es_ES locale the message string is fetched without a format
                    // argument; every other locale formats it with an empty string as the
                    // argument.
                    if (getContext().getResources().getConfiguration().locale.toString().equalsIgnoreCase("es_ES")) {
                        commonDialog.setMessage(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_subtext));
                    } else {
                        commonDialog.setMessage(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_subtext, ""));
                    }

                    commonDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }
            }
        });
        mESimLayout = (TextView) mESimMenu.findViewById(R.id.Menu_Name);

        mMultiSimMenu = (RelativeLayout) view.findViewById(R.id.menu_multi_sim);
        mMultiSimMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Multi SIM").buildAndSend();

                // The switch is toggled first, and onClickMultiSim then reads the new checked
                // state. The switch has no change listener, so only this click path reacts to the
                // toggle.
                if (mMultiSimSwitch.isChecked()) {
                    mMultiSimSwitch.setChecked(false);
                } else {
                    mMultiSimSwitch.setChecked(true);
                }
                onClickMultiSim();
            }
        });
        mMultiSimLayout = (SettingSingleTextWithSwitchItemNoRipple) mMultiSimMenu.findViewById(R.id.Menu_Name);
        mMultiSimSwitch = (Switch) mMultiSimLayout.getChildAt(1);
        // Clearing the listener lets onClickMultiSim, doCheckMultiSim and the popup call
        // setChecked without firing any callback.
        mMultiSimSwitch.setOnCheckedChangeListener(null);

        // Call forwarding.
        mCallforwardingMenu = (RelativeLayout) view.findViewById(R.id.menu_call_forwarding);
        // The call forwarding rows get no click listener here; enableCallForwardingLayout attaches
        // or removes one each time the call forwarding state is applied.
        mAutoCallforwardingMenu = (RelativeLayout) view.findViewById(R.id.menu_auto_call_forwarding);
        mAutoCallforwardingLayout = (SettingDoubleTextItemWithNoRipple) mAutoCallforwardingMenu.findViewById(R.id.Menu_Name);

        mSocialNetworkMenu = (RelativeLayout) view.findViewById(R.id.menu_socialnetwork);
        // The social network sub text is built by inserting a fixed service name into the string
        // resource.
        String mSocialShareSubDesc = String.format(getResources().getString(R.string.tt_sub_social_share), "Facebook");
        SettingDoubleTextItemWithNoRipple socialMenuText = (SettingDoubleTextItemWithNoRipple) mSocialNetworkMenu
                .findViewById(R.id.Menu_Name);
        socialMenuText.setSubText(mSocialShareSubDesc);
        mSocialNetworkMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Social network").buildAndSend();
                // The share screen is opened by broadcast, so this fragment gets no result back;
                // the receiver of the action decides what to show.
                Intent activityintent = new Intent("com.samsung.android.gearoplugin.launchhealthdirectshare");
                getContext().sendBroadcast(activityintent);
            }
        });

        mSHealthMenu = (RelativeLayout) view.findViewById(R.id.menu_shealth);
        FunctionUtil.ShealthPackageStatus status = FunctionUtil.getShealthPackageStatus(getContext());

        // When the health app is not installed, its row and two dividers are removed from the
        // layout. The click listener below is still attached but cannot be reached while the row
        // is GONE.
        if (status == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            mSHealthMenu.setVisibility(View.GONE);
            getActivity().findViewById(R.id.shealthDivider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.quickmessagesDivider).setVisibility(View.GONE);
        }
        mSHealthMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Samsung Health").buildAndSend();
                String packageName = getContext().getPackageName();
                String componentName = HMSettingTab.class.getSimpleName();
                String serviceControllerId = "app.main";
                String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
                String action = "view";
                String destinationMenu = "dashboard";
                Log.d(TAG, "packageName: " + packageName + " componentName: " + componentName + " deviceId: " + deviceId);
                // Any exception from launching the health app is caught and only printed, so a
                // failed launch leaves the user on this tab.
                try {
                    FunctionUtil.launchShealth(getContext(), packageName, componentName, serviceControllerId, deviceId, action, destinationMenu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mSamsungPayMenu = (RelativeLayout) view.findViewById(R.id.menu_samsungpay);
        // UpdateSamsungPay runs before the click listener is attached; it may make the pay row and
        // its divider visible, and it never hides them.
        UpdateSamsungPay();
        mSamsungPayMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Samsung Pay").buildAndSend();
                Intent samsungpayIntent = new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY);
                getContext().sendBroadcast(samsungpayIntent);
            }
        });

        mSamsungGalaxyAppsMenu = (RelativeLayout) view.findViewById(R.id.menu_samsungapps);
        mSamsungGalaxyAppsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("Samsung Galaxy Apps").buildAndSend();
                if (mPresenter != null) {
                    mPresenter.openSamsungApp();
                }
            }
        });
        // The update badge views are filled in by refreshAdapter, which also owns their click
        // listener.
        mSamsungGalaxyAppsMenu_Badge = (RelativeLayout) view.findViewById(R.id.Update_Badge_Count_Rel_fragment);
        mSamsungGalaxyAppsMenu_Badge_Text = (TextView) view.findViewById(R.id.Update_Badge_Count_fragment);

        mAboutGearMenu = (RelativeLayout) view.findViewById(R.id.menu_aboutgear);
        mAboutGearBadge = (SettingSingleTextWithBadgeItem) view.findViewById(R.id.menu_aboutgear_badge);
        // The badge item's own background is removed; whether the badge shows is decided on each
        // resume from the FOTA availability check.
        mAboutGearBadge.setBackground(null);
        mAboutGearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("About Gear").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
            }
        });
        mAboutSamsungGearAppMenu = (RelativeLayout) view.findViewById(R.id.menu_aboutsamsunggearapp);
        mAboutSamsungGearAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // ga log
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                        .setExtra("About Samsung Gear app").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMAboutSamsungGear.class);
            }
        });
        mVersionMenu = (TextView) mAboutSamsungGearAppMenu.findViewById(R.id.Menu_Name);
        // The auto call forwarding sub text starts hidden; showSubCallForwardLayout(false) keeps
        // it that way on later updates.
        mAutoCallforwardingLayout.setSubTextVisibility(View.GONE);

        // If the host status is not ready, the thread sleeps up to three times for 1000 ms each,
        // so view creation can block for about three seconds. The capability checks run on the
        // first non-null status. If none arrives or the sleep is interrupted,
        // SupportCapabilityCheck is skipped and the rows keep their layout defaults.
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface.getHostStatus() == null) {
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(1000);
                    if (mHostManagerInterface.getHostStatus() != null) {
                        SupportCapabilityCheck();
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            SupportCapabilityCheck();
        }
    }

    @Override
    public void setPresenter(SettingTab.Presenter presenter) {
        // A null presenter is logged and ignored, so a presenter set earlier stays in place.
        if (presenter == null) {
            Log.e(TAG, "presenter is null");
        } else {
            mPresenter = presenter;
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mHostManagerInterface = HostManagerInterface.getInstance();

        String deviceID = HostManagerUtils.getCurrentDeviceID(getContext());

        // Requests SOS information for the "adt" solution and sets mSafetyHandler as the check
        // listener; the handler's 7051 branch stores what comes back. A NullPointerException from
        // either call is caught and printed.
        if (null != mHostManagerInterface) {
            try {
                mHostManagerInterface.getSOSInfo(deviceID, "adt");
                mHostManagerInterface.setADTCheckListenerListener(mSafetyHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // super.onStart runs after the listener setup; the presenter is then prepared, and the
        // dividers are evaluated last against the row visibility at that point.
        super.onStart();
        if (mPresenter != null) {
            mPresenter.prepare();
        }
        setDividerCondition();

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Order on resume: the presenter starts, the host manager listeners are set, call
        // forwarding is reloaded, and then the auto lock switch is synced and the badges are
        // refreshed.
        if (mPresenter != null) {
            mPresenter.start();
        }
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
        }

        loadCallforwardingSetting();
        if (HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(mSettingsHandler);
        }
        // The listener is removed before setChecked so that syncing the switch to the current lock
        // type does not launch the lock settings screen. It is attached again afterwards, so only
        // later changes trigger it.
        mAutoLockSwitch.setOnCheckedChangeListener(null);
        mAutoLockSwitch.setChecked(isSmartLock());
        Log.d(TAG, "mAutoLockSwitch.setChecked :: " + mAutoLockSwitch.isChecked() + "  isSmartLock() :: " + isSmartLock());
        mAutoLockSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                onChangeAutolockSwitch();
            }
        });

        refreshAdapter();
        setDividerCondition();
        // The about-device badge follows the FOTA availability check on each resume.
        mAboutGearBadge.showbadge(HostManagerUtils.isAvailableFOTA(getActivity()));

        if (!mAboutGearMenu.isEnabled()) {
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Closing the watch face dialog on pause also clears the field, so a later
        // showWFProgressDialog builds a new dialog.
        closeWFDialog();
        if (HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(null);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        // Presenter cleanup in onStop pairs with prepare in onStart; the host manager listener for
        // the check is cleared to match its registration in onStart.
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setADTCheckListenerListener(null);
        }

        if (mSafetyHandler != null) {
            mSafetyHandler.removeCallbacks(null);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Undoes what onCreateView and onResume registered and destroys the call forwarding dialog
        // if one was created. mSafetyHandler is set to null before super.onDestroy.
        AppUpdateCheckSettings.removeUpdateListener(listener);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(null);
        }
        if (mCallforwardingDialog != null) {
            mCallforwardingDialog.destroy();
            mCallforwardingDialog = null;
        }
        ApplicationUpdateSubscriber.getInstance().unsubscribe(this);
        AppUpdateCheckSettings.removeUpdateListener(listener);
        mSafetyHandler  = null;
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return super.getContext();
    }

    /**
     * Returns DISCONNECTED (0x01) when there is no presenter; otherwise it returns the state bit
     * derived from the presenter's connection type and UPS flag.
     */
    private int getCurrentConnectionStatus() {
        int mode = MENU_AVAILABLE_DISCONNECTED;

        if (mPresenter != null) {
            mode = getCurrentState(mPresenter.getConnectType(), mPresenter.getUPSMode());
        }

        return mode;
    }

    @Override
    public void showConnectedStatus() {
        Log.d(TAG, "showConnectedStatus");

        // Every row is tested against the same state bit. With a remote connection (type 2, state
        // 0x08), Watch faces has mask 0x02, and 0x02 & 0x08 is 0, so it is greyed; Notifications
        // has mask 0x0E, and 0x0E & 0x08 is 0x08, so it stays enabled.
        int connStatus = getCurrentConnectionStatus();
        updateMenuStatus(mWatchfacesMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mQuickMessageMenu, MENU_AVAILABLE_BT, connStatus);
        // Multi-SIM and both call forwarding rows use 0x0A, so they are enabled over BT or remote
        // connections and disabled in UPS mode.
        updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);

        // After the masks, the update badge, the connections sub text and the call forwarding
        // support flags are refreshed; the other two status callbacks end the same way.
        refreshAdapter();
        setConnectionsGroupLayoutSubText(true);
        SupportCallforwardingCheck();
    }

    @Override
    public void showConnectedUPSStatus() {
        Log.d(TAG, "showConnectedUPSStatus");

        // Same masks as showConnectedStatus; only the state differs. With connection type 1 in UPS
        // mode the state is 0x04, so BT-only rows (0x02) and the 0x0A rows are disabled while 0x0E
        // rows stay enabled.
        int connStatus = getCurrentConnectionStatus();
        updateMenuStatus(mWatchfacesMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mQuickMessageMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS, connStatus);
        updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);
        updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_ALL_CONNECTED, connStatus);

        refreshAdapter();
        setConnectionsGroupLayoutSubText(true);
        SupportCallforwardingCheck();
    }

    @Override
    public void showDisconnectedStatus() {
        Log.d(TAG, "showDisconnectedStatus");

        // Rows given NONE are disabled whatever the state. Rows given DISCONNECTED are enabled
        // only when the state is exactly 0x01, which getCurrentState returns for any connection
        // type other than 1 or 2, and which is also returned when there is no presenter.
        int connStatus = getCurrentConnectionStatus();
        updateMenuStatus(mWatchfacesMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_NONE, connStatus);
        // The connection, multi-SIM, call forwarding, health, pay, store and about rows stay
        // usable while disconnected; the others are greyed.
        updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mQuickMessageMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);
        updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_DISCONNECTED, connStatus);

        refreshAdapter();
        setConnectionsGroupLayoutSubText(false);
        SupportCallforwardingCheck();
    }

    /**
     * Builds the watch face dialog lazily and reuses it while the field holds it. Before any
     * progress update it starts indeterminate with a wait message; once onWFProgressUpdate has set
     * the flag, new dialogs open with the loading message instead. Nothing in this class sets the
     * flag back to false.
     */
    private RestoreCommonDialog prepareWFDialog() {

        if (mWatchfaceCommonDialog == null) {
            Context context = getContext();
            mWatchfaceCommonDialog = new RestoreCommonDialog(context);
            mWatchfaceCommonDialog.createDialog();

            if (!mIndeterminateProgessState) {
                mWatchfaceCommonDialog.setIndeterminate(true);
                mWatchfaceCommonDialog
                        .setMessage(context.getString(R.string.progressdialog_please_wait));
            } else {
                mWatchfaceCommonDialog
                        .setMessage(context.getString(R.string.popup_loading_watchface));
            }

            // Back dismisses the dialog and clears the field, so the next prepareWFDialog call
            // creates a fresh dialog; other keys are returned as unhandled.
            mWatchfaceCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isDialogHandled = keyCode == KeyEvent.KEYCODE_BACK;
                    if (isDialogHandled) {
                        Log.d(TAG, "cancelling dialog");
                        mWatchfaceCommonDialog.dismiss();
                        mWatchfaceCommonDialog = null;
                    }
                    return isDialogHandled;
                }
            });

            mWatchfaceCommonDialog.setTitle(context.getString(R.string.menu_home_screen));
        }

        return mWatchfaceCommonDialog;
    }

    @Override
    public void showWFProgressDialog() {
        Log.d(TAG, "showWFProgressDialog");

        // show is skipped when the reused dialog is already on screen, so repeated calls do not
        // stack dialogs.
        mWatchfaceCommonDialog = prepareWFDialog();
        if (!mWatchfaceCommonDialog.isShowing()) {
            mWatchfaceCommonDialog.show();
        }
    }

    @Override
    public void onWFProgressUpdate(int progress, String desc) {
        Log.d(TAG, "onWFProgressUpdate [" + progress + "]");

        if (mWatchfaceCommonDialog != null) {

            // The first progress update switches the dialog from indeterminate to determinate and
            // changes its message; the flag stops later updates from repeating the switch.
            if (!mIndeterminateProgessState) {
                Log.d(TAG, "Removing the IndeterminateProgessState");

                if (mWatchfaceCommonDialog != null) {
                    mWatchfaceCommonDialog.setIndeterminate(false);
                    mWatchfaceCommonDialog
                            .setMessage(getContext().getString(R.string.popup_loading_watchface));
                }
                mIndeterminateProgessState = true;

            }
            // Progress only moves forward: with the bar at 40, an update of 30 is ignored, and an
            // update of 55 sets both the bar and the text to 55.
            if (mWatchfaceCommonDialog.getProgress() < progress) {
                mWatchfaceCommonDialog.updateProgressOnProgressBar(progress);
                mWatchfaceCommonDialog.updateProgressOnTextView(progress);
            }
        }

    }

    @Override
    public void closeWFProgressDialog(boolean nextStep) {
        Log.d(TAG, "closeWFProgressDialog");

        // Goes on when a dialog was actually showing, or when the caller asks for the next step.
        // If the presenter reports the watch faces loaded, ClockFragment opens only when the clock
        // list file exists and all clock images verify.
        if (closeWFDialog() || nextStep) {
            if (mPresenter != null && mPresenter.isWFLoaded()) {
                final Context c = getContext();
                if (c != null) {
                    // Both checks run on local files under the clock list path; ClockFragment is
                    // entered only if both pass.
                    boolean hasClockListXml = HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(c));
                    boolean hasAllImages = ClockUtils.verifyClocksData(c);
                    if (hasClockListXml && hasAllImages) {
                        Navigator.startSecondLvlFragment(c, ClockFragment.class);
                    } else {
                        // The toasts appear only in debuggable builds. In every build the failure
                        // falls back to the waiting dialog, which opens ClockFragment after 20
                        // seconds, or sooner if closeWaitingProgress runs first.
                        if (Utilities.DEBUGGABLE()) {
                            if (!hasClockListXml) {
                                Toast.makeText(c, "No clocklist.xml!!!", Toast.LENGTH_LONG)
                                        .show();
                            }
                            if (!hasAllImages) {
                                Toast.makeText(c, "No all image files!!!", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        Log.e(TAG, "Failed to enter watchface menu!!!");
                        startWaitingProgress();
                    }
                }
            }
        }
    }

    @Override
    public void showSamsungPay(String title, Drawable icon) {

        Log.d(TAG, "showSamsungPay " + title + " " + icon);
        // Both the divider and the row are made visible. A null title falls back to the default
        // string resource, and a null icon falls back to the default drawable with zero padding.
        getActivity().findViewById(R.id.SamsungPayDivider).setVisibility(View.VISIBLE);
        mSamsungPayMenu.setVisibility(View.VISIBLE);
        if (title != null) {
            TextView tx = (TextView) mSamsungPayMenu.findViewById(R.id.Menu_Name);
            tx.setText(title);
        } else {
            TextView tx = (TextView) mSamsungPayMenu.findViewById(R.id.Menu_Name);
            tx.setText(R.string.common_samsungpay);
        }

        if (icon != null) {
            ((ImageView) mSamsungPayMenu.findViewById(R.id.Menu_Icon)).setImageDrawable(icon);
            // The padding is 9 (35 minus 26) scaled by horizontal dpi over the default density of
            // 160 and rounded. At xdpi 480 that is 9 * 3 = 27 px on each side, which shrinks the
            // supplied icon inside its box.
            int px = Math.round((35f - 26f) * (getActivity().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
            ((ImageView) mSamsungPayMenu.findViewById(R.id.Menu_Icon)).setPadding(px, px, px, px);
        } else {
            ((ImageView) mSamsungPayMenu.findViewById(R.id.Menu_Icon)).setImageResource(R.drawable.gm_settings_list_ic_pay);
            ((ImageView) mSamsungPayMenu.findViewById(R.id.Menu_Icon)).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Returns whether a dialog was on screen. Only then is it dismissed and the field cleared, so
     * a dialog that was built but is not showing stays cached.
     */
    private boolean closeWFDialog() {
        boolean isShowing = mWatchfaceCommonDialog != null && mWatchfaceCommonDialog.isShowing();

        Log.d(TAG, "dismissing dialog [" + isShowing + "]");
        if (isShowing) {
            mWatchfaceCommonDialog.dismiss();
            mWatchfaceCommonDialog = null;
        }

        return isShowing;
    }

    /**
     * Puts a fresh waiting dialog in the static field, replacing any earlier one, and arms a 20000
     * ms timeout. The timeout opens ClockFragment only if the dialog is still showing, so an
     * earlier dismissal by closeWaitingProgress or by the user prevents a second navigation.
     */
    public void startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress()");
        Context c = getContext();
        if (c != null) {
            mWaitingProgressDialog = new CommonDialog(c, 0, 4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        } else {
            Log.e(TAG, "context is null!!!");
        }

        // A Handler created with no arguments binds to the calling thread's looper, so the timeout
        // runnable runs on the same thread that called this method.
        Handler checkboxEnabler = new Handler();
        checkboxEnabler.postDelayed(new Runnable() {
            public void run() {
                if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                    mWaitingProgressDialog.dismiss();
                    mWaitingProgressDialog = null;
                    Context c = getContext();
                    if (c != null) {
                        Navigator.startSecondLvlFragment(c, ClockFragment.class);
                    } else {
                        Log.e(TAG, "context is null!!!");
                    }
                }
            }
        }, 20000);
    }

    @Override
    public void closeWaitingProgress() {
        Log.i(TAG, "closeWaitingProgress()");

        // Dismisses the waiting dialog and opens ClockFragment at once. If the timeout already
        // fired, the field is null and only an error is logged.
        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                Context c = getContext();
                if (c != null) {
                    Navigator.startSecondLvlFragment(c, ClockFragment.class);
                } else {
                    Log.e(TAG, "context is null!!!");
                }
            } else {
                Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    /**
     * Enables the row when its mask shares a bit with the state. Disabled rows get a desaturated
     * icon and 0.4 alpha; enabled rows get an identity colour filter and full alpha. The icon is
     * looked up by R.id.Menu_Icon, so each row passed here must contain that view.
     */
    private void updateMenuStatus(RelativeLayout layout, int supportmode, int currentConnectionStatus) {
        Log.d(TAG, "supportmode :: " + supportmode + "   currentConnectionStatus :: " + currentConnectionStatus);
        boolean bEnable = isAvailablebyState(supportmode, currentConnectionStatus);
        layout.setEnabled(bEnable);
        if (!bEnable) {
            setGrayScale((ImageView) layout.findViewById(R.id.Menu_Icon));
        } else {
            setOriginalScale((ImageView) layout.findViewById(R.id.Menu_Icon));
        }
        layout.setAlpha(bEnable ? 1.0f : 0.4f);
    }

    /**
     * Bitwise AND test: mask 0x0E with state 0x02 gives 0x02, so true, and mask 0x00 gives 0 with
     * any state.
     */
    private static boolean isAvailablebyState(int supportmode, int state) {
        return ((supportmode & state) != 0);
    }

    /**
     * Any other connection type, 0 for example, leaves the state at DISCONNECTED; UPS mode matters
     * only for type 1.
     */
    private static int getCurrentState(int connecttype, boolean bUPSMode) {
        int state = MENU_AVAILABLE_DISCONNECTED;
        Log.d(TAG, "connecttype :: " + connecttype + "       bUPSMode :: " + bUPSMode);
        // connect type 1 is Bluetooth, 2 is remote connection
        if ((connecttype == 1) && (bUPSMode == false))
            state = MENU_AVAILABLE_BT;
        else if ((connecttype == 1) && (bUPSMode == true))
            state = MENU_AVAILABLE_UPS;
        else if (connecttype == 2)
            state = MENU_AVAILABLE_SCS;
        Log.d(TAG, "state :: " + state);
        return state;
    }

    /**
     * Runs once per view creation after the host status is ready. Host and wearable feature flags
     * decide the safety, social network, eSim and auto lock rows. The divider checks read the
     * visibility set by earlier blocks, so these blocks must stay in this order.
     */
    private void SupportCapabilityCheck() {

        if (!Utilities.isSupportFeatureHost("safetyassistance")) {
            hideSafety();
        }

        // The social network row stays only when direct share is supported on the phone and the
        // wearable reports the social sharing feature.
        if (!FunctionUtil.isSupportDirectShare(getContext()) || !Utilities.isSupportFeatureWearable(mDeviceId, "support.health.socialnetworksharing")) {
            hideSocialNetwork();
        }

        if (Utilities.isSupportFeatureWearable(mDeviceId, "support.esim.activation")) {
            enableEsim();
        } else {
            // Without eSim support, the eSim divider is removed when any of the social network,
            // call forwarding or multi-SIM rows is visible.
            if (mSocialNetworkMenu.getVisibility() == View.VISIBLE
                    || mCallforwardingMenu.getVisibility() == View.VISIBLE
                    || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE
                    || mMultiSimMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.eSimDivider).setVisibility(View.GONE);
            }
        }

        // When the host supports autolock, the row and its divider are made visible. Otherwise the
        // switch is synced to the lock type, the divider is shown if a later row is visible, and
        // AutoLockEnable decides whether the row is enabled.
        if (Utilities.isSupportFeatureHost("autolock")) {
            enableAutoLock();
        } else {
            mAutoLockSwitch.setChecked(isSmartLock());
            if (mSocialNetworkMenu.getVisibility() == View.VISIBLE
                    || mCallforwardingMenu.getVisibility() == View.VISIBLE
                    || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE
                    || mMultiSimMenu.getVisibility() == View.VISIBLE
                    || mESimMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.autolockDivider).setVisibility(View.VISIBLE);
            }
            AutoLockEnable();
        }
        // Call forwarding support is checked last; the three status callbacks repeat this check
        // after each connection change.
        SupportCallforwardingCheck();
    }

    /**
     * Support needs host telephony, host call forward support and the wearable's voice call
     * feature. Without all three, the rows are hidden using the auto flag last computed, which
     * stays false until supportCallforwarding has run.
     */
    private void SupportCallforwardingCheck() {
        if (Utilities.isSupportFeatureHost("telephony") &&
                Utilities.isSupportFeatureHost("support.callforward") &&
                Utilities.isSupportFeatureWearable(mDeviceId, "voicecall")) {
            supportCallforwarding();
        } else {
            showCallforwardingMenu(mSupportAuto, false);
        }
    }

    /**
     * Hides the row together with its divider, which is looked up in the activity's view hierarchy
     * rather than the fragment view.
     */
    private void hideSafety() {
        getActivity().findViewById(R.id.safetyDivider).setVisibility(View.GONE);
        mSafetyMenu.setVisibility(View.GONE);
    }

    private void enableAutoLock() {
        getActivity().findViewById(R.id.autolockDivider).setVisibility(View.VISIBLE);
        mAutoLockMenu.setVisibility(View.VISIBLE);
    }

    private void enableEsim() {
        getActivity().findViewById(R.id.eSimDivider).setVisibility(View.VISIBLE);
        mESimMenu.setVisibility(View.VISIBLE);
    }

    private void hideSocialNetwork() {
        mSocialNetworkMenu.setVisibility(View.GONE);
    }

    /**
     * Showing multi-SIM also shows its divider, but only when a social network or call forwarding
     * row is visible; hiding removes both the row and the divider.
     */
    private void showMultiSim(boolean isShow) {
        if (isShow) {
            mMultiSimMenu.setVisibility(View.VISIBLE);
            if (mSocialNetworkMenu.getVisibility() == View.VISIBLE
                    || mCallforwardingMenu.getVisibility() == View.VISIBLE
                    || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.multisimDivider).setVisibility(View.VISIBLE);
            }
        } else {
            getActivity().findViewById(R.id.multisimDivider).setVisibility(View.GONE);
            mMultiSimMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the divider; both callers pass whether the social network row is visible.
     */
    private void showCallforwardingLine(boolean isShown) {
        if (isShown) {
            getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Passes the origin "setting" and the cached device id to the activation screen.
     */
    private void launchESIMFirstActivity() {
        Log.d(TAG, "launchESIMFirstActivity");
        Intent intent = new Intent(getContext(), ActivationFirstActivity.class);
        intent.putExtra("from", "setting");
        intent.putExtra("deviceid", mDeviceId);
        startActivity(intent);
    }

    /**
     * Sets the flags read by loadCallforwardingSetting and checkPrimaryNumberInMultiSim. Primary
     * number support is read only when multi-SIM is supported; otherwise it keeps its previous
     * value, false at the start.
     */
    private void supportCallforwarding() {

        Log.d(TAG, "supportCallforwarding()");
        isSupportCallForwarding = true;
        mSupportAuto = CallforwardingUtil.isSupportAutoCallForward(mDeviceId);
        mSupportMultiSim = Utilities.isSupportFeatureHost("support.callforward.multisim");
        if (mSupportMultiSim) {
            mIsSupportPrimaryNumber = Utilities.isSupportFeatureHost("support.callforward.primary");
        }
        Log.d(TAG, "mSupportAuto : " + mSupportAuto + ", mSupportMultiSim : " + mSupportMultiSim);
    }

    /**
     * Applies the first matching case of an ordered chain. Unsupported does nothing; a missing SIM
     * on either side hides the rows; a hidden-forwarding device also hides multi-SIM; active
     * number sync or Tshare hides the rows; multi-SIM support defers to controlMultiSimMenu;
     * otherwise the matching row is shown and enabled.
     */
    private void loadCallforwardingSetting() {

        Log.d(TAG, "loadCallforwardingSetting()");
        if (!isSupportCallForwarding) {
            Log.i(TAG, "Call forwarding is not supported.");
        } else if (!CallforwardingUtil.hasPhoneSIM(mDeviceId)
                || !CallforwardingUtil.getIsAttachedGearSim(getContext())) {
            Log.e(TAG, "Phone or Gear does not have SIM card.");
            showCallforwardingMenu(mSupportAuto, false);
        } else if (CallforwardingUtil.isHiddenCallforwarding(mDeviceId)) {
            Log.d(TAG, "Call forwarding menu is hidden for solis");
            showCallforwardingMenu(mSupportAuto, false);
            if (mSupportMultiSim) {
                showMultiSim(false);
            }
        } else if (CallforwardingUtil.hasNumberSyncFeature(mDeviceId)
                && CallforwardingUtil.isEnableNumberSync(getContext())) {
            Log.d(TAG, "Number sync is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
        } else if (CallforwardingUtil.isEnableTshare(getContext())) {
            Log.d(TAG, "Tshare is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
        } else if (mSupportMultiSim) {
            controlMultiSimMenu();
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            enableCallForwardingLayout(mSupportAuto, true);
        }
    }

    /**
     * Multi-SIM is offered only when the phone and wearable report equal MCC and MNC as judged by
     * compareValue; when they differ nothing is changed here. Once the row is shown, the stored
     * checked state decides whether doCheckMultiSim or checkPrimaryNumberInMultiSim sets the call
     * forwarding rows.
     */
    private void controlMultiSimMenu() {
        Log.d(TAG, "controlMultiSimMenu()");
        String hostMCC = CallforwardingUtil.getMCC();
        String hostMNC = CallforwardingUtil.getMNC();
        String wearableMCC = CallforwardingUtil.getWearableMCC(mDeviceId);
        String wearableMNC = CallforwardingUtil.getWearableMNC(mDeviceId);
        Log.d(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);
        Log.d(TAG, "wearableMCC : " + wearableMCC + ", wearableMNC : " + wearableMNC);

        if (CallforwardingUtil.compareValue(hostMCC, wearableMCC)
                && CallforwardingUtil.compareValue(hostMNC, wearableMNC)) {
            String hostDeviceCarrier = Utilities.getSupportFeatureHost(mDeviceId, "support.callforward.carrier");
            // For the carrier value "DT", equal phone and wearable numbers hide the call
            // forwarding rows; a null number on either side skips this step.
            if (hostDeviceCarrier != null && "DT".equals(hostDeviceCarrier)) {
                Log.d(TAG, "Host Device carrier is : " + hostDeviceCarrier);
                String hostPhoneNumber = CallforwardingUtil.getPhoneNumber(getContext());
                String wearableNumber = CallforwardingUtil.getWearableNumber(mDeviceId);
                if (wearableNumber != null && hostPhoneNumber != null && wearableNumber.equals(hostPhoneNumber)) {
                    Log.d(TAG, "DT carrier::between host and wearable number value is Same. So hide callforward layout");
                    showCallforwardingMenu(mSupportAuto, false);
                }
            }
            Log.d(TAG, "between host and wearable MCC, MNC values are Same. So show multisim layout");
            showMultiSim(true);
            // The stored multi-SIM choice restores the switch here, since the switch itself keeps
            // no state between views.
            if (CallforwardingUtil.getIsCheckedMultiSim(mDeviceId)) {
                doCheckMultiSim();
            } else {
                checkPrimaryNumberInMultiSim();
            }
        } else {
            Log.d(TAG, "between host and wearable MCC, MNC values are not Same. So hide multisim layout");
        }
    }

    /**
     * Reads the switch after the row click has toggled it. Turning on either applies at once, when
     * the popup was skipped before, or turns the switch back off and asks through
     * createMultiSimPopup. Turning off sends the off state and recomputes the call forwarding
     * rows.
     */
    private void onClickMultiSim() {
        Log.d(TAG, "onClickMultiSim() - mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());

        if (mMultiSimSwitch.isChecked()) {
            if (CallforwardingUtil.isSkippedMultiSimPopup(mDeviceId)) {
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(mDeviceId, true);
            } else {
                // The switch is held off until the user confirms in the popup, whose OK button
                // turns it on.
                mMultiSimSwitch.setChecked(false);
                createMultiSimPopup();
            }
        } else {
            mMultiSimSwitch.setChecked(false);
            CallforwardingUtil.sendMultiSimState(mDeviceId, false);
            checkPrimaryNumberInMultiSim();
        }
    }

    /**
     * OK applies multi-SIM: a ticked checkbox skips the popup next time, then the switch is set,
     * call forwarding is recomputed and the on state is sent. Cancel leaves the switch off, as
     * onClickMultiSim left it.
     */
    private void createMultiSimPopup() {
        Log.i(TAG, "createMultiSimPopup()");

        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.samsung_apps_notice));
        commonDialog.setMessage(getString(R.string.setting_multisim_popup_desc));

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isCheckedCB()) {
                    CallforwardingUtil.setSkipMultiSimPopup(mDeviceId);
                }
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(mDeviceId, true);
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Sets the switch with no side effects, since it has no listener, and then recomputes the call
     * forwarding rows from the new state.
     */
    private void doCheckMultiSim() {
        Log.d(TAG, "doCheckMultiSim()");
        mMultiSimSwitch.setChecked(true);
        checkPrimaryNumberInMultiSim();
    }

    /**
     * With primary number support, multi-SIM on shows the plain row enabled and multi-SIM off
     * shows the auto row. Without it, the auto flag picks the row and multi-SIM on dims it.
     * Example: no primary support, auto false, switch off and network state 2 gives the plain row
     * shown but dimmed.
     */
    public void checkPrimaryNumberInMultiSim() {
        Log.d(TAG, "checkPrimaryNumberInMultiSim() - mIsSupportPrimaryNumber : " + mIsSupportPrimaryNumber
                + ", mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        if (mIsSupportPrimaryNumber) {
            if (mMultiSimSwitch.isChecked()) {
                showCallforwardingMenu(false, true);
                enableCallForwardingLayout(false, true);
            } else {
                showCallforwardingMenu(true, true);
                // mobile network state 2 disables the call forwarding item
                if (mMobileNetworkState != 2) {
                    enableCallForwardingLayout(true, true);
                } else {
                    enableCallForwardingLayout(true, false);
                }
            }
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            if (mMultiSimSwitch.isChecked()) {
                enableCallForwardingLayout(mSupportAuto, false);
            } else {
                if (mMobileNetworkState != 2) {
                    enableCallForwardingLayout(mSupportAuto, true);
                } else {
                    enableCallForwardingLayout(mSupportAuto, false);
                }
            }
        }
    }

    /**
     * Once the user has agreed, the call forwarding screen opens directly. Before that, one reused
     * dialog asks for agreement, given the wearable number and the auto flag.
     */
    private void onClickCallForwarding() {
        Log.d(TAG, "onClickCallForwarding()");
        if (CallforwardingUtil.getCallForwardingAgreeState(mDeviceId)) {
            CallforwardingUtil.launchCallforwardingLayout(getContext());
        } else {
            if (mCallforwardingDialog == null) {
                mCallforwardingDialog = new CallforwardingDialog();
            }
            mCallforwardingDialog.showAgreeCallForwardingPopup(getContext(),
                    mDeviceId, mSupportAuto, CallforwardingUtil.getWearableNumber(mDeviceId));
        }
    }

    /**
     * Keeps at most one of the two call forwarding rows visible. Auto shows only the auto row;
     * manual shows only the plain row and hides the auto sub text; not visible hides both. The
     * divider follows the social network row.
     */
    public void showCallforwardingMenu(boolean isSupportAuto, boolean visible) {
        Log.d(TAG, "showCallforwardingMenu() - visible : " + visible + ", isSupportAuto : " + isSupportAuto);
        if (visible) {
            if (isSupportAuto) {
                mCallforwardingMenu.setVisibility(View.GONE);
                mAutoCallforwardingMenu.setVisibility(View.VISIBLE);
                if (mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                    showCallforwardingLine(true);
                } else {
                    showCallforwardingLine(false);
                }
            } else {
                mCallforwardingMenu.setVisibility(View.VISIBLE);
                if (mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                    showCallforwardingLine(true);
                } else {
                    showCallforwardingLine(false);
                }
                mAutoCallforwardingMenu.setVisibility(View.GONE);
                showSubCallForwardLayout(false);
            }
        } else {
            mCallforwardingMenu.setVisibility(View.GONE);
            mAutoCallforwardingMenu.setVisibility(View.GONE);
            showSubCallForwardLayout(false);
        }
    }

    /**
     * Shows the auto row's on or off sub text from the stored switch state and updates the
     * divider, or hides the sub text.
     */
    private void showSubCallForwardLayout(boolean visible) {
        Log.d(TAG, "showSubCallForwardLayout() - visible : " + visible);
        if (visible) {
            boolean isSwitchedAuto = CallforwardingUtil.getIsCheckedAutoCallForward(mDeviceId);
            Log.d(TAG, "isSwitchedAuto : " + isSwitchedAuto);
            if (isSwitchedAuto) {
                mAutoCallforwardingLayout.setSubText(getContext().getResources().getString(R.string.on_text));
            } else {
                mAutoCallforwardingLayout.setSubText(getContext().getResources().getString(R.string.off_text));
            }
            mAutoCallforwardingLayout.setSubTextVisibility(View.VISIBLE);
            if (mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                showCallforwardingLine(true);
            } else {
                showCallforwardingLine(false);
            }
        } else {
            mAutoCallforwardingLayout.setSubTextVisibility(View.GONE);
        }
    }

    /**
     * Enables or dims the row chosen by isSupportAuto and leaves the other row as it was. Enabling
     * sets the normal icon and a new click listener; disabling sets the dim icon and removes the
     * listener, so taps do nothing.
     */
    private void enableCallForwardingLayout(boolean isSupportAuto, boolean enabled) {
        Log.d(TAG, "enableCallForwardingLayout() - isSupportAuto : " + isSupportAuto + ", enabled : " + enabled);
        if (isSupportAuto) {
            mAutoCallforwardingLayout.setEnabled(enabled);
            if (enabled) {
                ((ImageView) mAutoCallforwardingMenu.findViewById(R.id.Menu_Icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mAutoCallforwardingMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Settings Tab Menu :: onClick");
                        // ga log
                        new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                                .setExtra("Auto call forwarding").buildAndSend();
                        onClickCallForwarding();
                    }
                });
            } else {
                ((ImageView) mAutoCallforwardingMenu.findViewById(R.id.Menu_Icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);
                mAutoCallforwardingMenu.setOnClickListener(null);
            }
        } else {
            mCallforwardingMenu.setEnabled(enabled);
            if (enabled) {
                ((ImageView) mCallforwardingMenu.findViewById(R.id.Menu_Icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mCallforwardingMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Settings Tab Menu :: onClick");
                        // ga log
                        new LoggerUtil.Builder(getActivity().getApplicationContext(), "G303")
                                .setExtra("Call forwarding").buildAndSend();
                        onClickCallForwarding();
                    }
                });
            } else {
                ((ImageView) mCallforwardingMenu.findViewById(R.id.Menu_Icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);
                mCallforwardingMenu.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onChanged(boolean available) {
        // Update availability is only logged here; the badge is refreshed through the
        // UpdateCheckListener instead.
        Log.d(TAG, "onChanged [" + available + "]");    }

    /**
     * Builds a version description. Under the new update logic, any install that did not come from
     * the Play Store counts as server-updated; under the old logic CommonUtils.isSamsungDevice
     * decides. Server-updated builds get the update or latest string; others join the manager and
     * plugin version names with an underscore, such as 2.1_2.3.
     */
    public void setVersionName() {
        boolean samsungServer = false;

        if (CommonUtils.istUHMWithNewUpdateLogic(getContext())) {
            samsungServer = !CommonUtils.isInstallFromPlaystore(getContext());
            Log.d(TAG, "setVersionName, new tUHM update logic, that's why samsungServer [" + samsungServer + "]");
        } else {
            samsungServer = CommonUtils.isSamsungDevice();
            Log.d(TAG, "setVersionName, old tUHM update logic, that's why samsungServer [" + samsungServer + "]");
        }

        String latest;
        if (samsungServer) {
            if (ApplicationUpdateSubscriber.getInstance().isExistGMUpdate()) {
                latest = getContext().getString(R.string.update_the_latest_version);
            } else {
                latest = getContext().getString(R.string.latest_version);
            }
        } else {
            String UHMVersion = Utilities.getpackageVersionName(getContext(), "com.samsung.android.app.watchmanager");
            String PluginVersion = Utilities.getpackageVersionName(getContext(), getContext().getPackageName());
            latest = UHMVersion + "_" + PluginVersion;
        }

    }

    /**
     * Starts from the disconnected text. When connected, type 1 and type 2 replace it, and any
     * other type keeps the disconnected text.
     */
    private void setConnectionsGroupLayoutSubText(boolean isConnected) {
        Resources res = getActivity().getResources();
        String subText = res.getString(R.string.settings_sbody_disconnected);

        if (isConnected) {
            int connType = getConnectionType(mDeviceId);
            switch (connType) {
                case 1:
                    subText = res.getString(R.string.tv_bt_or_scs_text);
                    break;
                case 2:
                    subText = res.getString(R.string.settings_sbody_remotely_connected);
                    break;
                default:
                    break;
            }
        }
        mConnectionsMenu.setSubText(subText);
    }

    private int getConnectionType(String deviceId) {
        int connType = HostManagerUtils.getConnectedType(deviceId);
        return connType;
    }

    /**
     * Opens the system lock type chooser. When smart lock is already active and the switch is on,
     * no extra is added; otherwise a turn-on or turn-off extra set to true matches the switch.
     */
    public void onChangeAutolockSwitch() {
        Log.d(TAG, "onChangeAutolockSwitch:isChecked=" + mAutoLockSwitch.isChecked());

        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(cn);
        Log.d(TAG, "isSmartLock() :: " + isSmartLock());
        Log.d(TAG, "mAutoLockSwitch.isChecked() :: " + mAutoLockSwitch.isChecked());
        if (isSmartLock() && mAutoLockSwitch.isChecked()) {
            Log.d(TAG,
                    "onChangeAutolockSwitch isSmartLock and mAutoLockSwitch are true need to launch the verifer screen");
        } else {
            intent.putExtra(mAutoLockSwitch.isChecked() ? "turn-on" : "turn-off",
                    true);
        }

        // NEW_TASK lets the settings screen start as its own task, and CLEAR_TOP brings an
        // existing instance of it to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Smart lock means a secure lock screen whose stored password quality equals the factory's
     * smart unlock value or KITKAT_SMART_UNLOCK. An insecure lock, or one whose security cannot be
     * read, reports false.
     */
    private Boolean isSmartLock() {
        Log.i(TAG, "isSmartLock()");
        Boolean isSmartLock = false;
        if (isSecure()) {
            int checkVal = getKeyguardStoredPasswordQuality();
            Log.d(TAG, "PasswordQuality :" + getKeyguardStoredPasswordQuality());
            if (checkVal == DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() || checkVal == KITKAT_SMART_UNLOCK) {
                Log.d(TAG, "lock type = smart unlock!!!!!");
                isSmartLock = true;
            }
        }
        Log.d(TAG, "isSmartLock : " + isSmartLock);
        return isSmartLock;
    }

    /**
     * A second password quality value that isSmartLock accepts as smart unlock, besides the
     * factory value.
     */
    private static final int KITKAT_SMART_UNLOCK = 37120;

    /**
     * Reaches the platform lock utilities by reflection; from M on, isSecure takes the current
     * user id. Any failure in lookup, construction or invocation is caught and logged, and the
     * method returns false.
     */
    private boolean isSecure() {
        boolean ret = false;
        try {
            Class<?> lockPatternUtilsCls = Class
                    .forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> lockPatternUtilsConstructor = lockPatternUtilsCls
                    .getConstructor(Context.class);
            Object lockPatternUtils = lockPatternUtilsConstructor.newInstance(getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method isSecureMethod = lockPatternUtils.getClass().getMethod("isSecure", Integer.TYPE);
                ret = (Boolean) isSecureMethod.invoke(lockPatternUtils, UserHandleFactory.get().myId());
                Log.d(TAG, "isSecure : " + ret);
            } else {
                Method isSecureMethod = lockPatternUtils.getClass().getMethod("isSecure");
                ret = (Boolean) isSecureMethod.invoke(lockPatternUtils);
                Log.d(TAG, "isSecure : " + ret);
            }
        } catch (Exception e) {
            Log.e("test", "set lock screen to NONE failed", e);
        }
        return ret;
    }

    private int getKeyguardStoredPasswordQuality() {
        int PasswordQuality = LockPatternFactory.get().getKeyguardStoredPasswordQuality(getContext());
        Log.d(TAG, "getKeyguardStoredPasswordQuality : " + PasswordQuality);
        return PasswordQuality;
    }

    /**
     * Decides whether the auto lock row is enabled. Missing policy classes (NoClassDefFoundError)
     * disable and uncheck it and end the method. Otherwise it reads the password quality demanded
     * by known email policy admins and one device management admin; each must be 0 or the smart
     * unlock value for the row to stay enabled.
     */
    private void AutoLockEnable() {
        Log.i(TAG, "AutoLockEnable()");
        Boolean supportSdPolicies = false;
        try {
            supportSdPolicies = DevicePolicyManagerFactory.get().supportSdPolicies(getContext());
        } catch (NoClassDefFoundError e) {
            mAutoLayout.setEnabled(false);
            mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
            mAutoLockSwitch.setChecked(false);

            e.printStackTrace();
            return;
        }
        DevicePolicyManager mDPM = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (mDPM != null) {
            List<ComponentName> adminList = mDPM.getActiveAdmins();
            int emailquality = 0;
            int threelmquality = 0;
            if (adminList != null) {
                try {
                    if (!adminList.isEmpty()) {
                        // Each active admin is matched by class name; when several email admins
                        // match, the last one wins because each match overwrites emailquality.
                        for (ComponentName admin : adminList) {
                            Log.d(TAG, "Autolock EAS before check admin ClassName : " + admin.getClassName());
                            if ("com.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName()) || "com.samsung.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName()) ||
                                    "com.samsung.android.email.provider.SecurityPolicy$PolicyAdmin".equals(admin.getClassName())) {
                                Log.d(TAG, "Autolock EAS check admin ClassName : " + admin.getClassName());
                                emailquality = mDPM.getPasswordQuality(admin);
                                Log.d(TAG, "Autolock getPasswordQuality : " + emailquality);
                            }

                            // This admin's quality is raised to at least PASSWORD_QUALITY_NUMERIC,
                            // so when it is present its quality is never 0; a reported 0, for
                            // example, becomes NUMERIC (0x20000).
                            if ("com.threelm.dm.DeviceAdminComponent$DeviceAdministrationChangesReceiver".equals(admin.getClassName())) {
                                threelmquality = mDPM.getPasswordQuality(admin);
                                if (threelmquality < DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                                    threelmquality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                                }
                                Log.d(TAG, "Autolock EAS check admin threelmquality : " + threelmquality);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "Autolock value _ PASSWORD_QUALITY_SMARTUNLOCK : " + DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK());
            // When ro.crypto.default.encrypted is true, the encryption checks are skipped and only
            // the admin qualities count. Elsewhere the row needs no storage card encryption
            // requirement, encryption not active, no SD policies and both qualities allowed; a
            // ro.crypto.state of "encrypted", for example, disables it.
            if (getLOSStatus()) {// LOS Devices
                if (((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() == emailquality) || (0 == emailquality))
                        && (((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() == threelmquality) || (0 == threelmquality)))) {
                    Log.d(TAG, "Autolock Enabled. emailquality  " + emailquality + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(true);
                    mAutoLayout.setSubText(R.string.setting_screen_lock_desc);
                } else {
                    Log.d(TAG, "Autolock Disabled. emailquality  " + emailquality + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(false);
                    mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
                    mAutoLayout.setChecked(false);
                }
            } else if (!DevicePolicyManagerFactory.get().getRequireStorageCardEncryption(mDPM, null)
                    && (getEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) && !supportSdPolicies && ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() == emailquality) || (0 == emailquality))
                    && ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() == threelmquality) || (0 == threelmquality))) {
                Log.d(TAG, "Autolock Enabled. emailquality  " + emailquality + "threelmquality  " + threelmquality);
                mAutoLayout.setEnabled(true);
                mAutoLayout.setSubText(R.string.setting_screen_lock_desc);
            } else {
                Log.d(TAG, "Autolock Disabled. emailquality  " + emailquality + "threelmquality  " + threelmquality);
                mAutoLayout.setEnabled(false);
                mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
                mAutoLayout.setChecked(false);
            }
        }
        Log.i(TAG, "AutoLockEnable() ends");
    }

    /**
     * Maps ro.crypto.state, ignoring case: "encrypted" to ACTIVE, "unsupported" to UNSUPPORTED,
     * and anything else, including the default "unencrypted", to INACTIVE.
     */
    private int getEncryptionStatus() {
        Log.i(TAG, "getEncryptionStatus()");
        int status;
        String encryption_status = SystemPropertyFactory.getAndroidSystemProperty().get("ro.crypto.state", "unencrypted");
        if ("encrypted".equalsIgnoreCase(encryption_status)) {
            status = DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
        } else if ("unsupported".equalsIgnoreCase(encryption_status)) {
            status = DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
        } else {
            status = DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE;
        }
        return status;
    }

    /**
     * True only when ro.crypto.default.encrypted is "true" in any case; a missing property reads
     * as "false".
     */
    private boolean getLOSStatus() {
        String LOS_status = SystemPropertyFactory.getAndroidSystemProperty().get("ro.crypto.default.encrypted", "false");
        if ("true".equalsIgnoreCase(LOS_status)) {
            return true;
        }
        return false;
    }

    /**
     * A granted permission opens the safety screen at once. Otherwise, if the system says a
     * rationale should be shown, a dialog explains and requests on OK; if not, the request is made
     * directly. Both requests use code 127, which onRequestPermissionsResult matches.
     */
    public void checkForWriteContactsPermission() {
        Log.d(TAG, "inside checkForWriteContactsPermission()");
        if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            onClickSafetyAssistance();
        } else {
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted.Lets request");
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CONTACTS)) {
                showAlertDialog(127);
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, 127);
            }
        }
    }

    /**
     * The first screen is used only when the wearable's release version is not "solis" and the
     * device check passes; every other case opens the alternative screen.
     */
    public void onClickSafetyAssistance() {
        LoggerUtil.insertLog(getContext(), "G029", "Send SOS messages");
        if (!HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")
                && Utilities.isGearVP1(getContext())) {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class);
        } else {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
        }
    }

    /**
     * Only status 127 gets a message and an OK listener; any other status leaves the message null
     * and OK without a listener. Cancel only dismisses the dialog.
     */
    private void showAlertDialog(int status) {
        Log.d(TAG, "showAlertDialog() status:" + status);

        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        switch (status) {
            case 127:
                message = "Need Contacts permission.";
                break;
        }
        commonDialog.setMessage(message);

        switch (status) {
            case 127:
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, 127);
                    }
                });
                break;
        }

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (getContext() != null)
                    Log.d(TAG, "Clicked cancel on exception dialog");
            }
        });
    }

    /**
     * Results for other request codes are ignored. An empty grant array, which the platform passes
     * when the request is interrupted, counts as denied and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResult) {
        if (request == 127) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: granded");
                onClickSafetyAssistance();
            } else {
                Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_LONG).show();
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: denied");
            }
        }
    }

    /**
     * Saturation 0 turns the icon grey; updateMenuStatus applies this to disabled rows.
     */
    public void setGrayScale(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
    }

    /**
     * A reset ColorMatrix is the identity, so this filter undoes setGrayScale.
     */
    public void setOriginalScale(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
    }

    /**
     * Reports whether the package manager knows the package; a NameNotFoundException means it is
     * not installed.
     */
    private boolean checkInstalledPackage(String packagename) {
        try {
            getContext().getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Cannot find a package name " + packagename);
        }
        return false;
    }

    /**
     * The row appears when the companion package is installed, titled with its label, or otherwise
     * when the "enable" flag in its private preferences file is true. The icon passed is always
     * null, so the default icon with zero padding is used. When not supported, nothing is hidden
     * here.
     */
    private void UpdateSamsungPay() {
        Context context = getActivity();
        boolean isSupportSamsungpay = false;
        boolean existGearCompanion = CommonUtils.isExistPackage(context, "com.samsung.android.samsungpay.gear");
        Drawable samsungpaygearIcon = null;
        String samsungpaygearTitle = null;
        if (existGearCompanion) {
            samsungpaygearTitle = CommonUtils.getLabelPackage(context, "com.samsung.android.samsungpay.gear");
        }

        if (existGearCompanion) {
            isSupportSamsungpay = true;
        } else {
            SharedPreferences prefs = context.getSharedPreferences("PrefSamsungPay", Context.MODE_PRIVATE);
            isSupportSamsungpay = prefs.getBoolean("enable", false);
        }

        Log.d(TAG, "UpdateSamsungPay " + isSupportSamsungpay);

        if (isSupportSamsungpay) {
            showSamsungPay(samsungpaygearTitle, samsungpaygearIcon);
        }

    }

    /**
     * Shows the store row's update badge only when connected over connection type 1 with a
     * non-zero update count and the badge flag set; otherwise the badge is hidden and its click
     * listener removed. Count 1 uses the single-update text; count 3 formats the multi text with
     * 3.
     */
    private void refreshAdapter() {
        Log.d(TAG, "refreshAdapter()");
        if (getActivity() != null) {
            final int count = AppUpdateCheckSettings.getAppsForUpdate(getActivity());
            boolean res = AppUpdateCheckSettings.getUpdateBadgeFlag(getActivity());
            boolean isconnect = ConnectionManager.getInstance().getConnectionStatus();
            final int connectType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(getActivity()));
            if (mSamsungGalaxyAppsMenu_Badge != null && mSamsungGalaxyAppsMenu_Badge_Text != null) {
                if (isconnect && connectType == 1) {
                    if (count != 0 && res) {
                        mSamsungGalaxyAppsMenu_Badge.setVisibility(View.VISIBLE);
                        Log.d(TAG, "set update Badge to visible. :" + mSamsungGalaxyAppsMenu_Badge.getVisibility());
                        Log.d(TAG, "count = " + count);
                        if (count == 1) {
                            mSamsungGalaxyAppsMenu_Badge_Text.setText(R.string.update_noti_badge_single);
                        } else {
                            mSamsungGalaxyAppsMenu_Badge_Text.setText(String.format(getContext().getString(R.string.update_noti_badge_multi), count));
                        }
                        // Tapping the badge clears the badge flag, the tip flag and the app name
                        // in the "pmsharedprefernece" file, opens the store's update page and
                        // notifies every update listener.
                        mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "Badge Click!");
                                SharedPreferences.Editor prefEdit = getActivity().getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit();
                                prefEdit.putBoolean("update_badge_flag", false);
                                prefEdit.putBoolean("app_update_tip_show", false);
                                prefEdit.putString("app_update_app_name", null);
                                if (prefEdit.commit()) {
                                    Log.d(TAG, "Badge Click and success commit.");
                                }
                                PMRenewalAppStore.openDetailPage(getContext(), 8, null, null, null, null);
                                AppUpdateCheckSettings.notifyAllListener(true);
                            }

                        });
                    } else {
                        Log.d(TAG, "set update Badge to invisible.");
                        mSamsungGalaxyAppsMenu_Badge.setVisibility(View.GONE);
                        mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(null);
                    }
                } else {
                    mSamsungGalaxyAppsMenu_Badge.setVisibility(View.GONE);
                    mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Shows the section divider when any of the six rows is visible; this method never hides it.
     */
    private void setDividerCondition() {
        if (mAutoLockMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        } else if (mESimMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        } else if (mMultiSimMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        } else if (mCallforwardingMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        } else if (mAutoCallforwardingMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        } else if (mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
            getActivity().findViewById(R.id.quickmessagesSectionDivider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the fragment through a WeakReference and returns early once it has been collected.
     */
    private class AppInfoChangedHandler extends Handler  {
        private final WeakReference<HMSettingTab> mActivity;

        public AppInfoChangedHandler(HMSettingTab activity) {
            mActivity = new WeakReference<HMSettingTab>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMSettingTab activity = mActivity.get();
            if (activity == null) {
                Log.e(TAG, "AppInfoChangedHandler handleMessage() activity is finishing...");
                return;
            }
            Log.i(TAG, "AppInfoChangedHandler() - " + msg.what);
            if (activity != null) {
                switch (msg.what) {
                    // Message 9001 tells every update-check listener that data changed; other
                    // codes are ignored.
                    case 9001:
                        AppUpdateCheckSettings.notifyAllListener(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Receives the result of the SOS info request made in onStart. For message 7051 with solution
     * name "adt", the install and availability ints are written to system settings, with 0 used
     * when a value is absent.
     */
    private Handler mSafetyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Motion StartHandler");
            switch (msg.what) {
                case 7051: {
                    Bundle stats = new Bundle();
                    stats = msg.getData();
                    String SOS_Solution = stats.getString("Solution_name");
                    int Solutioninfo_install = stats.getInt("Solution_info_install", 0);
                    int Solutioninfo_available = stats.getInt("Solution_info_available", 0);
                    Log.d(TAG, "SOS_Solution : " + SOS_Solution);

                    // A missing solution name, or any name other than "adt" in any case, leaves
                    // the stored settings untouched.
                    if (SOS_Solution != null) {
                        if (SOS_Solution.equalsIgnoreCase("adt")) {
                            // From M on, the host manager provider's Settings class writes the
                            // value; before M, the platform's Settings.System is used directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_available_pref",
                                        Solutioninfo_available);
                            } else {
                                android.provider.Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_available_pref",
                                        Solutioninfo_available);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_install_pref",
                                        Solutioninfo_install);
                            } else {
                                android.provider.Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_install_pref",
                                        Solutioninfo_install);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
