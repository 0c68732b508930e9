/*
 * Settings screen for the connected wearable, built as a fragment that reads the device's setup,
 * status and app list from the HostManagerInterface singleton, fills many setting rows, and shows
 * or hides them by host and wearable feature flags and by connection state. onActivityCreated
 * binds views and listeners and runs the capability checks. onResume rebuilds the double-press app
 * list and calls loadSetting, which ends in setMenuVisibleState. The connection listener and
 * mSettingsHandler then keep the rows in step with connect, disconnect and pushed wearable
 * messages. User changes are stored as host-manager preferences and sent to the wearable with
 * sendJSONDataFromApp under numeric message codes.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.Navigator.IntentHandler;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.connection.SCSConnectionManager;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithCheckboxItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.ActivationFirstActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subscribes to ApplicationUpdateSubscriber in onCreateView and unsubscribes in onDestroy, so
 * onChanged can refresh the version subtext while the fragment is alive. Most fields are declared
 * near the end of the class and are filled by onActivityCreated.
 */
public class HMSettingActivity extends BaseFragment implements IApplicationUpdateListener{
    /**
     * The COMMON_INDEX constants serve two roles: list positions in the mobile network dialog, and
     * display-type selectors in setIntValueSubtext and setMotionSubText, where FOUR selects the
     * wakeup row.
     */
    public static final int COMMON_INDEX_FIVE = 5 ;
    public static final int COMMON_INDEX_FOUR = 4;
    private static final int COMMON_INDEX_ONE = 1;
    private static final int COMMON_INDEX_THREE = 3;
    private static final int COMMON_INDEX_TWO = 2;
    private static final int COMMON_INDEX_ZERO = 0;
    public static final String INPUT_METHOD_TEMPLATE = "Templates";
    /**
     * isSmartLock accepts this password-quality value as smart unlock, in addition to the value
     * DevicePolicyManagerFactory reports.
     */
    private static final int KITKAT_SMART_UNLOCK = 0x9100;
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    public static final String PACKAGE_NAME_PHONE = "com.android.phone";

    public static final String PACKAGE_NAME_SAFETY_ASSURANCE = "com.sec.android.app.safetyassurance";

    public static final String PACKAGE_NAME_SETTING = "com.android.settings";
    public static final String PACKAGE_NAME_TEXT_TEMPLATES = "com.samsung.accessory.saproviders";

    /**
     * Settings.System key for the reply choice. loadSetting reads it, and textInputMethodObserver
     * watches it to refresh the text input subtext (0 to 3).
     */
    public static final String REPLY_CHOICE_VALUE = "reply_choice_value";
    /**
     * This key and USER_AGREE_TO_USE_LOCATION_SERVICE are read by loadSetting to decide the safety
     * subtext, and are written to 0 when the feature is off.
     */
    public static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    public static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
    /**
     * Wakeup values carried by message 4002: 1 is stored as "on" with preference "0", 2 as "on1"
     * with preference "1", and anything else as "off".
     */
    private static final int WAKEUPGESTURE_CLOCK = 1;
    private static final int WAKEUPGESTURE_LASTVIEWSCREEN = 2;
    public static final String TAG = HMSettingActivity.class.getSimpleName();
    /**
     * Parsed from the "send_help_pref" preference in loadSetting. An empty string becomes 0; only
     * 1 counts as enabled. Because it is static, every instance shares it.
     */
    private static int mSendHelpPrefShared=0;
    /**
     * The selected double-press app's name, package and class are shared across methods as
     * statics. getPowerKeyDoublePressingValue and getWappListIndex set the package and class,
     * getWappListString overwrites all three from the list entry, and
     * changePowerKeyDoublePressingNameSubText shows the name.
     */
    public static String mAppName = null;
    private static String mPackageName = null;
    private static String mClassName = null;
    private boolean isSupportDirectShare;
    private boolean isSupportESIMActivation;
    /**
     * Mobile network mode: 0 auto, 1 always on, 2 always off, matching the dialog order and
     * setMobileNetworkSubText. While it is 2 and voice call forwarding is supported, the call
     * forwarding row is disabled.
     */
    private static int mMobileNetworkSelected = 0;
    private Context mContext = null;
    private DeviceInfo mDeviceInfo = null;
    private DeviceInfo mHostStatus = null;
    private SettingsSetup mSettingsSetup = null;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Double-press candidate list: the device's apps with widgets removed, plus synthetic "none",
     * optional "lastapp" and "recent" entries at the front. Positions in this list are the indexes
     * used by getWappListIndex and getWappListString.
     */
    private ArrayList<MyAppsSetup> mWappItemsList = null;

    /**
     * Names of flags in the PREF_SETTING shared-preferences file. When one is true, the matching
     * confirmation dialog is skipped.
     */
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
    private static final String PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN = "PrefMultiSimDoNotAgain";
    private static final String PREF_ITEM_MOBILE_NETWORK_DIALOG_DO_NOT_AGAIN = "PrefMobileNetworkDoNotAgain";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    /**
     * Request code for the account sign-in activity launched by launchSamsungAccountSignalHandler.
     * -1 equals Activity.RESULT_OK.
     */
    private static int REQUEST_CODE_SA_SIGNIN = 1999;
    private static int RESULT_OK_SA_SIGNIN =-1;

    /**
     * Id of the current wearable, read in onActivityCreated and re-read by
     * getPowerKeyDoublePressingValue. It keys every preference read, write and JSON send in this
     * class.
     */
    private String mDeviceId;

    /**
     * Set only by loadSetting. onClickSafetyAssistance and onClickBackupResoreOpen use it, so it
     * is null until onResume has run loadSetting.
     */
    private String mBTAddress = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        ApplicationUpdateSubscriber.getInstance().subscribe(this);
        View mRootview = inflater.inflate(R.layout.activity_hostmanager_setting, container, false);
        return mRootview;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // mContext must be set first: the list entries below, the receiver and observer
        // registration, and nearly every helper use it.
        mContext = getActivity();

        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "mDeviceID : " + mDeviceId);
        mHostManagerInterface = HostManagerInterface.getInstance();

        // When the interface is null, mSettingsSetup and mWappItemsList stay null, and later steps
        // must cope with that.
        if(mHostManagerInterface != null)
        {
            try
            {
                // One handler receives both settings and app-list callbacks and tells them apart
                // by msg.what. onDestroy detaches it again.
                mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
                mHostManagerInterface.setMyAppsSetupListener(mSettingsHandler);
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
                mWappItemsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
                if (mWappItemsList != null) {
                    Log.d(TAG, "mWappItemsList_SIZE : " + mWappItemsList.size());
                    // Widgets are removed before the synthetic entries are inserted, so the front
                    // of the list is never touched by the removal loop.
                    removeWidgetFromDoublePressingList();
                    // Each add(0, ...) pushes earlier entries right, so the final order is none,
                    // lastapp (if supported), recent, then the apps. For example, apps [A, B] with
                    // last-app support become [none, lastapp, recent, A, B]. The class names
                    // "none", "lastapp" and "recent" match what getPowerKeyDoublePressingValue
                    // assigns, so getWappListIndex can find them.
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_recent_apps), "", "recent", "",
                            "", false, false, false, "0.0.1", "WATCH_APP", false, false, false, false));
                    if (Utilities.isSupportFeatureWearable(mDeviceId, "support.doublepressing.lastapp")
                            && Utilities.isSupportFeatureHost("support.doublepressing.lastapp")) {
                        mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_last_app), "", "lastapp", "",
                                "", false, false, false, "0.0.1", "WATCH_APP", false, false, false, false));
                    }
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_none2), "", "none", "", "", false,
                            false, false, "0.0.1", "WATCH_APP", false, false, false, false));
                    Log.d(TAG, "after add 2 mWappItemsList_SIZE : " + mWappItemsList.size());
                }
                Log.d(TAG, "ends getting app list");
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        // Adds turn-screen-on, dismiss-keyguard and show-when-locked window flags. onPause and
        // onStop clear them again.
        unlockScreen();
        // Each row is looked up on the hosting activity's view tree. findViewById returns null
        // when an id is absent, and later calls on that row would then throw.
        mSafetyAssistanceLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.SafetyAssistanceLayout);
        mPowerLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingPowerLinear);
        mTextInputLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingTextinputLinear);
        mTextManagementLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingTextmanageLayout);
        mAppSettingsLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.AppSettings);
        mAppSettingsDivider  = getActivity().findViewById(R.id.AppSettingsDivider);
        mTTSLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.TTSLinear2);
        mMobileNetworkDivider = getActivity().findViewById(R.id.mobileNetworkDivider);
        mThreeGLayout = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.threeGSettingLinear);
        mWakeupLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingWakeupLinear);
        mMobileNetworkLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.mobileNetworkLinear);
        mCallForwardingLayout = (SettingSingleTextItem)getActivity().findViewById(R.id.CallForWardingLinear);
        mAutoCallForwardingLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.AutoCallForwardingLinear);
        mIncomingCallLayout = (SettingDoubleTextWithCheckboxItem)getActivity().findViewById(R.id.WatchSettingsCallsControl);
        mCallMultiSimLayout = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.CallMultiSimLayout);
        mVersionLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingsGearManagerVersion);
        mSimActivationDivider  = getActivity().findViewById(R.id.SimActivationDivider);
        mSimActivation =  (SettingDoubleTextItem) getActivity().findViewById(R.id.SimActivation);
        mCallForWardingCategory = (SettingDividerTextItem)getActivity().findViewById(R.id.CallForWardingCategory);
        mTextInputCategory = (SettingDividerTextItem)getActivity().findViewById(R.id.SettingTextinputCategory);
        mNetworkCategory = (SettingDividerTextItem)getActivity().findViewById(R.id.threeGSettingConnectionTitle);
        mManageApplicationLinear = (SettingSingleTextItem)getActivity().findViewById(R.id.manage_applications_linear);
        mPowerDivider   = getActivity().findViewById(R.id.PowerDivider);
        mWakeupDivider = getActivity().findViewById(R.id.viewPalmOver);
        mThreeGDivider  = getActivity().findViewById(R.id.ThreeGDivider);
        mScreenLockDivider  = getActivity().findViewById(R.id.ScreenLockDivider);
        mSafetyDivider  = getActivity().findViewById(R.id.SafetyDivider);
        mTextTemplatesDivider = getActivity().findViewById(R.id.TextTemplatesDivider);
        mTTSDivider = getActivity().findViewById(R.id.TTSDivider);
        mMultiSimDivider = getActivity().findViewById(R.id.MultiSimDivider);
        AutoUpdateSetting = (SettingDoubleTextItem) getActivity().findViewById(R.id.AutoUpdateSetting);
        AutoUpdateNotificationSetting = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.AutoUpdateNotificationSetting);
        AutoUpdateSettingDivider = getActivity().findViewById(R.id.AutoUpdateSettingDivider);
        AutoUpdateNotificationSettingDivider = getActivity().findViewById(R.id.AutoUpdateNotificationSettingDivider);
        // The app settings subtext is a comma-joined list from getApplistString, so it is kept to
        // one line and ellipsized at the end.
        mAppSettingsLayout.setSubTextLine(1);
        mAppSettingsLayout.setEllipsize(TextUtils.TruncateAt.END);
        mBackgroundDataLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.BackgroundData);
        mBackgroundDataDivider = getActivity().findViewById(R.id.BackgroundDataDivider);
        // Each tap rebuilds the popup, so option labels and the highlighted index reflect the
        // current state. The dpToPx offsets place it relative to the tapped row, and the negative
        // y moves it upward.
        AutoUpdateSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final  View v) {
                createAutoUpdateOptinsPopUp();
                mAutoUpdateOptionsPopUpWindow.showAsDropDown(v, dpToPx(14),
                        dpToPx(-60));
            }
        });
        AutoUpdateSetting.setSubTextColor(getResources().getColor(R.color.normal_text_color));
        // Sets the notification switch from the stored preference before its click listener is
        // attached.
        updateAutoUpdateNotificationStatus();
        AutoUpdateNotificationSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final  View v) {
                try {
                    onClickAutoUpdateNotificationSetting(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        Locale current = getResources().getConfiguration().locale;
        mLocale = current.toString();
        Log.d(TAG, "onActivityCreated current locale : " + mLocale);

        // When isChinaModel() is true, the 3G row gets an alternate subtitle resource.
        if (isChinaModel()) {
           mThreeGLayout.setSubText(R.string.threeg_connection_subtitle_chn);
        }
        mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        Log.d(TAG, "mDeviceName : " + mDeviceName);
        Log.d(TAG,"Gear2 or Gear2 Solo Homepressing double displayed");
        mPowerLayout.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        mPowerLayout.setText(R.string.setting_home_key_double_pressing);
        setVersionName();
        // The receiver listens for two actions but does not tell them apart. Only senders holding
        // the given permission can deliver to it. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
        mSafetyBroadcastReceiver = new SafetyBroadcastReceiver();
        getActivity().registerReceiver(mSafetyBroadcastReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // Watches the reply-choice setting, including descendant URIs, so the text input subtext
        // follows changes made outside this screen. onDestroy unregisters it through mContext.
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(REPLY_CHOICE_VALUE), true, textInputMethodObserver);

        mPowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.insertLog(mContext, "G029", "Double pressing power key");
                Navigator.startSecondLvlFragment(mContext, HMDoublePressKey.class);
            }
        });


        // mDeviceInfo and mHostStatus are fetched only now, so the capability checks that follow
        // depend on this call having succeeded.
        if (mHostManagerInterface != null) {
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mDeviceId);
            mHostStatus = mHostManagerInterface.getHostStatus();
        }

        String deviceModelNumber = null;
        boolean isSupportBnR = false;
        if (mDeviceInfo != null) {
            deviceModelNumber = mDeviceInfo.getModelNumber();
            isSupportBnR = "true".equalsIgnoreCase(mDeviceInfo.getDeviceFeature().get("support.backuprestore"));
        }
        mBackupRestoreLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.WatchSettingsAccountBackup);
        mViewBnR = getActivity().findViewById(R.id.viewBnR);
        Log.d(TAG,"device model number :: "+deviceModelNumber);
        //Making backup restore item gone based on the device
        if ((deviceModelNumber != null) && (!isSupportBnR)) {
            Log.d(TAG,"Making the backup restore visibility gone as this device does not support this feature");
            mViewBnR.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.GONE);
        }

        isSupportESIMActivation = Utilities.isSupportFeatureWearable(mDeviceId , "support.esim.activation");
        Log.d(TAG, "support.esim.activation = " + isSupportESIMActivation);
        if (isSupportESIMActivation){
            mSimActivationDivider.setVisibility(View.VISIBLE);
            mSimActivation.setVisibility(View.VISIBLE);
        }
        else {
            mSimActivationDivider.setVisibility(View.GONE);
            mSimActivation.setVisibility(View.GONE);
        }

        // Background data needs both the wearable push feature and at least one listed app with
        // push privilege. This reads mWappItemsList, so it must run after the list is built.
        // Otherwise the rows keep their layout default.
        mIsSupportPushMessages = Utilities.isSupportFeatureWearable(mDeviceId, "support.push") && isPushAppsInstalled();
        Log.d(TAG, "support.push = " + mIsSupportPushMessages);
        if (mIsSupportPushMessages) {
            mBackgroundDataDivider.setVisibility(View.VISIBLE);
            mBackgroundDataLayout.setVisibility(View.VISIBLE);
        }
        mBackupRestoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackupResoreOpen(v);
            }
        });

        getActivity().findViewById(R.id.settingAboutDeviceLinear).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAboucDeviceOpen(v);
            }
        });
        // The auto-lock item keeps its Switch as child 1. Tapping the row goes through
        // onClickAutolock, while the switch listener opens the system lock chooser.
        mAutoLayout = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.WatchSettingScreenLockLinear);
        mAutoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickAutolock();
            }
        });
        mAutoLockSwitch = (Switch)mAutoLayout.getChildAt(1);
        // This listener also fires on programmatic setChecked calls. That is why onClickAutolock's
        // toggle reaches onChangeAutolockSwitch, and why loadSetting detaches the listener before
        // syncing the state.
        mAutoLockSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                onChangeAutolockSwitch();
            }
        });
        // The title bar layout depends on the OS version. The inflated view is inserted at child
        // index 1 of the connection item, so the child read back at index 1 below is this view's
        // root.
        if(HostManagerUtils.isVersionLowerThan_L_OS()) {
            mCustomView2 = getActivity().getLayoutInflater().inflate(R.layout.customized_titlebar_layout, (ViewGroup)null);
        } else {
            mCustomView2 = getActivity().getLayoutInflater().inflate(R.layout.plugin_system_titlebar_layout, (ViewGroup)null);
        }
        mConnectionsGroupLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.settingConnectionsGroupLinear);
        mConnectionsGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.insertLog(mContext, "G029", "Connection");
                Log.d(TAG,"ConnectionsGroupLayout clicked");
                Navigator.startSecondLvlFragment(mContext, ConnectionsGroupActivity.class);
            }
        });
        mConnectionLayout = (SettingSingleTextWithSwitchItem)getActivity().findViewById(R.id.settingConnection);
        mConnectionLayout.addView(mCustomView2, 1);
        mConnectionSwitch = (Switch)mConnectionLayout.getChildAt(1);
        mThreeGSwitch = (Switch)mThreeGLayout.getChildAt(1);
        // Hides the connection and 3G rows and their dividers unconditionally. Later calls can
        // show the 3G row, but setMenuVisibleState hides it again when connected.
        setConnectionMenuVisibility();

        mDirceShareAccountLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.WatchSettingDirectShareAccountLayout);
        mHealthTitle = (SettingDividerTextItem) getActivity().findViewById(R.id.SettingsHealthTitle);
        // The social share subtext is formatted with a fixed service name in place of the string's
        // placeholder.
        String mSocialShareSubDesc = String.format(getResources().getString(R.string.tt_sub_social_share), "Facebook");
        mDirceShareAccountLayout.setSubText(mSocialShareSubDesc);
        mDirceShareAccountDivider = getActivity().findViewById(R.id.DirectShareAccountDivider);
        isSupportDirectShare = FunctionUtil.isSupportDirectShare(mContext);
        Log.d(TAG,"isSupportDirectShare : "+isSupportDirectShare);
        Log.d(TAG,"DEVICE_FEATURE_WEARABLE_HEALTH_SOCIAL_NETWORK_SHARING : "+Utilities.isSupportFeatureWearable(mDeviceId, "support.health.socialnetworksharing"));
        // The divider is always hidden. The row and the health header stay only when the host
        // supports direct share and the wearable has the social-sharing feature.
        mDirceShareAccountDivider.setVisibility(View.GONE);
        if( !isSupportDirectShare || !Utilities.isSupportFeatureWearable(mDeviceId, "support.health.socialnetworksharing")) {
            mDirceShareAccountLayout.setVisibility(View.GONE);
            mDirceShareAccountDivider.setVisibility(View.GONE);
            mHealthTitle.setVisibility(View.GONE);
        }
        mDirceShareAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDirectShareAccount(v);
            }
        });
        mSimActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or literal "null" profile count is treated as -1. Any count of 0 or
                // less starts eSIM activation; a positive count, such as "2", shows the
                // already-installed dialog with only an OK button.
                String profile_count = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "esim_activation", "profile_count");
                if (TextUtils.isEmpty(profile_count) || "null".equals(profile_count)) {
                    profile_count = "-1";
                }
                Log.d(TAG, "profile_count = " + profile_count);
                if (Integer.valueOf(profile_count) <= 0) {
                    launchESIMFirstActivity();
                }
                else {
                    final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
                    commonDialog.createDialog();
                    commonDialog.setCancelable(false);
                    commonDialog.setTitle(mContext.getResources().getString(R.string.esim_setting_already_sim_installed_title));
                    commonDialog.setMessage(mContext.getResources().getString(R.string.esim_setting_already_sim_installed_subtext,""));
                    commonDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                }

            }
        });
        // Both call-forwarding rows share one handler. showCallForwardLayout makes only one of
        // them visible, depending on mSupportAuto.
        mCallForwardingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickCallForwarding();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mAutoCallForwardingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickCallForwarding();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mIncomingCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickVoiceControlIncomingCall(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mCallMultiSimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickMultiSIM();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        // The safety row goes through the WRITE_CONTACTS check, and onClickSafetyAssistance runs
        // only once the permission is held or granted.
        mSafetyAssistanceLayout.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        mSafetyAssistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "inside mSafetyAssistanceLayout setOnClickListener");
                    checkForWriteContactsPermission();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mTextInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickTextInputMethod(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mTextManagementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onTextManagement(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mAppSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickAppSettings(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mMobileNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickMobileNetwork(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickAppVersion(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mBackgroundDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(mContext, HMBackgroundData.class);
            }
        });

        // initCallForwarding must come first: SupportCapabilityCheck may call
        // showCallForwardLayout, which reads mSupportAuto, set there.
        initCallForwarding();
        SupportCapabilityCheck();

        // Java evaluates the argument first: getPowerKeyDoublePressingValue resolves the index and
        // rebuilds the lookup arrays, then getWappListString copies that entry's name, class and
        // package.
        try {
            getWappListString(getPowerKeyDoublePressingValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        changePowerKeyDoublePressingNameSubText() ;

        // Hides the text input rows for one specific sales code.
        String s = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        Log.d(TAG, "Sales code = " + s);
        if ("KDI".equalsIgnoreCase(s)) {
            showTextInputMethodLayout(false);
        }
        // The scs feature switches the 3G/network block on. showMobileNetworkLayout is called with
        // the flag and then again with false, so the mobile network row always ends hidden here.
        boolean isSupprotSCS = false;
        if (mDeviceInfo != null) {
            isSupprotSCS = "true".equalsIgnoreCase(mDeviceInfo.getDeviceFeature().get("scs"));
        }
        Log.d(TAG, "isSupprotSCS = " + isSupprotSCS);
        hideNetworkLinearLayout(isSupprotSCS);
        showMobileNetworkLayout(isSupprotSCS);
        // isSupportTTS is a field initialized to false, so this call hides the TTS row and
        // recomputes the text input header.
        showTTSLinearLayout(isSupportTTS);
        showMobileNetworkLayout(false);
        enableApplicationsLayout();
        // From here on, connect and disconnect events call setMenuVisibleState with 1 or 3.
        // onDestroy unsubscribes.
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        if (getCurrentConnectStatus()) {
            HashMap<String, String> mHostDeviceFeatures = null;
            if (mHostStatus != null) {
                mHostDeviceFeatures= mHostStatus.getDeviceFeature();
            }
            Boolean mIsSupportSafetyAssistance = false;
            if (mHostDeviceFeatures != null) {
                // Boolean.valueOf treats a missing or non-"true" value as false, so safety
                // assistance is hidden unless the host reports exactly "true", ignoring case.
                mIsSupportSafetyAssistance = Boolean.valueOf((String)mHostDeviceFeatures.get("safetyassistance"));
            }
            if (!mIsSupportSafetyAssistance) {
                Log.d(TAG, "SupportCapabilityCheck() mIsSupportSafetyAssistance is false. So SafetyAssistance is disabled.");
                mSafetyAssistanceLayout.setVisibility(View.GONE);
                mSafetyDivider.setVisibility(View.GONE);
            }
            if (Utilities.isUltraPowerSavingMode(mDeviceId)) {
                setUltraPowerSavingModeLayout();
            }
            setConnectionsGroupLayoutSubText(true);
        } else {
            Log.d(TAG, "AccessSetting::Disconnection_Status");
            mAppSettingsLayout.setVisibility(View.GONE);
            mAppSettingsDivider.setVisibility(View.VISIBLE);
            AutoUpdateSetting.setVisibility(View.GONE);
            AutoUpdateNotificationSetting.setVisibility(View.GONE);
            AutoUpdateSettingDivider.setVisibility(View.GONE);
            AutoUpdateNotificationSettingDivider.setVisibility(View.GONE);

            mSafetyAssistanceLayout.setVisibility(View.GONE);
            mTTSLayout.setVisibility(View.GONE);
            mTTSDivider.setVisibility(View.GONE);
            mPowerLayout.setVisibility(View.GONE);
            mTextManagementLayout.setVisibility(View.GONE);
            mWakeupLayout.setVisibility(View.GONE);
            mManageApplicationLinear.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.GONE);
            mThreeGLayout.setVisibility(View.GONE);
            mPowerDivider.setVisibility(View.GONE);
            mWakeupDivider.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.GONE);
            mScreenLockDivider.setVisibility(View.GONE);
            mSafetyDivider.setVisibility(View.GONE);
            mTextTemplatesDivider.setVisibility(View.GONE);
            mSimActivationDivider.setVisibility(View.GONE);
            mSimActivation.setVisibility(View.GONE);
            mBackgroundDataLayout.setVisibility(View.GONE);
            mBackgroundDataDivider.setVisibility(View.GONE);

            getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.GONE);
            setConnectionsGroupLayoutSubText(false);
        }
        Logging();
    }
    /** Launches the eSIM activation flow for the current device. */
    private void launchESIMFirstActivity() {
        Log.d(TAG, "launchESIMFirstActivity");
        Intent intent = new Intent(mContext, ActivationFirstActivity.class);
        intent.putExtra("from", "setting");
        intent.putExtra("deviceid", mDeviceId);
        startActivity(intent);
    }
    /**
     * connectionState 1 means connected and 3 disconnected, as the connection listener passes;
     * loadSetting instead passes the raw connected type. Auto-lock visibility is set first in
     * every case. A second pass by getConnectionType then overrides the first. For example, state
     * 1 with connType 2 shows the rows, then hides them again while the group subtext reads as
     * remotely connected.
     */
    private void setMenuVisibleState(int connectionState) {
        Log.d(TAG,"setMenuVisibleState()::connectionState = "+ connectionState);
        HashMap<String, String> mHostDeviceFeatures = null;
        if (mHostStatus != null) {
            mHostDeviceFeatures = mHostStatus.getDeviceFeature();
        }
        Boolean mIsSupportAutolock = false;
        if (mHostDeviceFeatures != null) {
            // A missing "autolock" feature parses as false, which hides the auto-lock row and
            // skips AutoLockEnable.
            mIsSupportAutolock = Boolean.valueOf(mHostDeviceFeatures.get("autolock"));
        }
        Log.d(TAG, " mIsSupportAutolock :: "+mIsSupportAutolock );
        if (mIsSupportAutolock) {
            mAutoLayout.setVisibility(View.VISIBLE);
            mScreenLockDivider.setVisibility(View.VISIBLE);
            AutoLockEnable();
        } else {
            mAutoLayout.setVisibility(View.GONE);
            mScreenLockDivider.setVisibility(View.GONE);
        }
        if (connectionState == 1) {
            Boolean mIsSupportSafetyAssistance = false;
            if (mHostDeviceFeatures != null) {
                mIsSupportSafetyAssistance = Boolean.valueOf((String)mHostDeviceFeatures.get("safetyassistance"));
            }
            if (!mIsSupportSafetyAssistance) {

                Log.d(TAG, "SupportCapabilityCheck() mIsSupportSafetyAssistance is false. So SafetyAssistance is disabled.");
                mSafetyAssistanceLayout.setVisibility(View.GONE);
                mSafetyDivider.setVisibility(View.GONE);
            } else {
                mSafetyAssistanceLayout.setVisibility(View.VISIBLE);
                mSafetyDivider.setVisibility(View.VISIBLE);
            }
            mAppSettingsLayout.setVisibility(View.VISIBLE);
            mAppSettingsDivider.setVisibility(View.VISIBLE);
            // The four auto-update rows are hidden when the renewal check in HostManagerUtils
            // reports true, and shown otherwise.
            int visibility = HostManagerUtils.isRenewalGalaxyApps(mContext) ? View.GONE : View.VISIBLE;
            AutoUpdateSetting.setVisibility(visibility);
            AutoUpdateNotificationSetting.setVisibility(visibility);
            AutoUpdateSettingDivider.setVisibility(visibility);
            AutoUpdateNotificationSettingDivider.setVisibility(visibility);

            mTextTemplatesDivider.setVisibility(View.VISIBLE);
            mTextManagementLayout.setVisibility(View.VISIBLE);
            mWakeupLayout.setVisibility(View.GONE);
            mManageApplicationLinear.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.VISIBLE);
            if (mIsSupportAutolock) {
                mAutoLayout.setVisibility(View.VISIBLE);
                mScreenLockDivider.setVisibility(View.VISIBLE);
                AutoLockEnable();
            } else {
                mAutoLayout.setVisibility(View.GONE);
                mScreenLockDivider.setVisibility(View.GONE);
            }
            mThreeGLayout.setVisibility(View.VISIBLE);
            mPowerLayout.setVisibility(View.VISIBLE);
            mPowerDivider.setVisibility(View.VISIBLE);
            mWakeupDivider.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.VISIBLE);
            if (isSupportESIMActivation){
                mSimActivationDivider.setVisibility(View.VISIBLE);
                mSimActivation.setVisibility(View.VISIBLE);
            }

            if (mIsSupportPushMessages) {
                mBackgroundDataDivider.setVisibility(View.VISIBLE);
                mBackgroundDataLayout.setVisibility(View.VISIBLE);
            }
            // setConnectionMenuVisibility runs after the 3G row was made visible, so on connect
            // the 3G row and its divider end hidden.
            setConnectionMenuVisibility();
            setConnectionsGroupLayoutSubText(true);
            getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.VISIBLE);
            showTTSLinearLayout(isSupportTTS);
        } else if ( connectionState == 3) {
            mAppSettingsLayout.setVisibility(View.GONE);
            mAppSettingsDivider.setVisibility(View.VISIBLE);
            AutoUpdateSetting.setVisibility(View.GONE);
            AutoUpdateNotificationSetting.setVisibility(View.GONE);
            AutoUpdateSettingDivider.setVisibility(View.GONE);
            AutoUpdateNotificationSettingDivider.setVisibility(View.GONE);
            mSafetyAssistanceLayout.setVisibility(View.GONE);
            mTTSLayout.setVisibility(View.GONE);
            mTTSDivider.setVisibility(View.GONE);
            mPowerLayout.setVisibility(View.GONE);
            mTextManagementLayout.setVisibility(View.GONE);
            mWakeupLayout.setVisibility(View.GONE);
            mManageApplicationLinear.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.GONE);
            mThreeGLayout.setVisibility(View.GONE);
            mPowerDivider.setVisibility(View.GONE);
            mWakeupDivider.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.GONE);
            mScreenLockDivider.setVisibility(View.GONE);
            mSafetyDivider.setVisibility(View.GONE);
            mTextTemplatesDivider.setVisibility(View.GONE);
            mSimActivationDivider.setVisibility(View.GONE);
            mSimActivation.setVisibility(View.GONE);
            mBackgroundDataDivider.setVisibility(View.GONE);
            mBackgroundDataLayout.setVisibility(View.GONE);

            setConnectionsGroupLayoutSubText(false);
            getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.GONE);
        } else if (Utilities.isUltraPowerSavingMode(mDeviceId)) {
            setUltraPowerSavingModeLayout();
        }

        // The second pass depends on the transport. -1 hides nearly everything and shows the group
        // as disconnected. 2 hides the same rows plus the auto-update block but keeps the group
        // subtext connected. Other types leave the first pass in place unless ultra power saving
        // applies.
        int connType = getConnectionType(mDeviceId);
        Log.d(TAG, "connType :: " + connType);

        if (connType == -1) {
            Log.d(TAG, "not BT connType :: " + connType);
            mSafetyAssistanceLayout.setVisibility(View.GONE);
            mTTSLayout.setVisibility(View.GONE);
            mTTSDivider.setVisibility(View.GONE);
            mPowerLayout.setVisibility(View.GONE);
            mTextManagementLayout.setVisibility(View.GONE);
            mWakeupLayout.setVisibility(View.GONE);
            mManageApplicationLinear.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.GONE);
            mThreeGLayout.setVisibility(View.GONE);
            mPowerDivider.setVisibility(View.GONE);
            mWakeupDivider.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.GONE);
            mScreenLockDivider.setVisibility(View.GONE);
            mSafetyDivider.setVisibility(View.GONE);
            mTextTemplatesDivider.setVisibility(View.GONE);
            mSimActivationDivider.setVisibility(View.GONE);
            mBackgroundDataDivider.setVisibility(View.GONE);
            mBackgroundDataLayout.setVisibility(View.GONE);
            mSimActivation.setVisibility(View.GONE);
            getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.GONE);
            setConnectionsGroupLayoutSubText(false);
        } else if (Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(getContext()))) {
            setUltraPowerSavingModeLayout();
        } else if (connType == 2) {
            Log.d(TAG, "not BT connType :: " + connType);
            mSafetyAssistanceLayout.setVisibility(View.GONE);
            mTTSLayout.setVisibility(View.GONE);
            mTTSDivider.setVisibility(View.GONE);
            mPowerLayout.setVisibility(View.GONE);
            mPowerDivider.setVisibility(View.GONE);
            mTextManagementLayout.setVisibility(View.GONE);
            mWakeupLayout.setVisibility(View.GONE);
            mManageApplicationLinear.setVisibility(View.GONE);
            mBackupRestoreLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.GONE);
            mThreeGLayout.setVisibility(View.GONE);
            mWakeupDivider.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.GONE);
            mScreenLockDivider.setVisibility(View.GONE);
            mSafetyDivider.setVisibility(View.GONE);
            mTextTemplatesDivider.setVisibility(View.GONE);
            mAppSettingsLayout.setVisibility(View.GONE);
            mAppSettingsDivider.setVisibility(View.VISIBLE);
            AutoUpdateSetting.setVisibility(View.GONE);
            AutoUpdateNotificationSetting.setVisibility(View.GONE);
            AutoUpdateSettingDivider.setVisibility(View.GONE);
            AutoUpdateNotificationSettingDivider.setVisibility(View.GONE);
            mSimActivationDivider.setVisibility(View.GONE);
            mSimActivation.setVisibility(View.GONE);
            mBackgroundDataDivider.setVisibility(View.GONE);
            mBackgroundDataLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.GONE);
            setConnectionsGroupLayoutSubText(true);
        }

        // On API levels below 19 only, auto-lock is hidden again when the wearable lacks the
        // voicecall feature, overriding the earlier passes.
        if(Build.VERSION.SDK_INT < 19 && mDeviceInfo != null){
            isSupportVoiceCall = "true".equalsIgnoreCase(mDeviceInfo.getDeviceFeature().get("voicecall"));
            Log.d(TAG, "isSupportVoiceCall : " + isSupportVoiceCall);
            if(!isSupportVoiceCall){
                mAutoLayout.setVisibility(View.GONE);
                mScreenLockDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the connection row, the 3G row and both their dividers, whatever the current state.
     */
    private void setConnectionMenuVisibility() {
        mConnectionLayout.setVisibility(View.GONE);
        mThreeGLayout.setVisibility(View.GONE);
        mThreeGDivider.setVisibility(View.GONE);
        getActivity().findViewById(R.id.ConnectionDivider).setVisibility(View.GONE);
    }

    /**
     * Creates the forwarding dialog helper and caches the call-forwarding flags. mIsSupportPrimary
     * and misMultiSim use Boolean.valueOf, which ignores case, while isSupportCallForwarding needs
     * exactly "true". For example, "TRUE" sets the first two flags but not the third. Flags keep
     * their false defaults when the host status or its feature map is null.
     */
    private void initCallForwarding() {
        mCallforwardingDialog = new CallforwardingDialog();
        if (mDeviceInfo != null) {
            isSupportVoiceCall = "true".equalsIgnoreCase(mDeviceInfo.getDeviceFeature()
                    .get("voicecall"));
        }

        HashMap<String, String> mHostDeviceFeatures = null;
        if (mHostStatus != null) {
            mHostDeviceFeatures = mHostStatus.getDeviceFeature();
            if (mHostDeviceFeatures != null) {
                mIsSupportPrimary = Boolean.valueOf((String) mHostDeviceFeatures
                        .get("support.callforward.primary"));
                misMultiSim = Boolean
                        .valueOf((String) mHostDeviceFeatures.get("support.callforward.multisim"));
                mHostDeviceCarrier = mHostDeviceFeatures.get("support.callforward.carrier");
                isSupportCallForwarding = "true".equals(mHostDeviceFeatures
                        .get("support.callforward"));
            }
        }
        mSupportAuto = CallforwardingUtil.isSupportAutoCallForward(mDeviceId);
        Log.d(TAG, "mIsSupportPrimary : " + mIsSupportPrimary + ", mSupportAuto : "
                + mSupportAuto);
        Log.d(TAG, "misMultiSim : " + misMultiSim + ", isSupportCallForwarding : "
                + isSupportCallForwarding + ", mHostDeviceCarrier : "
                + mHostDeviceCarrier);
    }

    /**
     * Decision tree for the call-forwarding and multi-SIM rows. Without a phone SIM and an
     * attached wearable SIM, both are hidden. They are also hidden when forwarding is hidden for
     * this device or when number sync is active. Otherwise controlMultiSimLayout runs, and the
     * forwarding row stays only when voice calls and forwarding are supported and the category is
     * still visible.
     */
    private void loadCallforwardingSetting() {
        Log.d(TAG, "loadCallforwardingSetting()");
        if (CallforwardingUtil.hasPhoneSIM(mDeviceId) && CallforwardingUtil.getIsAttachedGearSim(mContext)) {
            if (CallforwardingUtil.isHiddenCallforwarding(mDeviceId)) {
                Log.d(TAG, "Call forwarding menu is hidden for solis");
                showCallForwardLayout(false);
                showMultiSimLayout(false);
            } else if (CallforwardingUtil.hasNumberSyncFeature(mDeviceId)
                    && (CallforwardingUtil.isEnableNumberSync(mContext))) {
                Log.d(TAG, "Number sync is enabled.");
                showCallForwardLayout(false);
                showMultiSimLayout(false);
            } else {
                // check cf setting
                controlMultiSimLayout();
                if (isSupportVoiceCall && isSupportCallForwarding) {
                    // controlMultiSimLayout has just set the category visibility, so this keeps
                    // the row only if that method and its carrier check left the category showing.
                    showCallForwardLayout(mCallForWardingCategory.getVisibility() == View.VISIBLE);
                    // For models matching the Utilities model check, a login-state system setting
                    // of 1 hides forwarding and returns early, which skips checkMultiSimInPrimary.
                    if (Utilities.isSKTModel()) {
                        Log.d(TAG, "hide cfd menu");
                        int loginstate = Build.VERSION.SDK_INT >= 23 ? Settings.System.getInt(
                                mContext.getContentResolver(), "tshare_login_state", 0)
                                : android.provider.Settings.System.getInt(
                                        mContext.getContentResolver(), "tshare_login_state", 0);
                        Log.d(TAG, "loginstate : " + loginstate);
                        if (loginstate == 1) {
                            showCallForwardLayout(false);
                            return;
                        }
                    }
                } else {
                    showCallForwardLayout(false);
                    showMultiSimLayout(false);
                }
                checkMultiSimInPrimary();
            }
        } else {
            showCallForwardLayout(false);
            showMultiSimLayout(false);
        }
    }

    /**
     * Always returns true, so showTextInputMethodLayout hides the text input row even when it
     * would otherwise show it.
     */
    public Boolean isWearableDeviceGear3() {
        return true;
    }

    /**
     * These window flags let the screen show over the keyguard while the fragment is in front.
     * onPause and onStop clear them.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Called only from onResume after the interface null check, so mHostManagerInterface is
     * non-null here. Rows are refreshed from stored preferences. setMenuVisibleState runs near the
     * end, so connection-based visibility overrides anything set earlier in this method.
     */
    private void loadSetting() {
        Log.i(TAG, "loadSetting()");

        // This list is separate from mWappItemsList. It keeps only apps with a settings file and
        // feeds the comma-joined app settings subtext.
        mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        try {
            mMyAppsSetupList = getWidgetOnlySupportMyAppList(mMyAppsSetupList);
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e));
        }
        AutoUpdateSetting.setSubTextColor(getResources().getColor(
                R.color.choosed_subtext_orange));
        mAppSettingsLayout.setSubText(getApplistString());
        if(mSettingsSetup != null)
        {
            // Wakeup "on" and "on1" both show as on, because setIntValueSubtext(4, 1 or 2) picks
            // the on string; any other value shows off.
            if(mSettingsSetup.getWakeup().equals("on"))
            {
                setIntValueSubtext(COMMON_INDEX_FOUR, 1);
            }
            else if(mSettingsSetup.getWakeup().equals("on1"))
            {
                setIntValueSubtext(COMMON_INDEX_FOUR, 2);
            }
            else
            {
                setIntValueSubtext(COMMON_INDEX_FOUR, COMMON_INDEX_FOUR);
            }
        }
        // Despite the variable name, this is the current device id, used as the key for the
        // send-help preference.
        String sendHelpValue = HostManagerUtils.getCurrentDeviceID(mContext);
        String tempSendHelpValue = mHostManagerInterface.getPreference(sendHelpValue, "send_help_pref");
        mSendHelpPrefShared = tempSendHelpValue.equals("") ? 0 : Integer.valueOf(tempSendHelpValue).intValue();
        Log.d(TAG, "SendhelpActivity_message sharedprefer on/off : "+mSendHelpPrefShared);
        mSafetyAssistanceLayout.setText(R.string.setting_safety_list);
        // The subtext reads on only when the send-help preference is 1, at least one emergency
        // contact exists, and both system settings are 1 (on API 23+ a missing setting defaults to
        // 1).
        if(mSendHelpPrefShared == 1){
            if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) != 0) {
                Log.d(TAG, "queryEmergencyContactSize :: " + HMSettingSafetyAssistance.queryEmergencyContactSize(mContext));
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.getInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1) == 1 && Settings.System.getInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1) == 1) {
                        mSafetyAssistanceLayout.setSubText(R.string.on_text);
                    } else {
                        mSafetyAssistanceLayout.setSubText(R.string.off_text);
                    }
                } else if (android.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1) && android.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1)) {
                    mSafetyAssistanceLayout.setSubText(R.string.on_text);
                } else {
                    mSafetyAssistanceLayout.setSubText(R.string.off_text);
                }
            }
            else{
                mSafetyAssistanceLayout.setSubText(R.string.off_text);
                if (Build.VERSION.SDK_INT >= 23) {
                    Settings.System.getInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                   Settings.System.getInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                } else {
                    android.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                    android.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                }
            }
        } else {
            // Send-help off: the subtext is off and both system settings are written as 0, through
            // the provider class that matches the API level.
            mSafetyAssistanceLayout.setSubText(R.string.off_text);
            if(Build.VERSION.SDK_INT >= 23) {
                Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            }else{
                android.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                android.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            }
        }
        mContext = getActivity();
        setConnectionMenuVisibility();
        /* AutoLock Start */
        mAutoLockSwitch.setOnCheckedChangeListener(null);
        mAutoLockSwitch.setChecked(isSmartLock());
        mAutoLockSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                onChangeAutolockSwitch();
            }
        });
        /* AutoLock Done */
        int replyChoice = Settings.System.getInt(mContext.getContentResolver(), REPLY_CHOICE_VALUE, 0);
        Log.d(TAG, "loadSetting_replyChoice : " + replyChoice);
        setIntValueSubtext(replyChoice);
        try
        {
            getWappListString(getPowerKeyDoublePressingValue());
            Log.d(TAG, "getWappListString() : " + mAppName);
        }
        catch (Exception e)
        {
            Log.e(TAG, "makeWapplistString Exception e = " + e);
        }
        changePowerKeyDoublePressingNameSubText() ;

        // The wearable number is cached for the call-forwarding agree popup in
        // onClickCallForwarding.
        mWearablePhoneNumber = CallforwardingUtil.getWearableNumber(mDeviceId);
        mMobileNetwork = mHostManagerInterface.getPreferenceWithFilename(
                mDeviceId, "gear_number_pref",
                "mobile_network_select_pref");
        // An empty preference means 0 (auto). For example, a stored "2" gives always off, and
        // forwarding is then disabled below when voice calls and forwarding are supported.
        mMobileNetworkSelected = TextUtils
                .isEmpty(mMobileNetwork) ? 0 : Integer
                .valueOf(mMobileNetwork);
        Log.d(TAG, "mMobileNetwork " + mMobileNetwork + " mMobileNetworkSelected "
                + mMobileNetworkSelected);
        setMobileNetworkSubText();
        mVoiceIncomingCall = mHostManagerInterface.getPreference(mDeviceId, "INCOMING_CALL_PREF");
        // Boolean.valueOf treats anything but "true", ignoring case, as false, so the
        // incoming-call checkbox is only checked for an explicit true.
        mGetIncomingCallValue = TextUtils.isEmpty(mVoiceIncomingCall) ? false
                : Boolean.valueOf(mVoiceIncomingCall);
        mIncomingCallLayout.setChecked(mGetIncomingCallValue);
        mCallForwarding = mHostManagerInterface.getPreference(mDeviceId,
                "call_forwarding_pref");
        if (isSupportVoiceCall && isSupportCallForwarding && mMobileNetworkSelected == 2) {
            enableCallForwardingLayout(false);
        }
        //Update the UI based on connection type
        mBTAddress = HostManagerUtils.getCurrentDeviceID(getActivity());
        int connectType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, "Connect Type = " + connectType);
        setMenuVisibleState(connectType);

        // The double-press lookup runs again after the visibility pass and refreshes the power row
        // subtext from the latest setup.
        try
        {
            getWappListString(getPowerKeyDoublePressingValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        changePowerKeyDoublePressingNameSubText() ;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if(mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
            mHostManagerInterface.setMyAppsSetupListener(mSettingsHandler);

            mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
            mWappItemsList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
            if (mWappItemsList != null) {
                Log.d(TAG, "mWappItemsList_SIZE : " + mWappItemsList.size());
                removeWidgetFromDoublePressingList();
                mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_recent_apps),
                        "", "recent", "", "", false, false,
                        false, "0.0.1", "WATCH_APP", false, false, false, false));
                if ( Utilities.isSupportFeatureWearable(mDeviceId, "support.doublepressing.lastapp")
                        && Utilities.isSupportFeatureHost("support.doublepressing.lastapp")
                        ){
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_last_app),
                            "", "lastapp", "", "", false, false,
                            false, "0.0.1", "WATCH_APP", false, false, false, false));
                }
                mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_none2),
                        "", "none", "", "", false, false,
                        false, "0.0.1", "WATCH_APP", false, false, false, false));
                Log.d(TAG, "after add 2 mWappItemsList_SIZE : " + mWappItemsList.size());
            }
            loadSetting();
        }
        loadCallforwardingSetting();
        String indexStr = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "ConnectionOption");
        // An empty ConnectionOption defaults to index 1, the Wi-Fi/WLAN-only option. For example,
        // "2" selects always and disables the notification switch through
        // updateAutoUpdateDescription.
        mAutoUpdateDefaultIndex = TextUtils.isEmpty(indexStr) ? 1 : Integer.valueOf(indexStr).intValue();
        updateAutoUpdateDescription(AutoUpdateSetting,mAutoUpdateDefaultIndex);
        /* init notification UI */
        updateAutoUpdateNotificationStatus();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        unKnownSourceDialog = null;
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
        ApplicationUpdateSubscriber.getInstance().unsubscribe(this);

        if(mAutoLayout != null) {
            mAutoLayout.setOnClickListener(null);
            mAutoLayout = null;
        }
        if(mSafetyAssistanceLayout != null) {
            mSafetyAssistanceLayout.setOnClickListener(null);
            mSafetyAssistanceLayout = null;
        }
        if(mPowerLayout != null) {
            mPowerLayout.setOnClickListener(null);
            mPowerLayout = null;
        }
        if(mBackupRestoreLayout != null) {
            mBackupRestoreLayout.setOnClickListener(null);
            mBackupRestoreLayout = null;
        }
        if(mDirceShareAccountLayout != null){
            mDirceShareAccountLayout.setOnClickListener(null);
            mDirceShareAccountLayout = null;
        }
        if (mCallForwardingLayout != null) {
            mCallForwardingLayout.setOnClickListener(null);
            mCallForwardingLayout = null;
        }
        if (mAutoCallForwardingLayout != null) {
            mAutoCallForwardingLayout.setOnClickListener(null);
            mAutoCallForwardingLayout = null;
        }
        if (mIncomingCallLayout != null) {
            mIncomingCallLayout.setOnClickListener(null);
            mIncomingCallLayout = null;
        }
        if (mCallMultiSimLayout != null) {
            mCallMultiSimLayout.setOnClickListener(null);
            mCallMultiSimLayout = null;
        }
        if (mTextInputLayout != null) {
            mTextInputLayout.setOnClickListener(null);
            mTextInputLayout = null;
        }

        if (mTextManagementLayout != null) {
            mTextManagementLayout.setOnClickListener(null);
            mTextManagementLayout = null;
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(null);
            mHostManagerInterface.setMyAppsSetupListener(null);
        }

        mSettingsHandler = null;
        if (mDoublePwrKeyDialog != null) {
            if (mDoublePwrKeyDialog.isShowing()) {
                mDoublePwrKeyDialog.dismiss();
            }
            mDoublePwrKeyDialog = null;
        }
        if (unKnownSourceDialog != null) {
            if (unKnownSourceDialog.isShowing()) {
                unKnownSourceDialog.dismiss();
            }
            unKnownSourceDialog = null;
        }
        if (mCallforwardingDialog != null) {
            mCallforwardingDialog.destroy();
            mCallforwardingDialog = null;
        }
        if (mVersionLayout != null) {
            mVersionLayout.setOnClickListener(null);
            mVersionLayout = null;
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example if onActivityCreated did not reach the registration. That case
        // is only logged.
        try {
            getActivity().unregisterReceiver(mSafetyBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered");
            e.printStackTrace();
        }
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(textInputMethodObserver);
        }
        super.onDestroy();
    }

    /**
     * Reached after WRITE_CONTACTS is granted. The Bluetooth name for mBTAddress is compared,
     * ignoring case, with a fixed model string to choose between the two send-help screens.
     * mBTAddress is set by loadSetting.
     */
    public void onClickSafetyAssistance()
    {
        LoggerUtil.insertLog(mContext, "G029", "Send SOS messages");
        mDeviceName = HostManagerUtils.getBTName(mBTAddress);
        Log.d(TAG, "mDeviceName : "+mDeviceName);
        Navigator.startSecondLvlFragment(mContext, "Gear S3".equalsIgnoreCase(mDeviceName) ? HMSettingSendHelpMessage_Solis.class : HMSettingSendHelpMessage.class);
    }

    /**
     * Opens the cloud backup screen when the wearable reports the cloud-backup feature, and the
     * local backup screen otherwise.
     */
    public void onClickBackupResoreOpen(View v) {
        LoggerUtil.insertLog(mContext, "G029", "Back up and restore");
        boolean isCloudBackup = Utilities.isSupportFeatureWearable(mBTAddress,"support.scloudbackup.phase1");
        Navigator.startSecondLvlFragment(getActivity(), isCloudBackup ? HMBackupRestoreCloudActivity.class : HMBackupRestoreActivity.class);
    }

    /**
     * Sends an app-specific broadcast with no extras. Whatever receives it opens the direct share
     * account flow.
     */
    public void onClickDirectShareAccount(View v) {
        LoggerUtil.insertLog(mContext, "G029", "Direct share account");
        Intent intentDirectShare = new Intent("com.samsung.android.gearoplugin.launchhealthdirectshare");
        mContext.sendBroadcast(intentDirectShare);
    }

    public void onClickAboucDeviceOpen(View v) {
        LoggerUtil.insertLog(mContext, "G029", "About Gear");
        Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
    }

    public void onClickManageApplications(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMWatchApps.class);
    }

    /**
     * Opens the same screen as onClickAboucDeviceOpen, without logging the event.
     */
    public void onClickAbout(View v) {
        Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
    }

    /**
     * The options array order matches the mode values 0, 1 and 2. The initially checked item comes
     * from the stored preference rather than from mMobileNetworkSelected.
     */
    public void onClickMobileNetwork(View v)
    {
        Log.d(TAG, "onClicked onClickMobileNetwork");

        String[] activateList = { getString(R.string.setting_auto), getString(R.string.setting_always_on), getString(R.string.setting_always_off) };
        Log.d(TAG, "mMobileNetworkSelectDialog");

        String mMobileNetwork = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "gear_number_pref", "mobile_network_select_pref");
        int i = TextUtils.isEmpty(mMobileNetwork) ? 0 : Integer.valueOf(mMobileNetwork).intValue();

        Log.d(TAG, "mMobileNetwork " + mMobileNetwork + " mMobileNetworkSelect " + mMobileNetworkSelected);
        Log.d(TAG, "activateList:" + activateList[0] + ", " + activateList[1] + ", " + activateList[2]);
        mMobileNetworkSelectDialog = new CustomDialog(getActivity(), 7);
        mMobileNetworkSelectDialog.setCanceledOnTouchOutside(false);
        mMobileNetworkSelectDialog.setTitleText(R.string.setting_mobile_network);
        mMobileNetworkSelectDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mMobileNetworkSelectDialog.dismiss();
            }
        });
        // msg.what is the chosen list index. Index 0 goes through the confirmation popup, which
        // may apply the change only when OK is tapped, so setMobileNetworkSubText below can still
        // show the previous mode until then. Indexes 1 and 2 are stored and sent at once.
        mMobileNetworkSelectDialog.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mMobileNetworkSelectDialog.dismiss();
                Log.d(TAG, "onClickMobileNetwork selectedIdx index[" + msg.what + "]");
                if (msg.what == COMMON_INDEX_ZERO)
                {
                    createMobileNetworkAlertPopup();
                }
                else if (msg.what == COMMON_INDEX_ONE)
                {
                    mMobileNetworkSelected = COMMON_INDEX_ONE;
                    sendMobileNetworksetValue(String.valueOf(mMobileNetworkSelected));
                }
                else if (msg.what == COMMON_INDEX_TWO)
                {
                    mMobileNetworkSelected = COMMON_INDEX_TWO;
                    sendMobileNetworksetValue(String.valueOf(mMobileNetworkSelected));
                }

                setMobileNetworkSubText();
                Log.d(TAG, "onClickMobileNetwork mMobileNetworkSelected : [" + mMobileNetworkSelected + "]");
            }
        });
        // The list adapter is set after show(), with the checked position taken from the stored
        // preference.
        mMobileNetworkSelectDialog.show();
        mMobileNetworkSelectDialog.setListAdapter(activateList, i);
    }


    private void onClickAppVersion(View v) {
        Log.i(TAG, "onClickAppVersion()");
        Navigator.startSecondLvlFragment(mContext, HMAboutSamsungGear.class);
    }

    /**
     * Confirms the switch to auto mode unless the user chose not to be asked again. Checking the
     * box and tapping OK stores the flag with commit, then applies mode 0. Cancel leaves the
     * earlier mode. With the flag already set, mode 0 is applied immediately.
     */
    public void createMobileNetworkAlertPopup()
    {
        Log.i(TAG, "createMobileNetworkAlertPopup()");
        SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, 0);
        boolean doNotAgain = settingPref.getBoolean(PREF_ITEM_MOBILE_NETWORK_DIALOG_DO_NOT_AGAIN, false);

        if(!doNotAgain)
        {
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 1, 3);
            commonDialog.createDialog();
            commonDialog.setTitle(getString(R.string.setting_mobile_network));
            commonDialog.setMessage(getString(R.string.setting_mobile_network_desc));
            commonDialog.setCheckBoxListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    commonDialog.setCheckCB();
                }
            });
            commonDialog.setOkBtnListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commonDialog.isCheckedCB())
                    {
                        SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, 0);
                        SharedPreferences.Editor editor = settingPref.edit();
                        editor.putBoolean(PREF_ITEM_MOBILE_NETWORK_DIALOG_DO_NOT_AGAIN, true);
                        editor.commit();
                    }

                    mMobileNetworkSelected = COMMON_INDEX_ZERO;
                    setMobileNetworkSubText();
                    sendMobileNetworksetValue(String.valueOf(mMobileNetworkSelected));

                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    commonDialog.cancel();
                }
            });
        }
        else
        {
            mMobileNetworkSelected = COMMON_INDEX_ZERO;
            setMobileNetworkSubText();
            sendMobileNetworksetValue(String.valueOf(mMobileNetworkSelected));
        }
    }

    /**
     * The stored preference always takes mMobileNetworkSelected, while message 5028 sends the
     * argument. Every caller passes String.valueOf(mMobileNetworkSelected), so both carry the same
     * value.
     */
    private void sendMobileNetworksetValue(String isMobile) {
        Log.i(TAG, "sendMobileNetworksetValue() - isMobile: " + isMobile);
        mHostManagerInterface.updatePreference(mDeviceId, "mobile_network_select_pref", String.valueOf(mMobileNetworkSelected));
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5028, isMobile);
    }

    /**
     * Values outside 0 to 2 leave the subtext unchanged.
     */
    public void setMobileNetworkSubText() {
        Log.i(TAG, "setMobileNetworkSubText()");
        if (mMobileNetworkSelected == 0)
        {
            mMobileNetworkLayout.setSubText(R.string.setting_auto);
        }
        else if (mMobileNetworkSelected == 1)
        {
            mMobileNetworkLayout.setSubText(R.string.setting_always_on);
        }
        else if (mMobileNetworkSelected == 2)
        {
            mMobileNetworkLayout.setSubText(R.string.setting_always_off);
        }
    }
    /**
     * Goes straight to the forwarding screen when multi-SIM is on or the user has already agreed.
     * Otherwise the agree popup is shown with the cached auto-support flag and wearable number.
     */
    private void onClickCallForwarding() {
        Log.d(TAG, "onClickCallForwarding()");
        if (mCallMultiSimLayout.isChecked() || CallforwardingUtil.getCallForwardingAgreeState(mDeviceId)) {
            CallforwardingUtil.launchCallforwardingLayout(mContext);
        } else {
            mCallforwardingDialog.showAgreeCallForwardingPopup(mContext, mDeviceId, mSupportAuto, mWearablePhoneNumber);
        }
    }

    /**
     * Toggles incoming-call voice control, stores the new state and sends message 5012. The
     * payload joins the incoming-call and camera flags with File.separator, which is "/" on
     * Android, so enabling sends "true/false". The camera flag is always "false".
     */
    public void onClickVoiceControlIncomingCall(View v) {
        Log.d(TAG, "onClickVoiceControlIncomingCall()");
        mVoiceCamera = "false";
        String sendingValue;
        if (mIncomingCallLayout.isChecked()) {
            mVoiceIncomingCall = "false";
            mIncomingCallLayout.setChecked(false);
            mHostManagerInterface.updatePreference(mDeviceId, "INCOMING_CALL_PREF", String.valueOf(false));
            sendingValue = mVoiceIncomingCall + File.separator + mVoiceCamera;
            sendVoiceControlValue(sendingValue);
        } else {
            mIncomingCallLayout.setChecked(true);
            mHostManagerInterface.updatePreference(mDeviceId, "INCOMING_CALL_PREF", String.valueOf(true));
            mVoiceIncomingCall = "true";
            sendingValue = (mVoiceIncomingCall + File.separator + mVoiceCamera);
            sendVoiceControlValue(sendingValue);
            Log.d(TAG,"IncomingCalls Dialog is chosen CANCEL, incoming call true: " + sendingValue);
        }
    }

    /**
     * Turning multi-SIM off sends "false" and re-enables forwarding unless the mobile network is
     * always off (2). Turning it on goes through createMultiSimPopup. checkMultiSimInPrimary runs
     * straight away, before any dialog answer, so the popup's OK path calls it again for
     * primary-capable hosts.
     */
    private void onClickMultiSIM() {
        if (mCallMultiSimLayout.isChecked()) {
            mMultiSim = "false";
            mCallMultiSimLayout.setChecked(false);
            sendMultiSIMsetValue(mMultiSim);
            if (mMobileNetworkSelected != 2) {
                enableCallForwardingLayout(true);
            }
        } else {
            createMultiSimPopup();
        }
        checkMultiSimInPrimary();
    }

    /**
     * Does nothing while the forwarding category is hidden. With primary support and multi-SIM
     * checked, the plain forwarding row is forced on and the auto row off, regardless of
     * mSupportAuto. Otherwise showCallForwardLayout(true) chooses by mSupportAuto.
     */
    public void checkMultiSimInPrimary() {
        if (mCallForWardingCategory.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mIsSupportPrimary && mCallMultiSimLayout.isChecked()) {
            mCallForwardingLayout.setVisibility(View.VISIBLE);
            mAutoCallForwardingLayout.setVisibility(View.GONE);
        } else {
            showCallForwardLayout(true);
        }
    }

    /**
     * Confirms enabling multi-SIM unless the do-not-ask flag is set; this flag is saved with
     * apply. On confirmation, the setting is stored and sent as "true". Forwarding is disabled
     * without primary support, and rechecked by checkMultiSimInPrimary with it. When the dialog is
     * skipped, onClickMultiSIM's own checkMultiSimInPrimary call covers the primary case.
     */
    private void createMultiSimPopup() {
        Log.i(TAG, "createMultiSimPopup()");
        SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, 0);
        boolean doNotAgain = settingPref.getBoolean(PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN, false);

        if (!doNotAgain)
        {
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 1, 3);
            commonDialog.createDialog();
            commonDialog.setTitle(getString(R.string.samsung_apps_notice));
            commonDialog.setMessage(getString(R.string.setting_multisim_popup_desc));
            commonDialog.setCheckBoxListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    commonDialog.setCheckCB();
                }
            });
            commonDialog.setOkBtnListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(commonDialog.isCheckedCB())
                    {
                        SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, 0);
                        SharedPreferences.Editor editor = settingPref.edit();
                        editor.putBoolean(PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN, true);
                        editor.apply();
                    }

                    mMultiSim = "true";
                    mCallMultiSimLayout.setChecked(true);
                    sendMultiSIMsetValue(mMultiSim);
                    if (!mIsSupportPrimary) {
                        enableCallForwardingLayout(false);
                    } else {
                        checkMultiSimInPrimary();
                    }
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    commonDialog.cancel();
                }
            });
        }
        else
        {
            mMultiSim = "true";
            mCallMultiSimLayout.setChecked(true);
            sendMultiSIMsetValue(mMultiSim);
            if (!mIsSupportPrimary) {
                enableCallForwardingLayout(false);
            }
        }
    }

    public void onTextManagement(View v)
    {
        Log.d(TAG, "onClicked TextManagement");
        LoggerUtil.insertLog(mContext, "G029", "Text templates");
        Navigator.startSecondLvlFragment(getActivity(), HMSettingTextTemplates.class);
    }

    /**
     * The extra key is spelled "fagmentExtra", and the receiving screen must read that exact key
     * to restrict itself to settings apps.
     */
    public void onClickAppSettings(View v)
    {
        LoggerUtil.insertLog(mContext, "G015", "App settings");
        LoggerUtil.insertLog(mContext, "G026", "HMWatchApps");
        Navigator.startSecondLvlFragment(mContext, HMWatchApps.class, new IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("fagmentExtra", "SettingAppsOnly");
            }
        });
    }

    private void sendVoiceControlValue(String isEnable) {
        Log.d(TAG, "sendVoiceControlValue=" + isEnable);
        // Sends to the current device id as re-read from the activity, not the cached mDeviceId.
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5012, isEnable);
    }

    private void sendMultiSIMsetValue(String isEnable) {
        Log.d(TAG, "sendMultiSIMsetValue=" + isEnable);
        // controlMultiSimLayout later reads multisim_select_pref from the gear_number_pref file,
        // and message 5022 tells the wearable.
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "gear_number_pref", "multisim_select_pref", isEnable);
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5022, isEnable);
    }

    /**
     * Opens the system ChooseLockGeneric screen, with the extra "turn-on" or "turn-off" set to
     * true according to the switch's current state. The new-task and clear-top flags let it start
     * from this context and reuse an existing instance.
     */
    public void onChangeAutolockSwitch() {
        Log.d(TAG, "onChangeAutolockSwitch:isChecked=" + mAutoLockSwitch.isChecked());
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(cn);
        intent.putExtra(mAutoLockSwitch.isChecked() ? "turn-on" : "turn-off", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only flips the switch, and the switch listener then opens the lock chooser. The log value is
     * "1000" when turning on and "0" when turning off.
     */
    public void onClickAutolock() {
        Log.d(TAG, "onClickAutolock:isChecked=" + mAutoLockSwitch.isChecked());
        if (mAutoLockSwitch.isChecked()) {
            mAutoLockSwitch.setChecked(false);
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        } else {
            mAutoLockSwitch.setChecked(true);
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        }
    }

    /**
     * Copies the name, class and package of the list entry at index into the static fields. When
     * mWappItemsList is null, the statics keep their previous values. An out-of-range index is
     * caught and logged inside the try.
     */
    private void getWappListString(int index) throws Exception
    {
        Log.d(TAG, "getWappListString getWappListString index = [" + index + "], mPowerKeyDoublePressing_no[" + index + "] = [" + mPowerKeyDoublePressing_no[index] + "]");
        try
        {
            if (mWappItemsList != null) {
                Log.d(TAG, "getWappListString : mWappItemsList is not null");
                mAppName = mWappItemsList.get(index).getName();
                mClassName = mWappItemsList.get(index).getClassName();
                mPackageName = mWappItemsList.get(index).getPackageName();
            } else {
                Log.d(TAG, "getWappListString : mWappItemsList null");
            }
            Log.d(TAG, "getWappListString mPowerKeyDoublePressing_no[" + index + "] = " + mPowerKeyDoublePressing_no[index]);
            Log.d(TAG, "getWappListString mAppName[" + mAppName + "],\n mClassName[" + mClassName + "]\n mPackageName[" + mPackageName + "]");
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * A non-empty app name becomes the power row subtext. When it is empty, message 5006 is sent
     * to the wearable with an empty payload, and the subtext is set to that empty value.
     * mSettingsHandler handles message 5006 by re-running the lookup.
     */
    private void changePowerKeyDoublePressingNameSubText()
    {
        Log.d(TAG, "mPowerLayout::SubText = "+ mAppName);
        if(!TextUtils.isEmpty(mAppName))
        {
            mPowerLayout.setSubText(mAppName);
        }
        else
        {
            Log.d(TAG, "mAppName is Null");
            mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5006, "");
            mPowerLayout.setSubText(mAppName);
        }
    }

    /**
     * Refreshes the context, device id, interface and setup, then asks for the package/class of
     * the current double-press value, falling back to the default class name. The result is split
     * on "/". "p/c" gives package p and class c. A lone "recent" or "lastapp" (raw or localized)
     * becomes that class. "none" or the localized none gives "none". Other lone tokens keep the
     * previous mClassName. Returns 0 when nothing resolves or an exception occurs.
     */
    private int getPowerKeyDoublePressingValue() throws Exception
    {
        int value = 0;
        try
        {
            String mDPKey = null;
            try
            {
                mContext = getActivity();
                mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                mHostManagerInterface = HostManagerInterface.getInstance();
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(mDeviceId);
                if (mSettingsSetup != null)
                {
                    mDPKey = mHostManagerInterface.getWappListPackageName(mDeviceId, mSettingsSetup.getPDPressing());
                    Log.d(TAG, "getWappListPackageName return : " + mDPKey);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            if (mDPKey == null) {
                mDPKey = mHostManagerInterface.getDefaultPDgClassName();
                Log.d(TAG, "getWappListPackageName getDefaultPDgClassName return : " + mDPKey);
            }
            if (mDPKey != null)
            {
                String[] splitedTemp = mDPKey.split(File.separator);
                mPackageName = splitedTemp[0];
                if (splitedTemp.length > 1) {
                    mClassName = splitedTemp[1];
                } else if (!(mContext.getString(R.string.common_none).equals(mPackageName)) && !"none".equals(mPackageName)) {
                    if ((mContext.getString(R.string.common_recent_apps).equals(mPackageName)) || ("recent").equals(mPackageName)) {
                        mClassName = "recent";
                    } else if ((mContext.getString(R.string.common_last_app).equals(mPackageName)) || ("lastapp").equals(mPackageName)) {
                        mClassName = "lastapp";
                    }
                } else {
                    mClassName = "none";
                }
                Log.d(TAG, "Current DPKEY Value : " + mDPKey + " mPackageName : " + mPackageName + " mClassName : " + mClassName);
                value = getWappListIndex(mClassName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Checks the first character against the ASCII ranges 48 to 57 (digits), 65 to 90 (upper case)
     * and 97 to 122 (lower case). An empty name throws StringIndexOutOfBoundsException from
     * charAt.
     */
    private boolean isNameStartsWithAlphabetOrNumber(String name) {
        char ch = name.charAt(0);
        if( (Integer.valueOf(ch) > 47 && Integer.valueOf(ch) < 58)
                || (Integer.valueOf(ch) > 64 && Integer.valueOf(ch) < 91)
                || (Integer.valueOf(ch) > 96 && Integer.valueOf(ch) < 123) ) {
            return true;
        }
        return false;
    }

    private void removeWidgetFromDoublePressingList() {
        if(mWappItemsList != null) {
            int size = mWappItemsList.size();
            Log.d(TAG, String.valueOf(mWappItemsList));
            // Iterates from the end, so removing entry i never shifts an index that has not been
            // visited yet.
            for(int i = size - 1; i >= 0; i--) {
                if(mWappItemsList.get(i).getAppType()) {
                    Log.d(TAG, "removeWidgetFromDoublePressingList : " + mWappItemsList.get(i).getName());
                    mWappItemsList.remove(i);
                }
            }
        }
    }

    /**
     * True as soon as one listed app has push privilege. A null list or no such app gives false.
     */
    private boolean isPushAppsInstalled() {
        boolean isInstalled = false;
        if (mWappItemsList != null) {
            for (MyAppsSetup app : mWappItemsList) {
                if (app.getPushPrivilege()) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * Launches the reply-choice activity in another package by explicit component, in a new task.
     * If it is absent, the exception reaches the click wrapper, which logs it.
     */
    public void onClickTextInputMethod(final View v) throws Exception
    {
        Log.d(TAG, "onClickTextInputMethod is called.");
        Intent intentTextTemplates = new Intent();
        intentTextTemplates.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTextTemplates.setComponent(new ComponentName("com.samsung.accessory.saproviders", "com.samsung.accessory.saproviders.samessage.ui.SAReplyChoiceActivity"));

        startActivity(intentTextTemplates);
    }

    /**
     * Maps reply choice 0 to templates, 1 to keyboard, 2 to voice and 3 to emoticon. Any other
     * value also shows templates.
     */
    public void setIntValueSubtext(int motionValue)
    {
        Log.d(TAG, "setIntValueSubtext is called.");
        if (motionValue == 0)
        {
            mTextInputLayout.setSubText(R.string.setting_textinput_templates);
        }
        else if (motionValue == 1)
        {
            mTextInputLayout.setSubText(R.string.setting_textinput_keyboard );
        }
        else if (motionValue == 2)
        {
            mTextInputLayout.setSubText(R.string.help_svoice);
        }
        else if (motionValue == 3)
        {
            mTextInputLayout.setSubText(R.string.setting_textinput_emoticon);
        }
        else
        {
            mTextInputLayout.setSubText(R.string.setting_textinput_templates);
        }
    }

    /**
     * Rebuilds the item-name and index arrays to the list size, then returns the first position
     * whose class equals classname, ignoring case. For example, with [none, lastapp, recent, A],
     * "RECENT" returns 2. The loop overwrites mClassName, so afterwards it holds the matched
     * entry's class, or the last entry's class on no match. No match returns mApps, initialized to
     * 0, the "none" slot.
     */
    private int getWappListIndex(String classname) throws Exception
    {
        Log.d(TAG, "getWappListIndex classname = [" + classname + "]");
        Log.d(TAG, "getWappListIndex  : " + mWappItemsList.size());
        try
        {
            mPowerKeyDoublePressingItems = new String[mWappItemsList.size()];
            mPowerKeyDoublePressing_no = new int[mWappItemsList.size()];
            mItemIndex = 0;
            for (int i = 0, wappItemsListsize = mWappItemsList.size(); i < wappItemsListsize ; i++)
            {
                mClassName = mWappItemsList.get(i).getClassName();
                mPowerKeyDoublePressing_no[i] = i;
                mPowerKeyDoublePressingItems[i] = mWappItemsList.get(i).getName();
                if (mClassName.equals("com.samsung.bvoice.BVoiceActivity") )
                {
                    mCheckSVoice = mItemIndex;
                }
                if (mClassName.equalsIgnoreCase(classname))
                {
                    Log.d(TAG, "getWappListIndex return " + i);
                    return i;
                }
            }
        }
        catch(NullPointerException e)
        {
            Log.e(TAG, "NullPointerException e = " + e);
        }

        Log.d(TAG, "getWappListIndex Cannot find index return Apps " + mApps);
        return mApps;
    }

    /**
     * Smart lock counts only when the lock screen is secure and the stored keyguard password
     * quality equals either the factory's smart-unlock value or KITKAT_SMART_UNLOCK.
     */
    private Boolean isSmartLock() {
        Log.i(TAG, "isSmartLock()");
        int checkVal = 0;
        Boolean mIsSmartLock = false;

        if (isSecure())
        {
            checkVal = getKeyguardStoredPasswordQuality();
            Log.d(TAG, "PasswordQuality :"+getKeyguardStoredPasswordQuality());
            if(checkVal == DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() ||
                    checkVal == KITKAT_SMART_UNLOCK)
            {
                Log.d(TAG, "lock type = smart unlock!!!!!");
                mIsSmartLock = true;
            }
        }

        Log.d(TAG, "isSmartLock : " + mIsSmartLock);
        return mIsSmartLock;
    }

    /**
     * Calls the hidden LockPatternUtils by reflection. API 23+ uses isSecure(int) with the current
     * user id, and older levels use the no-argument form. Any reflection failure is logged and
     * yields false.
     */
    private boolean isSecure() {
        boolean ret = false;
        try
        {
            Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> lockPatternUtilsConstructor = lockPatternUtilsCls.getConstructor(Context.class);
            Object lockPatternUtils = lockPatternUtilsConstructor.newInstance(mContext);
            if(Build.VERSION.SDK_INT >= 23){
                Method isSecureMethod = lockPatternUtils.getClass().getMethod("isSecure", int.class);
                ret = (boolean) isSecureMethod.invoke(lockPatternUtils, UserHandleFactory.get().myId());
                Log.d(TAG, "isSecure : " + ret);
            } else {
                Method isSecureMethod = lockPatternUtils.getClass().getMethod("isSecure");
                ret = (boolean) isSecureMethod.invoke(lockPatternUtils);
                Log.d(TAG, "isSecure : " + ret);
            }
        }
        catch (Exception e)
        {
            Log.e("test", "set lock screen to NONE failed", e);
        }
        return ret;
    }

    private int getKeyguardStoredPasswordQuality() {
        int PasswordQuality;
        PasswordQuality = LockPatternFactory.get().getKeyguardStoredPasswordQuality(mContext);
        Log.d(TAG, "getKeyguardStoredPasswordQuality : " + PasswordQuality);
        return PasswordQuality;
    }

    /**
     * Runs only when the host reports a feature map. Auto-lock follows "autolock". Missing
     * "telephony" hides the call-forwarding category, the incoming-call row and the forwarding
     * rows. "messaging" drives the text input rows. Missing "safetyassistance" hides the safety
     * row. Values count as true only for "true", ignoring case.
     */
    private void SupportCapabilityCheck()
    {
        Log.i(TAG, "SupportCapabilityCheck()");
        HashMap<String, String> mHostDeviceFeatures = null;
        if (mHostStatus != null) {
            mHostDeviceFeatures = mHostStatus.getDeviceFeature();
        }
        if(mHostDeviceFeatures != null)
        {
            Boolean mIsSupportAutolock = Boolean.valueOf((String)mHostDeviceFeatures.get("autolock"));
            Log.d(TAG, " mIsSupportAutolock :: "+mIsSupportAutolock );
            if (mIsSupportAutolock) {
                mAutoLayout.setVisibility(View.VISIBLE);
                mScreenLockDivider.setVisibility(View.VISIBLE);
                AutoLockEnable();
            } else {
                mAutoLayout.setVisibility(View.GONE);
                mScreenLockDivider.setVisibility(View.GONE);
            }

            /* If the host doesn't support telephony, hide the call settings items. */
            Boolean mIsVoiceControl = Boolean.valueOf((String)mHostDeviceFeatures.get("telephony"));
            if(!mIsVoiceControl) {
                Log.d(TAG, "SupportCapabilityCheck() dont support call operation So hide it.");
                mCallForWardingCategory.setVisibility(View.GONE);
                mIncomingCallLayout.setVisibility(View.GONE);
                showCallForwardLayout(false);
            }

            /* Text input items follow the host's messaging feature. */
            Boolean mIsMessaging = Boolean.valueOf((String)mHostDeviceFeatures.get("messaging"));
            Log.d(TAG, "is support message operation : " + mIsMessaging);
            showTextInputMethodLayout(mIsMessaging);


            Boolean mIsSupportSafetyAssistance = false;
            if (mHostDeviceFeatures != null) {
                mIsSupportSafetyAssistance = Boolean.valueOf((String)mHostDeviceFeatures.get("safetyassistance"));
            }
            if (!mIsSupportSafetyAssistance) {
                Log.d(TAG, "SupportCapabilityCheck() mIsSupportSafetyAssistance is false. So SafetyAssistance is disabled.");
                mSafetyAssistanceLayout.setVisibility(View.GONE);
                mSafetyDivider.setVisibility(View.GONE);
            }
        }
        Log.i(TAG, "SupportCapabilityCheck() ends");
    }


    private boolean getLOSStatus()
    {
        // The property defaults to "false" when unset, so only an explicit "true", ignoring case,
        // takes the stricter auto-lock branch.
        String LOS_status = SystemPropertyFactory.getAndroidSystemProperty().get("ro.crypto.default.encrypted","false");
        return "true".equalsIgnoreCase(LOS_status);
    }

    /**
     * Maps the crypto state property to 3 for "encrypted", 0 for "unsupported" and 1 otherwise,
     * including the "unencrypted" default. AutoLockEnable only compares the result with 3.
     */
    private  int getEncryptionStatus() {
        Log.i(TAG, "getEncryptionStatus()");
        String status = SystemPropertyFactory.getAndroidSystemProperty().get("ro.crypto.state","unencrypted");
        if("encrypted".equalsIgnoreCase(status)) {
            return 3;
        }
        if("unsupported".equalsIgnoreCase(status)) {
            return 0;
        }
        return 1;
    }

    /**
     * Enables or disables the auto-lock row from device-admin password policies. When the
     * SD-policy class cannot be loaded, the row is disabled at once. Otherwise email-admin and one
     * other admin's qualities are collected. Either nonzero quality that differs from smart unlock
     * disables the row. When getLOSStatus is false, required storage encryption, an encrypted
     * state or SD policies also disable it. For example, both qualities 0, unencrypted and no SD
     * policy leave it enabled.
     */
    private void AutoLockEnable() {
        Log.i(TAG, "AutoLockEnable()");
        int emailquality = 0, threelmquality = 0;
        Boolean supportSdPolicies = Boolean.valueOf(false);
        try {
            supportSdPolicies = DevicePolicyManagerFactory.get().supportSdPolicies(mContext);
        }
        catch (NoClassDefFoundError e) {
            mAutoLayout.setEnabled(false);
            mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
            mAutoLockSwitch.setChecked(false);
            e.printStackTrace();
            return;
        }
        DevicePolicyManager mDPM = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(mDPM != null){
            List<ComponentName> adminList = mDPM.getActiveAdmins();
            try
            {
                if (adminList != null) {
                    if (!adminList.isEmpty()) {
                        // When several listed email admins are active, the last one visited sets
                        // emailquality.
                        for (ComponentName admin : adminList) {
                            Log.d(TAG, "Autolock EAS before check admin ClassName : " + admin.getClassName() );
                            if (("com.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName()))
                                    || ("com.samsung.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName()))
                                    || ("com.samsung.android.email.provider.SecurityPolicy$PolicyAdmin".equals(admin.getClassName())))
                            {
                                Log.d(TAG, "Autolock EAS check admin ClassName : " + admin.getClassName() );
                                emailquality = mDPM.getPasswordQuality(admin);
                                Log.d(TAG, "Autolock getPasswordQuality : " + emailquality);
                            }
                            if ("com.threelm.dm.DeviceAdminComponent$DeviceAdministrationChangesReceiver".equals(admin.getClassName()))
                            {
                                threelmquality = mDPM.getPasswordQuality(admin);
                                // This admin's quality is raised to at least
                                // PASSWORD_QUALITY_NUMERIC, so it becomes nonzero once that admin
                                // is present.
                                if (threelmquality < DevicePolicyManager.PASSWORD_QUALITY_NUMERIC)
                                    threelmquality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                                Log.d(TAG, "Autolock EAS check admin threelmquality : " + threelmquality);
                            }
                        }
                    }
                }
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }

            Log.d(TAG,
                    "Autolock value _ PASSWORD_QUALITY_SMARTUNLOCK : "
                            + DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK());
            if ((getLOSStatus())) {
                if ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() != emailquality && emailquality != 0)
                        || ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() != threelmquality) && threelmquality != 0)) {
                    Log.d(TAG, "Autolock Disabled. emailquality  " + emailquality
                            + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(false);
                    mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
                    mAutoLayout.setChecked(false);
                }  else {
                    Log.d(TAG, "Autolock Enabled. emailquality  " + emailquality
                            + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(true);
                    mAutoLayout.setSubText(R.string.setting_screen_lock_desc);
                }
            } else {
                if (DevicePolicyManagerFactory.get().getRequireStorageCardEncryption(mDPM, null)
                        || getEncryptionStatus() == 3
                        || supportSdPolicies
                        || ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() != emailquality)
                                && emailquality != 0)
                        || ((DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() != threelmquality)
                                && threelmquality != 0)) {
                    Log.d(TAG, "Autolock Disabled. emailquality  " + emailquality
                            + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(false);
                    mAutoLayout.setSubText(R.string.setting_auto_lock_disable_desc);
                    mAutoLayout.setChecked(false);
                } else {
                    Log.d(TAG, "Autolock Enabled. emailquality  " + emailquality
                            + "threelmquality  " + threelmquality);
                    mAutoLayout.setEnabled(true);
                    mAutoLayout.setSubText(R.string.setting_screen_lock_desc);
                }
            }
        }
        Log.i(TAG, "AutoLockEnable() ends");
    }

    /**
     * Returns false for eight fixed sales codes and true for all others. SafetyBroadcastReceiver
     * uses a true result to force nSafety_cam to 1.
     */
    private boolean checkCountryISO()
    {
        Log.i(TAG, "checkCountryISO()");
        String s = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        Log.d(TAG, "Sales code = " + s);
        if (s.equalsIgnoreCase("CHN") || s.equalsIgnoreCase("CHM") || s.equalsIgnoreCase("CHU") || s.equalsIgnoreCase("CTC") || s.equalsIgnoreCase("CHC") || s.equalsIgnoreCase("DCM") || s.equalsIgnoreCase("KDI") || s.equalsIgnoreCase("XJP") ) {
            return false;
        }
        return true;
    }

     /**
      * Enables or disables only the variant shown for the current mode: the auto row when
      * mSupportAuto, the plain row otherwise.
      */
     private void enableCallForwardingLayout(boolean enable) {
         Log.d(TAG,
                 "enableCallForwardingLayout() - mSupportAuto : " + mSupportAuto
                         + ", enabled : " + enable);
         if (mSupportAuto) {
             mAutoCallForwardingLayout.setEnabled(enable);
         } else {
             mCallForwardingLayout.setEnabled(enable);
         }
     }

    /**
     * The record value is inverted: "0" when voiceRecording is true, "1" otherwise, sent with
     * message 5010. With no setup loaded, the resulting NullPointerException is caught before
     * anything is sent.
     */
    public void sendSafetyOnOff(Boolean onOff, Boolean voiceRecording)
    {
        Log.d(TAG, "sendSafetyOnOff_Boolean in : " + onOff);
        String sendRecordValue = "1";
        boolean tempSet = false;
        tempSet = voiceRecording;
        try
        {
            if(tempSet)
                sendRecordValue = "0";
            mSettingsSetup.setSafety(onOff);
            String data = onOff.booleanValue() ? "true" : "false";
            mHostManagerInterface.setSettingsSetup(mDeviceId, "safety", data);
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5010, sendRecordValue);
            Log.d(TAG, "sendRecordValue : " + sendRecordValue);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives settings and app-list updates registered in onActivityCreated and onResume and
     * dispatches on msg.what. Each case updates cached state and the matching row. It is set to
     * null in onDestroy after both listeners are detached.
     */
    private Handler mSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG,"Motion StartHandler");
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            int wakeupMessage = 0;
            switch(msg.what) {
                // Message 4008 re-runs the double-press lookup and refreshes the power row
                // subtext.
                case 4008:
                    try
                    {
                        getWappListString(getPowerKeyDoublePressingValue());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    changePowerKeyDoublePressingNameSubText() ;
                    break;

                case 4002:
                    wakeupMessage = msg.getData().getInt("wakeupvalue");
                    Log.d(TAG,"WakeupHandler_Handler : "+wakeupMessage);
                    // Clock wakeup stores "on" and preference "0". Last-viewed-screen wakeup
                    // stores "on1" and preference "1". Any other value stores "off" and leaves the
                    // preference untouched.
                    if (wakeupMessage == WAKEUPGESTURE_CLOCK) {
                        mSettingsSetup.setWakeup("on");
                        mHostManagerInterface.updatePreference(deviceId, "WAKEUP_PREFERENCE", String.valueOf(0));
                        setIntValueSubtext(COMMON_INDEX_FOUR, 1);
                    } else if (wakeupMessage == WAKEUPGESTURE_LASTVIEWSCREEN) {
                        mSettingsSetup.setWakeup("on1");

                        mHostManagerInterface.updatePreference(deviceId, "WAKEUP_PREFERENCE", String.valueOf(1));
                        setIntValueSubtext(COMMON_INDEX_FOUR, 2);
                    } else {
                        mSettingsSetup.setWakeup("off");
                        setIntValueSubtext(COMMON_INDEX_FOUR, COMMON_INDEX_FOUR);
                    }
                    break;
                case 4017:
                    mVoiceIncomingCall = msg.getData().getString("incomingCall");
                    // A missing incomingCall extra keeps the previous checkbox value; the row is
                    // still re-set and redrawn from it.
                    if (mVoiceIncomingCall != null) {
                        Log.d(TAG,"mSettingsHandler case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE: incomingCall  = "
                                        + mVoiceIncomingCall);
                        mGetIncomingCallValue = TextUtils.isEmpty(mVoiceIncomingCall) ? false
                                : Boolean.valueOf(mVoiceIncomingCall);
                    }
                    mIncomingCallLayout.setChecked(mGetIncomingCallValue);
                    mIncomingCallLayout.invalidate();
                    break;
                case 4019:
                    mCallForwarding = msg.getData().getString("callForwarding");
                    if (mCallForwarding != null) {
                        Log.d(TAG,"mSettingsHandler case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE: callForwarding  = "
                                        + mCallForwarding);
                    }
                    break;
                case 4031:
                    // Mode 2 disables forwarding. Otherwise forwarding is re-enabled when
                    // multi-SIM is unchecked, or when it is checked and the host supports primary.
                    // With multi-SIM checked and no primary support, the enabled state is left as
                    // it was.
                    mMobileNetworkSelected = msg.getData().getInt("mobileNetwork");
                    Log.d(TAG,"SETTING_MOBILE_NETWORK_FROM_WEARABLE = mMobileNetworkSelected" +
                            " -  " + mMobileNetworkSelected + " getIsCheckedMultiSim() - "
                            + CallforwardingUtil.getIsCheckedMultiSim(mDeviceId)
                            + " mIsSupportPrimary - " + mIsSupportPrimary);
                    if(mMobileNetworkSelected == 2){
                        enableCallForwardingLayout(false);
                    }else{
                        if(!CallforwardingUtil.getIsCheckedMultiSim(mDeviceId)){
                            enableCallForwardingLayout(true);
                        } else {
                            if(CallforwardingUtil.getIsCheckedMultiSim(mDeviceId) && mIsSupportPrimary){
                                enableCallForwardingLayout(true);
                            }
                        }
                    }
                    break;
                case 4020:
                    mWearablePhoneNumber = msg.getData().getString("gearNumber");
                    if (mWearablePhoneNumber != null) {
                        Log.d(TAG,"mSettingsHandler case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE: mWearablePhoneNumber  = "
                                        + mWearablePhoneNumber);
                    }
                    break;
                case 4007:
                    Log.d(TAG, "mSettingsHandler case JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                    // Recomputes background-data visibility from the push feature and the cached
                    // app list, showing or hiding the row in both directions.
                    mIsSupportPushMessages = Utilities.isSupportFeatureWearable(mDeviceId, "support.push") && isPushAppsInstalled();
                    mBackgroundDataDivider.setVisibility(mIsSupportPushMessages ? View.VISIBLE : View.GONE);
                    mBackgroundDataLayout.setVisibility(mIsSupportPushMessages ? View.VISIBLE : View.GONE);
                    break;
                case 6012:
                    Log.d(TAG, "mSettingsHandler case JSON_MESSAGE_UPDATE_NUMBERSYNC_REGISTER_FROM_WEARABLE");
                    loadCallforwardingSetting();
                    break;
                case 5006:
                    // The received double-press value is only logged. The displayed choice is
                    // re-resolved from the setup through getPowerKeyDoublePressingValue.
                    int doublePressValue = msg.getData().getInt("powerkeydoublepressing");
                    Log.d(TAG,"powerkeydoublepressing : " + doublePressValue);
                    try {
                        getWappListString(getPowerKeyDoublePressingValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changePowerKeyDoublePressingNameSubText();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onChanged(boolean isEnableUpdate) {
        Log.d(TAG, "onChanged [" + isEnableUpdate +"]");
        setVersionName();
    }

    /** Updates the text input subtext when the reply choice setting changes. */
    private final ContentObserver textInputMethodObserver= new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Stays -1 in the log when reading the setting or updating the row throws.
            int replyChoice = -1;
            try
            {
                replyChoice = Settings.System.getInt(mContext.getContentResolver(), REPLY_CHOICE_VALUE, 0);
                Log.d(TAG, "loadSetting_replyChoice : " + replyChoice);
                setIntValueSubtext(replyChoice);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.d(TAG, "contentMotionObserver :: TextInputMethod - " + replyChoice + ", isMotionChecked - " +  replyChoice);
            super.onChange(selfChange);
        }
    };

    /**
     * The text input row, text templates row and divider follow the flag, but
     * isWearableDeviceGear3 then hides the text input row again. The shared header stays visible
     * while either the text input or the TTS row is visible.
     */
    public void showTextInputMethodLayout (Boolean visiable) {
        if (visiable) {
            mTextInputLayout.setVisibility(View.VISIBLE);
            mTextManagementLayout.setVisibility(View.VISIBLE);
            mTextTemplatesDivider.setVisibility(View.VISIBLE);
            if (isWearableDeviceGear3()) {
                Log.d(TAG, "showTextInputMethodLayout() - mDeviceName : " + mDeviceName + " hide!!");
                mTextInputLayout.setVisibility(View.GONE);
            }
        } else {
            mTextInputLayout.setVisibility(View.GONE);

            mTextManagementLayout.setVisibility(View.GONE);
            mTextTemplatesDivider.setVisibility(View.GONE);
        }
        if (mTextInputLayout.getVisibility() == View.VISIBLE || mTTSLayout.getVisibility() == View.VISIBLE) {
            mTextInputCategory.setVisibility(View.VISIBLE);
        } else {
            mTextInputCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, true shows the 3G row, its divider, the network header and the mobile
     * network divider, and false hides all four.
     */
    public void hideNetworkLinearLayout (Boolean visiable) {
        if (visiable) {
            mThreeGLayout.setVisibility(View.VISIBLE);
            mThreeGDivider.setVisibility(View.VISIBLE);
            mNetworkCategory.setVisibility(View.VISIBLE);
            mMobileNetworkDivider.setVisibility(View.VISIBLE);
        } else {
            mThreeGLayout.setVisibility(View.GONE);
            mThreeGDivider.setVisibility(View.GONE);
            mNetworkCategory.setVisibility(View.GONE);
            mMobileNetworkDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the same text input header rule as showTextInputMethodLayout, so whichever of the
     * two runs last decides the header.
     */
    public void showTTSLinearLayout  (boolean visiable) {
        if (visiable) {
            mTTSLayout.setVisibility(View.VISIBLE);
            mTTSDivider.setVisibility(View.VISIBLE);
        } else {
            mTTSLayout.setVisibility(View.GONE);
            mTTSDivider.setVisibility(View.GONE);
        }

        if (mTextInputLayout.getVisibility() == View.VISIBLE || mTTSLayout.getVisibility() == View.VISIBLE) {
            mTextInputCategory.setVisibility(View.VISIBLE);
        } else {
            mTextInputCategory.setVisibility(View.GONE);
        }
    }

    public void showMultiSimLayout (boolean visiable) {
        if (visiable) {
            mMultiSimDivider.setVisibility(View.VISIBLE);
            mCallMultiSimLayout.setVisibility(View.VISIBLE);
        } else {
            mMultiSimDivider.setVisibility(View.GONE);
            mCallMultiSimLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing uses one variant: the auto row with an on/off subtext when mSupportAuto, otherwise
     * the plain row with the auto subtext cleared. Hiding removes the category, both rows and the
     * subtext.
     */
    public void showCallForwardLayout(boolean visible) {
        Log.d(TAG, "showCallForwardLayout()  visible = " + visible);
        if (visible) {
            mCallForWardingCategory.setVisibility(View.VISIBLE);
            if(mSupportAuto) {
                mCallForwardingLayout.setVisibility(View.GONE);
                mAutoCallForwardingLayout.setVisibility(View.VISIBLE);
                mAutoCallForwardingLayout.setText(R.string.auto_call_forwarding);
                showSubCallForwardLayout(true);
            } else {
                mCallForwardingLayout.setVisibility(View.VISIBLE);
                mAutoCallForwardingLayout.setVisibility(View.GONE);
                showSubCallForwardLayout(false);
            }
        } else {
            mCallForWardingCategory.setVisibility(View.GONE);
            mCallForwardingLayout.setVisibility(View.GONE);
            mAutoCallForwardingLayout.setVisibility(View.GONE);
            showSubCallForwardLayout(false);
        }
    }

    private void showSubCallForwardLayout(boolean visible) {
        Log.d(TAG, "showSubCallForwardLayout() visible = " + visible);
        if(visible) {
            // The subtext shows on or off from the stored auto-forward switch state of this
            // device.
            boolean isSwitchedAuto = CallforwardingUtil.getIsCheckedAutoCallForward(mDeviceId);
            Log.d(TAG, "isSwitchedAuto : " + isSwitchedAuto);
            mAutoCallForwardingLayout.setSubTextVisibility(View.VISIBLE);
            if(isSwitchedAuto) {
                mAutoCallForwardingLayout.setSubText(mContext.getResources().getString(R.string.on_text));
            } else {
                mAutoCallForwardingLayout.setSubText(mContext.getResources().getString(R.string.off_text));
            }
        } else {
            mAutoCallForwardingLayout.setSubText("");
            mAutoCallForwardingLayout.setSubTextVisibility(View.GONE);
        }
    }

    public void showMobileNetworkLayout (boolean visible) {
        if (visible) {
            mMobileNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            mMobileNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the click handler that opens the apps screen limited to settings apps, using the
     * same extra as onClickAppSettings.
     */
    public void enableApplicationsLayout()
    {
        Log.d(TAG, "enableApplicationsLayout()");
        mManageApplicationLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoggerUtil.insertLog(mContext, "G029", "Applications");
                Navigator.startSecondLvlFragment(mContext, HMWatchApps.class, new IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("fagmentExtra", "SettingAppsOnly");
                    }
                });
            }
        });
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.plugin_menu_settings);
    }

    /**
     * Shows forwarding by host support, then decides the multi-SIM row by comparing host and
     * wearable network codes. MCC is compared as a string and MNC as an integer, so "05" and "5"
     * match. When either MNC is null or empty, both stay 0 and compare equal. On debuggable builds
     * the wearable codes are replaced with the host's. A stored multi-SIM "true" checks the row
     * and, without primary support, disables forwarding.
     */
    private void controlMultiSimLayout() {
        Log.d(TAG, "controlMultiSimLayout()");
        Log.d(TAG, "misMultiSim : " + misMultiSim + ", isSupportCallForwarding : "
                + isSupportCallForwarding);
        showCallForwardLayout(isSupportCallForwarding);
        Log.d(TAG, "mHostDeviceCarrier : " + mHostDeviceCarrier);
        String hostPhoneNumber = CallforwardingUtil.getPhoneNumber(mContext);
        mWearablePhoneNumber = CallforwardingUtil.getWearableNumber(mDeviceId);
        String hostMCC = CallforwardingUtil.getMCC();
        String hostMNC = CallforwardingUtil.getMNC();
        Log.d(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);

        if (mDeviceInfo != null) {
            mWearableMCC = mDeviceInfo.getMCC();
            mWearableMNC = mDeviceInfo.getMNC();
            Log.d(TAG, "mWearableMNC : " + mWearableMNC + ", mWearableMCC : " + mWearableMCC);

            /* For testing */
            if (Utilities.DEBUGGABLE()) {
                String testMCC = CallforwardingUtil.getMCC();
                if (testMCC != null) {
                    Log.d(TAG, "testMCC = " + testMCC);
                    mWearableMCC = testMCC;
                } else {
                    Log.e(TAG, "testMCC is null");
                }
                String testMNC = CallforwardingUtil.getMNC();
                if (testMNC != null) {
                    Log.d(TAG, "testMNC = " + testMNC);
                    mWearableMNC = testMNC;
                } else {
                    Log.e(TAG, "testMNC is null");
                }
            }
        }
        int host_MNC_int = 0;
        int wearableMnc_int =0;
        if (hostMNC != null && mWearableMNC != null && !"".equals(hostMNC) && !"".equals(mWearableMNC)) {
            host_MNC_int = Integer.parseInt(hostMNC);
            wearableMnc_int = Integer.parseInt(mWearableMNC);
            Log.d(TAG, "host_MNC_int = " + host_MNC_int  + ", wearableMnc_int = " + wearableMnc_int);
        }
        if (misMultiSim) {
            String multisim = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                    "gear_number_pref", "multisim_select_pref");
            Log.d(TAG, "multisim : " + multisim);
            try {
                if ("true".equals(multisim)) {
                    mCallMultiSimLayout.setChecked(true);
                    if (!mIsSupportPrimary) {
                        Log.d(TAG, "controlmultisim callforward disable : not mIsSupportPrimary");
                        enableCallForwardingLayout(false);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (mWearableMCC != null && mWearableMNC != null) {
                if (mWearableMCC.equals(hostMCC) && host_MNC_int == wearableMnc_int) {
                    // For carrier "DT", when the host and wearable phone numbers are equal,
                    // forwarding is hidden while the multi-SIM row still shows.
                    if (mHostDeviceCarrier != null && "DT".equals(mHostDeviceCarrier)) {
                        Log.d(TAG, "Host Device carrier is : " + mHostDeviceCarrier);
                        if (mWearablePhoneNumber != null && hostPhoneNumber!=null && mWearablePhoneNumber.equals(hostPhoneNumber)) {
                            Log.d(TAG,
                                    "DT carrier:::::: between host and wearable phonenumber value is Same. So hide callforward layout");
                            showCallForwardLayout(false);
                        }
                    }
                    Log.d(TAG, "between host and wearable MCC, MNC values are Same. So show multisim layout");
                    showMultiSimLayout(true);
                } else {
                    Log.d(TAG, "between host and wearable MCC, MNC values are not Same. So hide multisim layout");
                    showMultiSimLayout(false);
                }
            } else {
                Log.d(TAG, "MCC, MNC values are null. So hide multisim layout");
                showMultiSimLayout(false);
            }
        } else {
            Log.d(TAG, "Simpolicy is 2");
            showMultiSimLayout(false);
        }
    }

    /* setVersionName, display correct value of UHMVersion */
    public void setVersionName() {
        String versionName = "";
        boolean isSamsungServerWithNewUpdateLogic = false;
        boolean isSAPUpdated = false;

        if (CommonUtils.istUHMWithNewUpdateLogic(mContext)) {
            isSamsungServerWithNewUpdateLogic = !CommonUtils.isInstallFromPlaystore(mContext);
            Log.d(TAG, "setVersionName, new tUHM update logic, that's why samsungServer [" + isSamsungServerWithNewUpdateLogic +"]");
        } else {
            isSAPUpdated = CommonUtils.isSamsungDevice();
            Log.d(TAG, "setVersionName, old tUHM update logic, that's why samsungServer [" + isSAPUpdated +"]");
        }

        if (isSamsungServerWithNewUpdateLogic || isSAPUpdated) {
            if(ApplicationUpdateSubscriber.getInstance().isExistGMUpdate()) {
                versionName = mContext.getString(R.string.update_the_latest_version);
            } else {
                versionName = mContext.getString(R.string.latest_version);
            }
        } else {
            String mUHMVersion = Utilities.getpackageVersionName(mContext, "com.samsung.android.app.watchmanager");
            String mPluginVersion = Utilities.getpackageVersionName(mContext, mContext.getPackageName());
            versionName = mUHMVersion+"_"+mPluginVersion;
        }
        mVersionLayout.setSubText(versionName);
    }

    public void onClickLegalInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSettingLegalInformation.class);
    }

    /**
     * Acts only when displayType is 4 (the wakeup row): values 1 and 2 show on, anything else
     * shows off. Other display types do nothing.
     */
    public void setIntValueSubtext(int diplayType, int motionValue)
    {
        Log.d(TAG, "setIntValueSubtext is called.");
        if (diplayType == COMMON_INDEX_FOUR
                && (motionValue == COMMON_INDEX_ONE || motionValue == COMMON_INDEX_TWO))
            mWakeupLayout.setSubText(R.string.common_on);
        else if (diplayType == COMMON_INDEX_FOUR)
            mWakeupLayout.setSubText(R.string.common_off);
    }

    public void setMotionSubText(int motionType, Boolean onOff)
    {
        Log.d(TAG, "setMotionSubText is called.");
        if (motionType == COMMON_INDEX_FOUR)
            mWakeupLayout.setSubText(onOff ? R.string.common_on : R.string.common_off);
    }

    /**
     * The email logging row and its divider appear only when CommonUtils.isSamsungDevice() is
     * false. Tapping the row sends message 5036 with an empty payload.
     */
    private void Logging() {
        SettingDoubleTextItem emailLoggingLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.LoggingSettingsEmail);
        View loggingEmailDivider = getActivity().findViewById(R.id.LoggingEmailSettingDivider);
        emailLoggingLayout.setVisibility(CommonUtils.isSamsungDevice() ? View.GONE : View.VISIBLE);
        loggingEmailDivider.setVisibility(!CommonUtils.isSamsungDevice() ? View.VISIBLE : View.GONE);
        emailLoggingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5036, "");
            }
        });
    }

    /**
     * Hides the same rows as the disconnected state, except the background-data rows. The group
     * subtext still reflects the live connection status.
     */
    private void setUltraPowerSavingModeLayout() {
        Log.d(TAG, "setUltraPowerSavingModeLayout()");
        mAppSettingsLayout.setVisibility(View.GONE);
        mAppSettingsDivider.setVisibility(View.VISIBLE);
        AutoUpdateSetting.setVisibility(View.GONE);
        AutoUpdateNotificationSetting.setVisibility(View.GONE);
        AutoUpdateSettingDivider.setVisibility(View.GONE);
        AutoUpdateNotificationSettingDivider.setVisibility(View.GONE);
        mSafetyAssistanceLayout.setVisibility(View.GONE);
        mTTSLayout.setVisibility(View.GONE);
        mTTSDivider.setVisibility(View.GONE);
        mPowerLayout.setVisibility(View.GONE);
        mTextManagementLayout.setVisibility(View.GONE);
        mWakeupLayout.setVisibility(View.GONE);
        mManageApplicationLinear.setVisibility(View.GONE);
        mBackupRestoreLayout.setVisibility(View.GONE);
        mAutoLayout.setVisibility(View.GONE);
        mThreeGLayout.setVisibility(View.GONE);
        mPowerDivider.setVisibility(View.GONE);
        mWakeupDivider.setVisibility(View.GONE);
        mThreeGDivider.setVisibility(View.GONE);
        mScreenLockDivider.setVisibility(View.GONE);
        mSafetyDivider.setVisibility(View.GONE);
        mTextTemplatesDivider.setVisibility(View.GONE);
        mSimActivationDivider.setVisibility(View.GONE);
        mSimActivation.setVisibility(View.GONE);
        getActivity().findViewById(R.id.ConnectionsDivider).setVisibility(View.GONE);
        setConnectionsGroupLayoutSubText(getCurrentConnectStatus());
    }

    /**
     * Cached values for the call and voice-control rows. mGetIncomingCallValue and
     * mVoiceIncomingCall are updated by clicks, loadSetting and message 4017.
     */
    private boolean mGetIncomingCallValue = false;
    private String mMobileNetwork = "0";
    private String mWearablePhoneNumber;
    private String mWearableMCC;
    private String mWearableMNC;
    private String mVoiceIncomingCall = "false";
    private String mVoiceCamera = "false";
    private String mCallForwarding = "false";

    private String mMultiSim = "false";
    private Boolean mGetVoiceRecording = false;
    private String mLocale = null;
    private String[] mPowerKeyDoublePressingItems = null;

    private SafetyBroadcastReceiver mSafetyBroadcastReceiver = null;

    private boolean isSupportCallForwarding = false;
    private boolean mIsSupportPrimary = false;
    private boolean isSupportVoiceCall = false;
    private boolean mSupportAuto = false;
    private boolean misMultiSim = false;
    /**
     * Package-private and never set to true in this class, so showTTSLinearLayout always receives
     * false from here.
     */
    boolean isSupportTTS = false;
    private String mHostDeviceCarrier;
    private CallforwardingDialog mCallforwardingDialog = null;
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;

    private SettingDoubleTextWithSwitchItem mAutoLayout = null;
    private Switch mAutoLockSwitch = null;
    private SettingDoubleTextItem mConnectionsGroupLayout = null;
    private SettingSingleTextWithSwitchItem mConnectionLayout = null;
    private Switch mConnectionSwitch = null;
    private SettingDoubleTextWithSwitchItem mThreeGLayout = null;
    private Switch mThreeGSwitch = null;
    private SettingSingleTextWithSwitchItem mCallMultiSimLayout = null;
    private SettingDoubleTextItem mSafetyAssistanceLayout = null;
    private SettingDoubleTextItem mPowerLayout = null;
    private SettingSingleTextItem mBackupRestoreLayout = null;
    private SettingDoubleTextItem mDirceShareAccountLayout = null;
    private SettingDividerTextItem mHealthTitle = null;
    private SettingSingleTextItem mCallForwardingLayout = null;
    private SettingDoubleTextItem mAutoCallForwardingLayout = null;
    private SettingDoubleTextWithCheckboxItem mIncomingCallLayout = null;
    private SettingDoubleTextItem mTextInputLayout = null;
    private SettingDoubleTextItem mTextManagementLayout = null;
    private SettingDoubleTextItem mTTSLayout = null;
    private SettingDoubleTextItem mWakeupLayout = null;
    private SettingDoubleTextItem mMobileNetworkLayout = null;
    private SettingDoubleTextItem mVersionLayout = null;
    private View mPowerDivider = null;
    private SettingDoubleTextItem mAppSettingsLayout = null;
    private View mAppSettingsDivider = null;
    private SettingDoubleTextItem mBackgroundDataLayout = null;
    private View mWakeupDivider = null;
    private View mThreeGDivider = null;
    private View mScreenLockDivider = null;
    private View mSafetyDivider = null;
    private View mDirceShareAccountDivider = null;
    private View mTextTemplatesDivider = null;
    private View mTTSDivider = null;
    private View mMultiSimDivider = null;
    private View mBackgroundDataDivider = null;
    private View mViewBnR  = null;
    private View mMobileNetworkDivider = null;
    private View mSimActivationDivider = null;
    private SettingDoubleTextItem mSimActivation = null;
    private SettingDividerTextItem mCallForWardingCategory = null;
    private SettingDividerTextItem mTextInputCategory = null;
    private SettingDividerTextItem mNetworkCategory = null;


    /**
     * Index array rebuilt by getWappListIndex on each lookup. getWappListString reads it in its
     * log lines.
     */
    private int[] mPowerKeyDoublePressing_no = null;
    private CustomDialog mDoublePwrKeyDialog = null;
    private CustomDialog unKnownSourceDialog = null;
    private CustomDialog mMobileNetworkSelectDialog = null;

    private SettingSingleTextItem mManageApplicationLinear = null;

    private View mCustomView = null;
    private View mCustomView2 = null;
    private View mCustomView3 = null;
    private RelativeLayout rootview = null;
    private int mCheckSVoice = 0;
    private int mApps = 0;
    private int mItemIndex = 0;
    private int nSafety = 0;
    private int nSafety_cam = 0;

    private String mDeviceName = null;

    private boolean mIsSupportPushMessages;

    /**
     * Currently stored auto-update option (0 off, 1 Wi-Fi/WLAN only, 2 always). The popup adapter
     * highlights this position.
     */
    private int mAutoUpdateDefaultIndex;
    private String [] mAutoUpdateOptins;
    private PopupWindow mAutoUpdateOptionsPopUpWindow;
    private SettingDoubleTextItem AutoUpdateSetting = null;
    private SettingDoubleTextWithSwitchItem AutoUpdateNotificationSetting = null;
    private View AutoUpdateSettingDivider = null;
    private View AutoUpdateNotificationSettingDivider = null;

    /**
     * Connect maps to setMenuVisibleState(1) and disconnect to setMenuVisibleState(3). Other
     * received intents are ignored.
     */
    private final ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.d(TAG, "CM::Listener:: Device is connected ");
            setMenuVisibleState(1);
        }
        @Override
        public void onDisconnected() {
            Log.d(TAG, "CM::Listener:: Device is disconnected ");
            setMenuVisibleState(3);
        }
        @Override
        public void onReceived(Intent intent) {
        }
    };

    /**
     * Stores the picked auto-update index, updates the subtext, sends message 5045 and dismisses
     * the popup. It then re-reads the preference so the next popup highlights the new choice. Its
     * own TAG field shadows the outer TAG inside this class.
     */
    private class AutoUpafteOptionsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int newIndex, long arg3) {
            Log.d(TAG, "AutoUpafteOptionsOnItemClickListener onItemClick newIndex:" + newIndex);

            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "ConnectionOption", String.valueOf(newIndex));
            updateAutoUpdateDescription(AutoUpdateSetting, newIndex);
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5045, String.valueOf(newIndex));

            mAutoUpdateOptionsPopUpWindow.dismiss();
            String indexStr = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "ConnectionOption");
            mAutoUpdateDefaultIndex = TextUtils.isEmpty(indexStr) ? 1 : Integer.valueOf(indexStr).intValue();
        }
    }

    /**
     * Message 1 starts the account sign-in activity for a result under REQUEST_CODE_SA_SIGNIN.
     * Message 2 opens the web login through SCSConnectionManager, keyed by the device's
     * ANDROID_ID. Other messages are ignored.
     */
    public class launchSamsungAccountSignalHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                //This is Samsung Account login case
                case 1:
                    Log.d(TAG, "SCS::Handler::trigger launch SA");
                    startActivityForResult(HostManagerUtils.getSamsungAccountIntent(),
                            REQUEST_CODE_SA_SIGNIN);
                    break;
                //This is SCS SALogin case
                case 2:
                    Log.d(TAG, "SCS::Handler::trigger launch SAWebView");
                    String uuid = android.provider.Settings.Secure.getString(
                            mContext.getContentResolver(), "android_id");
                    Log.d(TAG,
                            "SCS::Redirect to SCS for other devices...uid : "
                                    + uuid);
                    SCSConnectionManager scsCMObj = new SCSConnectionManager(
                            getActivity(), uuid);
                    scsCMObj.showSALoginWebView();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Writes the sendFromB and disable_camera extras (default false) as 1/0 system settings, using
     * the provider class that matches the API level, then reads them back into nSafety and
     * nSafety_cam. When checkCountryISO is true, the in-memory camera flag is forced to 1 without
     * writing it back.
     */
    private class SafetyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Boolean onOff = false,disable_cam = false;
            try
            {
                String action = intent.getAction();
                Log.d(TAG, "Broadcast onReceive:" + action);
                onOff = intent.getBooleanExtra("sendFromB", false);
                disable_cam =intent.getBooleanExtra("disable_camera", false);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= 23){
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable",onOff?1:0);
                Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable",disable_cam?1:0);
                nSafety = Settings.System.getInt(mContext.getContentResolver(),
                        "safety_enable", 0);
                nSafety_cam = Settings.System.getInt(mContext.getContentResolver(),
                        "safety_cam_disable", 0);
            }else{
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable",onOff?1:0);
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable",disable_cam?1:0);
                nSafety = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "safety_enable", 0);
                nSafety_cam = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "safety_cam_disable", 0);
            }
            if (checkCountryISO()) {
                nSafety_cam = 1;
            }

            Log.d(TAG, "safety enable = " + nSafety);
            Log.d(TAG, "safety cam disable = " + nSafety_cam);
        }

    }

    /**
     * When HostManagerUtils.isSamsungDevice() is true, matches the sales-code property against six
     * fixed codes, where a null code gives false. Otherwise it compares the host MCC with "460".
     */
    public boolean isChinaModel() {
        if (HostManagerUtils.isSamsungDevice()) {
            String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
            return salesCode != null && ("CHZ".equals(salesCode) || "CHN".equals(salesCode) || "CHM".equals(salesCode) || "CHU".equals(salesCode) || "CTC".equals(salesCode) || "CHC".equals(salesCode));
        } else {
            return "460".equals(HostManagerUtils.getMCC(mContext));
        }
    }

    /**
     * Defaults to the disconnected text. When connected, type 1 shows the Bluetooth-or-SCS text
     * and type 2 the remote text. Any other type, for example 0, keeps the disconnected text even
     * though isConnected is true.
     */
    private void setConnectionsGroupLayoutSubText(boolean isConnected) {
        Resources res = getActivity().getResources();
        String subText = res.getString(R.string.settings_sbody_disconnected);
        if (isConnected) {
            int connType = getConnectionType(mDeviceId);

            switch (connType) {
                case 1 : {
                    subText = res.getString(R.string.tv_bt_or_scs_text);
                    break;
                }
                case 2: {
                    subText = res.getString(R.string.settings_sbody_remotely_connected);
                    break;
                }
            }
        }

        mConnectionsGroupLayout.setSubText(subText);
    }

    private int getConnectionType(String mDeviceId) {
        int connType = HostManagerUtils.getConnectedType(mDeviceId);
        return connType;
    }

    /**
     * A null device id counts as not connected without asking the interface.
     */
    private boolean getCurrentConnectStatus() {
        if (mDeviceId == null) {
            return false;
        }
        return HostManagerInterface.getInstance().isConnected(mDeviceId);
    }

    /** Keeps apps with a settings file; a widget is kept only when no app of its package is listed. */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> widgetIncludingMyAppsList) {
        Log.i(TAG, "getWidgetOnlySupportMyAppList()");
        ArrayList<MyAppsSetup> widgetOnlySupportMyAppsList = new ArrayList<MyAppsSetup>();
        if (widgetIncludingMyAppsList != null) {
            for (MyAppsSetup myApp : widgetIncludingMyAppsList) {
                if (myApp != null) {
                    Log.d(TAG, "getWidgetOnlySupportMyAppList :: myApp != null");
                    // Entries with no settings file, the literal "null", or either of two excluded
                    // settings files are dropped.
                    if (myApp.getSettingFileName() != null && !myApp.getSettingFileName().equals("null")
                            && !myApp.getSettingFileName().equals("com.samsung.w-music-player_settings.xml")
                            && !myApp.getSettingFileName().equals("com.samsung.w-gallery_settings.xml")) {
                        if (myApp.getAppType()) {
                            Log.d(TAG, "getWidgetOnlySupportMyAppList :: myApp.getAppType() == true");
                            String widgetPkgName = myApp.getPackageName();
                            int count = 0;
                            // The widget is added only when the scan reaches the last element
                            // without finding a non-widget entry of the same package. For example,
                            // [W(p), A(p)] drops W, and [W(q), A(p)] keeps W. A match on the last
                            // element breaks before the count check, so the widget is not added.
                            for (MyAppsSetup otherApp : widgetIncludingMyAppsList) {
                                count++;
                                if (otherApp != null && !otherApp.getAppType()
                                        && otherApp.getPackageName() != null
                                        && otherApp.getPackageName().equals(widgetPkgName)) {
                                    break;
                                }
                                if (count == widgetIncludingMyAppsList.size()) {
                                    widgetOnlySupportMyAppsList.add(myApp);
                                }
                            }
                        } else {
                            Log.d(TAG, "getWidgetOnlySupportMyAppList :: myApp.getAppType() != true");
                            widgetOnlySupportMyAppsList.add(myApp);
                        }
                    } else {
                        Log.d(TAG, "getWidgetOnlySupportMyAppList :: myApp.getSettingFileName() == null");
                    }
                }
            }
        }
        return widgetOnlySupportMyAppsList;
    }

    /**
     * Sorts mMyAppsSetupList in place alphabetically, joins the names with ", " and strips the
     * trailing separator. For example, [B, A] gives "A, B", and an empty or null list gives "".
     */
    private String getApplistString() {
        String mApplist = "";
        if (mMyAppsSetupList != null) {
            int count = mMyAppsSetupList.size();
            Log.d(TAG, "saveAppsIcons() mWappItemsList count = " + count);
            Collections.sort(mMyAppsSetupList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
            for (int i = 0; i < count; i++) {
                mApplist = mApplist + mMyAppsSetupList.get(i).getName() + ", ";
            }
        }
        Log.d(TAG, "mApplist.length() = " + mApplist.length());
        if (mApplist.length() > 1) {
            mApplist = mApplist.substring(0, mApplist.length() - 2);
        }
        return mApplist;
    }

    /**
     * Option order matches the stored index values 0, 1 and 2, which updateAutoUpdateDescription
     * and the click listener also use. Item 1's label depends on isChinaModel().
     */
    private void createAutoUpdateOptinsPopUp() {
        List<String> autoUpdateOptions = new ArrayList<String>();
        autoUpdateOptions.add(getString(R.string.settings_autoupdate_turn_off));
        autoUpdateOptions.add(getString(isChinaModel() ? R.string.settings_autoupdate_wlan_only : R.string.settings_autoupdate_wifi_only));
        autoUpdateOptions.add(getString(R.string.settings_autoupdate_always));

        mAutoUpdateOptins = new String[autoUpdateOptions.size()];
        autoUpdateOptions.toArray(mAutoUpdateOptins);

        mAutoUpdateOptionsPopUpWindow = autoUpateOptionsPopUpWindow ();
    }

    /**
     * Builds a list popup sized to its widest measured item plus half the background's minimum
     * width. Height wraps its content. Focusable, outside-touchable and a background drawable let
     * a touch outside dismiss it.
     */
    private PopupWindow autoUpateOptionsPopUpWindow () {

        Log.d(TAG, "autoUpateOptionsPopUpWindow");

        PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView listViewautoUpdateOptions = new ListView(getActivity());

        ArrayAdapter<String> autoUpdateAdapter = autoUpdateOptionsAdapter(mAutoUpdateOptins);

        listViewautoUpdateOptions.setAdapter(autoUpdateAdapter);
        listViewautoUpdateOptions.setDivider(null);

        // Set the item click listener
        listViewautoUpdateOptions.setOnItemClickListener(new AutoUpafteOptionsOnItemClickListener());

        int width=getWidestView(getActivity(), autoUpdateAdapter);

        // Some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.winset_menu_popup_panel);
        popupWindow.setBackgroundDrawable(drawable);

        popupWindow.setWidth(width+(drawable.getMinimumWidth()/2));

        popupWindow.setContentView(listViewautoUpdateOptions);

        return popupWindow;

    }

    /**
     * The parameter shadows the field of the same name. Index 0 shows off, 1 Wi-Fi/WLAN only, and
     * any other value always. The notification switch is disabled only for index 2.
     */
    private void updateAutoUpdateDescription(SettingDoubleTextItem AutoUpdateSetting, int index) {
        int resource;

        if (index == 0) {
            resource = R.string.settings_autoupdate_turn_off;
        } else if (index == 1) {
            resource = isChinaModel() ? R.string.settings_autoupdate_wlan_only : R.string.settings_autoupdate_wifi_only;
        } else {
            resource = R.string.settings_autoupdate_always;
        }
        AutoUpdateSetting.setSubText(resource);
        AutoUpdateNotificationSetting.setEnabled(index != 2);
    }

    /**
     * The stored value is inverted: empty or "0" checks the switch, and any other number, such as
     * "1", unchecks it.
     */
    private void updateAutoUpdateNotificationStatus() {
        String autoUpdateNotificationStr = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "AutoUpdateNotificationSetting");
        Log.d(TAG, "updateAutoUpdateNotificationStatus [" + autoUpdateNotificationStr + "]");
        int notificationIndex = TextUtils.isEmpty(autoUpdateNotificationStr) ? 0 : Integer.valueOf(autoUpdateNotificationStr).intValue();
        AutoUpdateNotificationSetting.setChecked(notificationIndex == 0 ? true : false);
    }

    /**
     * Scales by the physical horizontal dpi over 160, not by the density bucket. For example, at
     * 320 xdpi, 14 dp gives 28 px and -60 dp gives -120 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private ArrayAdapter<String> autoUpdateOptionsAdapter (String[] autoUpdateOptionsArray) {
        // Each call inflates a fresh row and ignores convertView. The stored option gets a fixed
        // highlight colour, and the others are black. Position 2 also shows a subtitle, with
        // padding in raw pixels split between title and subtitle.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, autoUpdateOptionsArray) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {

                Log.d(TAG,"getView position:" + position);
                Log.d(TAG,"getView mAutoUpdateDefaultIndex:" + mAutoUpdateDefaultIndex);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View listItem = inflater.inflate(R.layout.popup_menu_item, null);

                TextView title = (TextView) listItem.findViewById(R.id.title);
                TextView subTitle = (TextView) listItem.findViewById(R.id.sub_title);

                title.setText(getItem(position));

                if (position == mAutoUpdateDefaultIndex) {
                    title.setTextColor(Color.parseColor("#e09721"));
                } else {
                    title.setTextColor(Color.BLACK);
                }

                if (position == 2) {
                    subTitle.setText(R.string.settings_autoupdate_always_subtitle);
                    subTitle.setVisibility(View.VISIBLE);
                    title.setPadding(40, 40, 40, 0);
                    subTitle.setPadding(40, 0, 40, 40);
                } else {
                    title.setPadding(40, 40, 40, 40); // in pixels (left, top, right, bottom)
                }

                return listItem;
            }
        };

        return adapter;
    }

    /**
     * Measures every adapter row with unspecified constraints (measure(0, 0)) under a throwaway
     * parent and returns the largest measured width, or 0 for an empty adapter.
     */
    private int getWidestView(Context context, ArrayAdapter<String> adapter) {
        int maxWidth = 0;
        View view = null;
        FrameLayout fakeParent = new FrameLayout(context);
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            view = adapter.getView(i, view, fakeParent);
            view.measure(0, 0);

            int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }
    /**
     * The toggle writes the inverted encoding read by updateAutoUpdateNotificationStatus: "1" when
     * switching off, "0" when switching on. The value is stored as a preference and sent with
     * message 5046.
     */
    private void onClickAutoUpdateNotificationSetting(View v) {
        Log.d(TAG, "onClickAutoUpdateNotificationSetting()");

        String value;
        if (AutoUpdateNotificationSetting.isChecked()) {
            AutoUpdateNotificationSetting.setChecked(false);
            value = String.valueOf(1);
        } else {
            AutoUpdateNotificationSetting.setChecked(true);
            value = String.valueOf(0);
        }

        HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "AutoUpdateNotificationSetting", value);
        // Send the notification setting to the wearable
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5046, value);
    }

    /**
     * Request code 127 ties this request to onRequestPermissionsResult and showAlertDialog. When a
     * rationale should be shown, the dialog asks first; otherwise the system prompt opens
     * directly.
     */
    public void checkForWriteContactsPermission(){
        Log.d(TAG, "inside checkForWriteContactsPermission()");
        if (mContext.checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS")
                == PackageManager.PERMISSION_GRANTED){
               onClickSafetyAssistance();
        }else{
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted.Lets request");
            if(shouldShowRequestPermissionRationale("android.permission.WRITE_CONTACTS")){
                showAlertDialog(127);
            }
            else{
                requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"}, 127);
            }
        }
    }

    /**
     * Only request 127 is handled. A first grant result of granted opens the safety screen; an
     * empty or denied result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int status, String permissions[],
                                           int[] grantResults) {
        if(status == 127){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: granded");
                onClickSafetyAssistance();
            }else{
                Toast.makeText(mContext, "Permission denied", Toast.LENGTH_LONG).show();
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: denied");
            }
        }
    }
    /**
     * Only status 127 gets a message and an OK action that re-requests the permission. For other
     * values the message is null and OK has no listener. Cancel only dismisses.
     */
    private void showAlertDialog(final int status) {
        Log.d(TAG, "showAlertDialog() status:" + status);
        final CommonDialog commonDialog;
        commonDialog = new CommonDialog(mContext, 1, 0, 3);

        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        switch (status) {
            case 127:
                message = "Need Contacts permission.";
                break;
            default:
                break;
        }
        commonDialog.setMessage(message);
        switch (status) {
            case 127:
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        requestPermissions(new String[] { "android.permission.WRITE_CONTACTS" },
                                 127);
                    }
                });
                break;
            default:
                break;
        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (mContext != null) {
                    Log.d(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }
}
