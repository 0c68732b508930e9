/*
 * Shows the About screen for the selected wearable: its name with a rename dialog, model, serial,
 * IMEI and phone number, links to legal, device, software and battery pages, a reset hint, the
 * unknown-sources switch, and three rings for battery, storage and RAM. onStart finds every view
 * through the activity, registers host manager handlers, broadcast receivers and a connection
 * subscriber, and picks the visible blocks from supported features and connection type. onResume
 * checks pairing and paints the values cached in the WearableInfo preferences, while onStop and
 * onDestroy undo the registrations. Fresh data arrives through two Handlers and a battery
 * broadcast receiver, which share the isCharging, currentBatteryLevel and mUPSMode fields and feed
 * setBatteryRemainTime, setStorageFree and setRamFree. Connection changes go through refreshUI and
 * setConnectionText, which switch visibility, rename enablement and the ring click listeners.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.SmartManagerPresenter;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;
import com.samsung.android.gearoplugin.activity.setting.circle.CircleContainer;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HMAboutDeviceActivity extends BaseFragment {
    /**
     * These are the flag values setConnectionText tells apart: 1 paints the connected state, 0 the
     * disconnected one, and any other value, including the -1 it forces for an unpaired device,
     * hides the toggle menu.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    /**
     * Battery broadcast action that BatteryLevelReceiver handles; the receiver is registered in
     * onStart only when the wearable supports neither the smart manager nor battery usage.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    /**
     * Keys in the WearableInfo preferences: battery level and the storage values are stored as
     * strings, remain time and the RAM values as ints, and every read must use the same type as
     * the write, since SharedPreferences throws ClassCastException on a mismatch.
     */
    private static final String LAST_BATTERY_LEVEL = "battery_level";
    private static final String LAST_BATTERY_REMAIN_TIME = "battery_remain_time";
    private static final String LAST_RAM_REMAIN = "ram_remain";
    private static final String LAST_RAM_TOTAL = "ram_total";
    private static final String LAST_STORAGE_TOTAL = "storage_total";
    private static final String LAST_STORAGE_USED = "storage_used";
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
    /**
     * Key in the PrefSettingsUnknown file; when it reads true, turning unknown sources on skips
     * the dialog and writes the preference at once.
     */
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    private static final int RESULT_OK_SA_SIGNIN = -1;
    private static final String TAG = HMAboutDeviceActivity.class.getSimpleName();
    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");
    private ImageView batteryChargingImage;
    private ImageView batteryFillImage;
    private ImageView batteryFillImagetop;
    private ImageView batteryImage;
    private ImageView batteryLowImage;
    private TextView batteryRemainTextview;
    private TextView batteryTextview;
    private TextView batteryTextview_sub;
    private ImageView batteryTopImage;
    private TextView battery_value;
    private ImageView bluetoothImage;
    private ImageView disBatteryImageAbout;
    private ImageView disRamImageAbout;
    private ImageView disStorageImageAbout;
    private HintView hintView;
    private TextView imei;
    private TextView imeiLabel;
    private String mBTAddress;
    private CircleContainer mBatteryCircleContainer;
    private LinearLayout mBatteryInfo;
    private RelativeLayout mBatteryLayoutNew;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private RelativeLayout mBatteryLoadingHolder;
    private RelativeLayout mBatteryPercentageHolder;
    private TextView mBatteryText;
    private Context mContext;
    private String mDeviceName;
    private SettingSingleTextItem mGearBatteryUsage;
    private SettingSingleTextItem mGearStorage;
    private RelativeLayout mGearStorageNew;
    private boolean mGetUnknownSourceMSG;
    private HostManagerInterface mHostManagerInterface;
    private LinearLayout mIMEINum;
    private String mModel;
    private LinearLayout mModelNum;
    private LinearLayout mNewLayoutTop;
    private CircleContainer mRAMCircleContainer;
    private RelativeLayout mRAMLayoutNew;
    private LinearLayout mSerialNum;
    private CircleContainer mStorageCircleContainer;
    private LinearLayout mToggleMenu;
    private LinearLayout mWatchPhoneNum;
    private TextView model_number;
    private TextView model_numberLabel;
    private TextView ramTotalValue;
    private TextView ramUsedTextview;
    private TextView ramUsedValue;
    private Button samsung_gear_edit;
    private ImageView screenLockImage;
    private TextView serial_number;
    private TextView serial_numberLabel;
    private TextView storageTotalValue;
    private TextView storageUsedTextview;
    private TextView storageUsedValue;
    private TextView text_about_info;
    private TextView tvWatchPhoneNumber;
    private TextView tvWatchPhoneNumberLabel;
    boolean isSupportBatteryUsage = false;
    /**
     * Starts true, but onStart overwrites it from the wearable's feature list before onResume and
     * before the connection callbacks are subscribed, and those readers decide from it whether to
     * call refreshUI.
     */
    boolean isSupportSmartManager = true;
    private DeviceInfo mDeviceInfo = null;
    private SharedPreferences prefHM = null;
    private View mUpdateDivider = null;
    private SettingSingleTextItem mLegalInformationLayout = null;
    private SettingSingleTextItem mDeviceLayout = null;
    private SettingSingleTextItem mSoftwareInformationLayout = null;
    private SettingSingleTextItem mBatteryInformationLayout = null;
    private HintView hintViewLayout = null;
    private SettingDoubleTextWithSwitchItem mUnknownLayout = null;
    private CustomSwitch mUnknownSwitch = null;
    /**
     * Subscribed at the end of onStart and unsubscribed in onDestroy; both callbacks run refreshUI
     * when the smart manager is supported and then repaint the connection text from the live
     * status.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onConnected() {
            Log.d(TAG, "STATE_CONNECTED");
            ConnectionUtil.cancelConnectDevice();
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // The DeviceInfo fetched in onStart came from before this connection, so it is fetched
            // again and turned into mModel by updatedDeviceInfo.
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            updatedDeviceInfo();
            if (isSupportSmartManager) {
                refreshUI();
            }
            setConnectionText(getConnectionStatus());
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "STATE_DISCONNECTED");
            // One-shot flag: it is cleared right after the setup wizard starts, so a later
            // disconnect does not start the wizard a second time.
            if (mIsDisconnectForSetupWizard) {
                HostManagerUtils.startSetupwizardWithAddress(mContext, mBTAddress);
                mIsDisconnectForSetupWizard = false;
            }
            if (isSupportSmartManager) {
                refreshUI();
            }
            setConnectionText(getConnectionStatus());
        }
    };
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    private boolean mIsDisconnectForSetupWizard = false;
    private boolean isEnableBTbyPlugin = false;
    private boolean mUPSMode = false;
    /**
     * Shared by BatteryLevelReceiver, both data handlers and the painters; setBatteryRemainTime
     * reads isCharging from this field and not from a parameter, so every caller has to update it
     * first, and only the value 1 selects the charging text.
     */
    private int currentBatteryLevel = 0;
    private int isCharging = 0;
    /**
     * Last value from HostManagerUtils.getConnectedType, written by onStart and refreshUI;
     * onResume reads it and paints the cached WearableInfo values for every type except -1.
     */
    private int connType = 0;
    private boolean isBatteryStatusUnknown = true;
    private View mBatteryDivider = null;
    private CommonDialog commonDialog = null;
    private CommonDialog mMarketingAgreeDialog = null;
    /**
     * Written to the circle_autoconnection_popup preference when the popup's OK or Cancel is
     * pressed; being a field, it keeps its value from one popup to the next.
     */
    private boolean circlePopupChecked = false;

    private Dialog mRemoteConnTurnOnDialog = null;
    private DataConnectionDialog mDataConnectionDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Only the layout, action bar title and key listener are set here; every view lookup waits
        // for onStart, which searches the activity's view tree, where this fragment's view is
        // found once attached.
        View rootView = inflater.inflate(R.layout.activity_about_device, container, false);
        mContext = getActivity();
        initActionBar(getActivity().getApplicationContext().getString(R.string.tt_about_watch));
        setUpButtonListener();
        HMKillableActivity.setKeyListener(rootView, R.id.aboutactivity_scrollview, getActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // Calls this class's override, which ignores its argument and makes the Up button log the
        // click and finish the hosting activity.
        setUpButtonListener("239");
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mBTAddress == null) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.d(TAG, "mBTAddress : " + mBTAddress);
        if (mHostManagerInterface != null) {
            // Both handlers registered here are removed only in onDestroy, not in onStop, so they
            // stay attached while the fragment is stopped.
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            mHostManagerInterface.setSmartManagerSetupListener(mSmartManagerSetupHandler);
            mHostManagerInterface.setSmartManagerBatteryDetailListener(mBatteryUsageSetupHandler);
        }
        if (mHostManagerInterface != null) {
            boolean settingValue = mHostManagerInterface.getThreeGSettingValue(mBTAddress);
            Log.d(TAG, "settingValue : " + settingValue);
        }
        hintView = getActivity().findViewById(R.id.hint_view_reset);
        setHintView();

        mBatteryCircleContainer = getActivity().findViewById(R.id.circle_container_battery);
        mStorageCircleContainer = getActivity().findViewById(R.id.circle_container_storage);
        mRAMCircleContainer = getActivity().findViewById(R.id.circle_container_ram);

        // Each ring gets a size of 70 dp in pixels, half of it, and 2.5 dp; at 480 dpi that is
        // 210, 105 and 7, the last one cut from 7.5 by the int cast.
        mBatteryCircleContainer.setCircle((int) getDpToPixel(this.mContext, 70f), ((int) getDpToPixel(this.mContext, 70f)) / 2, (int) getDpToPixel(this.mContext, 2.5f));
        mBatteryCircleContainer.setCircleColor(4);
        mStorageCircleContainer.setCircle((int) getDpToPixel(this.mContext, 70f), ((int) getDpToPixel(this.mContext, 70f)) / 2, (int) getDpToPixel(this.mContext, 2.5f));
        mStorageCircleContainer.setCircleColor(4);
        mRAMCircleContainer.setCircle((int) getDpToPixel(this.mContext, 70f), ((int) getDpToPixel(this.mContext, 70f)) / 2, (int) getDpToPixel(this.mContext, 2.5f));
        mRAMCircleContainer.setCircleColor(4);
        // All three rings start at score 0, and the value texts stay hidden with the disconnected
        // images visible until refreshUI and the data handlers fill them in.
        mBatteryCircleContainer.setScore(0, 4, true, 1000);
        mStorageCircleContainer.setScore(0, 4, true, 1000);
        mRAMCircleContainer.setScore(0, 4, true, 1000);


        battery_value = getActivity().findViewById(R.id.battery_value);
        ramUsedValue = getActivity().findViewById(R.id.ram_used_tv);
        ramTotalValue = getActivity().findViewById(R.id.ram_total_tv);
        storageUsedValue = getActivity().findViewById(R.id.storage_used_tv);
        storageTotalValue = getActivity().findViewById(R.id.storage_total_tv);
        disBatteryImageAbout = getActivity().findViewById(R.id.battery_img_disconnected);
        disStorageImageAbout = getActivity().findViewById(R.id.storage_img_disconnected);
        disRamImageAbout = getActivity().findViewById(R.id.ram_img_disconnected);

        battery_value.setVisibility(View.GONE);
        ramUsedValue.setVisibility(View.GONE);
        ramTotalValue.setVisibility(View.GONE);
        storageUsedValue.setVisibility(View.GONE);
        storageTotalValue.setVisibility(View.GONE);
        disBatteryImageAbout.setVisibility(View.VISIBLE);
        disRamImageAbout.setVisibility(View.VISIBLE);
        disStorageImageAbout.setVisibility(View.VISIBLE);
        batteryFillImagetop = getActivity().findViewById(R.id.bg2);
        batteryFillImage = getActivity().findViewById(R.id.bg1);
        batteryChargingImage = getActivity().findViewById(R.id.bolt);
        batteryImage = getActivity().findViewById(R.id.name);
        batteryLowImage = getActivity().findViewById(R.id.low_battery_image2);
        batteryTextview = getActivity().findViewById(R.id.tv_battery);
        batteryTextview_sub = getActivity().findViewById(R.id.tv_sub_battery);

        mLegalInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingLegalInformationLinear);
        mLegalInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2210L, "Legal information");
                try {
                    LoggerUtil.insertLog(mContext, "H004");
                    onClickLegalInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mSoftwareInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingSoftwareInformationLinear);
        mSoftwareInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickSoftwareInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mBatteryInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingBatteryInformationLinear);
        mBatteryInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickBatteryInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mDeviceLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingDeviceLinear);
        mDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2254L, "Device information");
                try {
                    LoggerUtil.insertLog(mContext, "H003");
                    onClickDeviceInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        hintViewLayout = (HintView) getActivity().findViewById(R.id.hint_view_reset);

        DeviceRegistryData registryData = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        text_about_info = getActivity().findViewById(R.id.text_about_info);
        // With Bluetooth off and a registry row for this device the registry name is shown; in
        // every other case the alias from SharedCommonUtils is shown, even when it is null.
        if (!HostManagerUtils.isBluetoothEnable() && registryData != null) {
            text_about_info.setText(registryData.deviceName);
        } else {
            text_about_info.setText(SharedCommonUtils.getAliasName(mBTAddress));
        }

        samsung_gear_edit = getActivity().findViewById(R.id.samsung_gear_edit);
        samsung_gear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2214L, "Device name");
                samsung_gear_edit.setClickable(false);
                onClickRename(v);
            }
        });

        mWatchPhoneNum = getActivity().findViewById(R.id.rlWatchPhoneNumber);
        mModelNum = getActivity().findViewById(R.id.rlModelNumber);
        mSerialNum = getActivity().findViewById(R.id.rlSerialNumber);
        mIMEINum = getActivity().findViewById(R.id.rlIMEINumber);
        tvWatchPhoneNumber = getActivity().findViewById(R.id.tvWatchPhoneNumber);
        tvWatchPhoneNumberLabel = getActivity().findViewById(R.id.tvWatchPhoneNumberLabel);
        model_number = getActivity().findViewById(R.id.model_number);
        model_numberLabel = getActivity().findViewById(R.id.model_numberLabel);
        serial_number = getActivity().findViewById(R.id.serial_number);
        serial_numberLabel = getActivity().findViewById(R.id.serial_numberLabel);
        imei = getActivity().findViewById(R.id.imei);
        imeiLabel = getActivity().findViewById(R.id.imeiLabel);

        // The IMEI row is filled only when checkNullString finds a real value; otherwise the whole
        // row is hidden.
        String deviceIMEI = eSIMUtil.getSecondaryDeviceIMEI(mBTAddress);
        Log.d(TAG, "deviceIMEI : " + deviceIMEI);

        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "mBTAddress : " + currentDeviceID);

        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        hostManagerInterface.init(mContext);
        DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(currentDeviceID);

        String mDeviceId;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.d(TAG, "mDeviceId: " + mDeviceId);

        // Both keys are read from the bnr_deviceinfo preference file of the current device; the
        // battery information entry disappears only when both values are null or empty.
        String ratedCapacity = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_CAPACITY");
        String tempRatedCapacity = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED");

        if ((tempRatedCapacity == null || tempRatedCapacity.isEmpty()) &&
                (ratedCapacity == null || ratedCapacity.isEmpty())) {
            mBatteryInformationLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.settingBatteryDivider).setVisibility(View.GONE);
            // With the battery entry and its divider gone, the software entry is the last in its
            // group and gets the rounded-corner background.
            mSoftwareInformationLayout.setBackgroundWithRoundedCorner(2);
        }

        if (!checkNullString(deviceIMEI)) {
            imei.setText(deviceIMEI);
        } else {
            mIMEINum.setVisibility(View.GONE);
        }

        String deviceNo = CallforwardingUtil.getWearableNumber(mDeviceId);

        // When the one number service is on, the phone number row is hidden whatever number is
        // stored; otherwise it shows only a number that passes checkNullString.
        if (ICHostManager.getInstance().isOneNumberServiceOn(mDeviceId)) {
            mWatchPhoneNum.setVisibility(View.GONE);
        } else {
            if (!checkNullString(deviceNo)) {
                tvWatchPhoneNumber.setText(deviceNo);
            } else {
                mWatchPhoneNum.setVisibility(View.GONE);
            }
        }

        // A null DeviceInfo leaves the model and serial rows exactly as inflated, neither filled
        // nor hidden.
        if (deviceInfo != null) {
            String deviceModel = deviceInfo.getDeviceType();
            if (!checkNullString(deviceModel)) {
                model_number.setText(deviceModel);
            } else {
                mModelNum.setVisibility(View.GONE);
            }

            String deviceSerialNo = deviceInfo.getSerialNumber();
            if (!checkNullString(deviceSerialNo)) {
                serial_number.setText(deviceSerialNo);
            } else {
                mSerialNum.setVisibility(View.GONE);
            }
        }

        HostManagerUtils.getConnectedType(mBTAddress);
        ConnectionManager.getInstance().getConnectionStatus();

        // On a phone that SharedCommonUtils does not report as a Samsung device the rename button
        // is disabled and hidden; onResume repeats the same check.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "NonSamsung : rename disabled");
            samsung_gear_edit.setEnabled(false);
            samsung_gear_edit.setVisibility(View.GONE);
        }

        mToggleMenu = getActivity().findViewById(R.id.paired_toggle_menu);
        mBatteryInfo = getActivity().findViewById(R.id.batteryinfo);
        mBatteryText = getActivity().findViewById(R.id.batterytext);
        mNewLayoutTop = getActivity().findViewById(R.id.endLayout);
        batteryRemainTextview = getActivity().findViewById(R.id.battery_tv2);
        storageUsedTextview = getActivity().findViewById(R.id.storage_tv2);
        ramUsedTextview = getActivity().findViewById(R.id.ram_tv2);
        mUpdateDivider = getActivity().findViewById(R.id.UpdatDivider);

        Log.d(TAG, "mSwUpgrademSwUpgrademSwUpgrademSwUpgrade");

        mDeviceName = SharedCommonUtils.getBTName(mBTAddress);
        Log.d(TAG, "mDeviceName : " + mDeviceName);
        mGearBatteryUsage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_battery_usage);
        mBatteryDivider = getActivity().findViewById(R.id.BatteryDivider);

        // Both battery entries, this list item and the battery ring block, open
        // HMSmartManagerBattery.
        mGearBatteryUsage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onclick gearbatteryusage");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class);
            }
        });

        mBatteryLayoutNew = getActivity().findViewById(R.id.block_battery);
        // The three ring block listeners are set only in onStart; refreshUI removes them for a
        // remote or disconnected link, and nothing restores them until the next onStart.
        mBatteryLayoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2205L, "Batteryusage");

                Log.d(TAG, "mBatteryLayoutNew gearbatteryusage");
                LoggerUtil.insertLog(mContext, "GB01");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class);
            }
        });

        mGearStorage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_storage_information);
        mGearStorage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206L, "Storage");

                Log.d(TAG, "About Gear_Storage :: onClick");
                new LoggerUtil.Builder(mContext, "G302").buildAndSend();
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerStorage.class);
            }
        });

        mGearStorageNew = getActivity().findViewById(R.id.block_storage);
        mGearStorageNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206L, "Storage");

                LoggerUtil.insertLog(mContext, "GS00");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerStorage.class);

            }
        });

        mRAMLayoutNew = getActivity().findViewById(R.id.block_ram);
        mRAMLayoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2207L, "RAM");
                LoggerUtil.insertLog(mContext, "GR00");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerRAM.class);
            }
        });

        // A type of -1 triggers one retry: the wearable status is fetched again and, when a
        // registry row was found earlier, the row is queried again and connType is rewritten from
        // its isConnected flag.
        connType = HostManagerUtils.getConnectedType(mBTAddress);
        if ((connType == -1) && mHostManagerInterface != null) {
            Log.d(TAG, "connect type none : retry to get it");
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            if (registryData != null) {
                registryData = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
                if (registryData != null) {
                    connType = (registryData.isConnected == 1) ? -1 : 1;
                }
            }
        }

        // Change gear storage menu visibility according to connection
        if ((connType != -1) && (connType != 2)) {
            // For any type other than -1 and 2 the storage list item is shown unless ultra power
            // saving is on; for -1 and 2 it is hidden and the rename button is disabled, again
            // unless ultra power saving is on.
            if (!Utilities.isUltraPowerSavingMode(mBTAddress)) {
                mGearStorage.setVisibility(View.VISIBLE);
            }
        } else {
            mGearStorage.setVisibility(View.GONE);
            if (!Utilities.isUltraPowerSavingMode(mBTAddress)) {
                samsung_gear_edit.setEnabled(false);
            }
        }
        // Change smart manager and battery usage menu visibility according to supported features
        isSupportSmartManager = Utilities.isSupportFeatureWearable(mBTAddress, "support.smartmanager");
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.usage");
        Log.d(TAG, "isSupportSmartManager : " + isSupportSmartManager + " isSupportBatteryUsage : " + isSupportBatteryUsage);
        // Three exclusive layouts: smart manager support shows the ring layout and hides the
        // storage list item set just above, battery usage support shows the usage item, and with
        // neither the battery broadcast receiver becomes the only battery source.
        if (isSupportSmartManager) {
            mBatteryInfo.setVisibility(View.GONE);
            mBatteryText.setVisibility(View.GONE);
            mNewLayoutTop.setVisibility(View.VISIBLE);
            mGearStorage.setVisibility(View.GONE);
            mGearStorageNew.setVisibility(View.VISIBLE);
        } else if (isSupportBatteryUsage) {
            mGearBatteryUsage.setVisibility(View.VISIBLE);
            mBatteryDivider.setVisibility(View.VISIBLE);
            mBatteryInfo.setVisibility(View.GONE);
            mBatteryText.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "Neither supported-registering receiver");
            mBatteryLevelReceiver = new BatteryLevelReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
            // Registered with the host manager permission as broadcast permission, so only senders
            // holding it reach the receiver; mBatteryLevelReceiver is assigned only in this
            // branch, and onStop unregisters it only when it is non-null.
            getActivity().registerReceiver(mBatteryLevelReceiver, mFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }

        // Subscription happens after isSupportSmartManager is set, so callbacks arriving from here
        // on already see the feature result.
        ConnectionManager.getInstance().subscribe(mConnectionListener);

        updatedDeviceInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
        // The same receiver is registered twice, once with the permission for the popup action and
        // once without it for Bluetooth state; the single unregisterReceiver in onStop drops both
        // because Android removes every filter of a receiver in one call.
        getActivity().registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));

        mUnknownLayout = getActivity().findViewById(R.id.WatchSettingsUnkownSources);
        mUnknownLayout.setDividerVisibility(View.GONE);
        mUnknownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2211L, "Unknown sources");
                try {
                    onClickUnknown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mUnknownSwitch = mUnknownLayout.getSwitch();
        // The checked-change listener is cleared first so that setting the stored state runs no
        // listener; toggling is handled by the row's click listener above.
        mUnknownSwitch.setOnCheckedChangeListener(null);
        // Boolean.parseBoolean returns true only for the text true in any case, so a null
        // preference, any other text or a missing interface all leave the switch off.
        String getVal = mHostManagerInterface != null ? mHostManagerInterface.getPreference(mBTAddress, "unknown_sources") : "false";
        mGetUnknownSourceMSG = Boolean.parseBoolean(getVal);
        mUnknownSwitch.setChecked(mGetUnknownSourceMSG);
        Log.d(TAG, "mGetUnknownSourceMSG: " + mGetUnknownSourceMSG);

        Log.d(TAG, "onStart mConnectionStatus : " + getConnectionStatus());
        Log.d(TAG, "call setConnectionText from onStart");
        // Paints the initial connection state from the live ConnectionManager status, 1 or 0,
        // corrected to -1 inside setConnectionText for an unpaired device.
        setConnectionText(getConnectionStatus());
    }

    /**
     * refreshUI calls this with true for the connected and ultra power saving states and with
     * false for a remote or disconnected link; it greys or restores the name, phone, model, serial
     * and IMEI texts and the sub-entries.
     */
    public void setEnabledRenameLayout(boolean mEnable) {
        Log.d(TAG, "setEnabledRenameLayout");
        // Enable/Disable Devie Name
        samsung_gear_edit.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        samsung_gear_edit.setEnabled(mEnable);
        text_about_info.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));

        // Enable/Disable About Phone Number
        tvWatchPhoneNumberLabel.setTextColor((mEnable == true) ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        tvWatchPhoneNumber.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));

        // Enable/Disable About Model number
        model_numberLabel.setTextColor((mEnable == true) ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        model_number.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));


        // Enable/Disable About Serial number
        serial_numberLabel.setTextColor((mEnable == true) ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        serial_number.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));

        // Enable/Disable About IMEI number
        imeiLabel.setTextColor((mEnable == true) ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        imei.setTextColor((mEnable == true) ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));

        mDeviceLayout.setEnabled(mEnable);
        mBatteryInformationLayout.setEnabled(mEnable);
        mSoftwareInformationLayout.setEnabled(mEnable);
        hintViewLayout.setEnabled(mEnable);

        // Enabling also asks the host manager for fresh smart manager and battery usage info, so
        // every refreshUI pass into a connected state fetches new ring data.
        if (mEnable) {
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            mHostManagerInterface.getWearableSmartManagerInfo();
            mHostManagerInterface.getWearableBatteryUsageInfo();
        }
    }

    /**
     * Converts dp to pixels as dp times densityDpi over 160, so 70 dp at 320 dpi gives 140 px; any
     * exception on the way returns 0.
     */
    public static float getDpToPixel(Context context, float dp) {
        float px = 0.0f;
        try {
            px = (dp * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f));
        } catch (Exception e) {
        }
        android.util.Log.d(TAG, "pixel = " + px);
        return px;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Runs refreshUI before the name handling, so the rings and rename state follow the
        // current connection type as soon as the fragment resumes.
        if (isSupportSmartManager) {
            Log.d(TAG, "onResume() - SupportSmartManager");
            refreshUI();
        }
        String aliasName = SharedCommonUtils.getAliasName(mBTAddress);

        Log.d(TAG, "Current AliasName : " + aliasName);
        DeviceRegistryData registryData = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        // Same name choice as onStart, repeated because the alias or the Bluetooth state may have
        // changed while the fragment was stopped.
        if (!HostManagerUtils.isBluetoothEnable() && registryData != null) {
            if (samsung_gear_edit != null) {
                text_about_info.setText(registryData.deviceName);
            }
        } else {
            if (samsung_gear_edit != null) {
                text_about_info.setText(aliasName);
            }
            // When the registry name differs from the alias, the registry is updated to the alias;
            // a null alias makes equals return false, and the last check then stops the sync.
            if (registryData != null && (!registryData.deviceName.equals(aliasName)) && (aliasName != null)) {
                Log.d(TAG, "Sync Names : " + registryData.deviceName + " to " + aliasName);
                ConnectionUtil.updateDeviceName(mBTAddress, aliasName, getContext());
            }
        }
        if (!SharedCommonUtils.isSamsungDevice() && samsung_gear_edit != null) {
            Log.d(TAG, "NonSamsung : rename disabled");
            samsung_gear_edit.setEnabled(false);
            samsung_gear_edit.setVisibility(View.GONE);
        }
        // Read here and used later by the battery usage handler and setBatteryIconImage, so a
        // change of power saving mode is picked up on the next resume.
        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.d(TAG, "mUPSMode = " + mUPSMode);
        if (ConnectionUtil.isBTEnabled() == true) {

            // With Bluetooth reported off and no stored paired flag for this address, the new
            // device activity starts and all activities are finished; the code below still runs in
            // this pass.
            if (!HostManagerUtils.isBluetoothEnable() && !mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE).getBoolean(mBTAddress, false)) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
            boolean isPaired = ConnectionUtil.isPaired(mBTAddress);

            Log.d(TAG, "deviceId = " + mBTAddress + ", isPaired = " + isPaired);

            // clear() before putBoolean keeps only the current address in pairedStatePref, so the
            // stored flag never belongs to a previously selected device.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.putBoolean(mBTAddress, isPaired);
            editor.apply();
            // An address that is not paired leaves this screen: the new device activity starts
            // with the live connection status and every activity in the stack is finished.
            if (isPaired == false) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
            // The cached values are painted for any type except -1, giving the rings content
            // before the handlers deliver fresh data.
            if (connType != -1) {
                loadLastWearableInfo();
            }
        }

        super.onResume();
    }

    /**
     * Repaints the last smart manager snapshot; with the defaults of 0 nothing changes, because
     * remain time 0 makes setBatteryRemainTime return at once and a zero storage or RAM total
     * throws ArithmeticException in the percent step, which the catch blocks of the two painters
     * log.
     */
    private void loadLastWearableInfo() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        String strBatteryLevel = sharedPreferences.getString(LAST_BATTERY_LEVEL, "0");
        int intBatteryRemainTime = sharedPreferences.getInt(LAST_BATTERY_REMAIN_TIME, 0);
        String strStorageTotal = sharedPreferences.getString(LAST_STORAGE_TOTAL, "0");
        String strStorageUsed = sharedPreferences.getString(LAST_STORAGE_USED, "0");
        int intRamTotal = sharedPreferences.getInt(LAST_RAM_TOTAL, 0);
        int intRamRemain = sharedPreferences.getInt(LAST_RAM_REMAIN, 0);
        Log.d(TAG, " loadLastWearableInfo");
        setBatteryRemainTime(intBatteryRemainTime, Integer.parseInt(strBatteryLevel));
        // The first argument is total minus used, so a stored total of 32000 and used of 8000
        // becomes setStorageFree(24000, 32000).
        setStorageFree(Long.parseLong(strStorageTotal) - Long.parseLong(strStorageUsed), Long.parseLong(strStorageTotal));
        setRamFree(intRamRemain, intRamTotal);
    }

    /**
     * Called only from the smart manager handler; clear() runs first, so the file always holds one
     * complete snapshot of battery, storage and RAM.
     */
    private void saveLocalWearableInfo(String strBatteryLeavel, int intBatteryRemainTime, String strStorageTotal, String strStorageUsed, int intRamTotal, int intRamRemain) {
        Log.d(TAG, " saveLocalWearableInfo");
        SharedPreferences.Editor editor = mContext.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString(LAST_BATTERY_LEVEL, strBatteryLeavel);
        editor.putInt(LAST_BATTERY_REMAIN_TIME, intBatteryRemainTime);
        editor.putString(LAST_STORAGE_TOTAL, strStorageTotal);
        editor.putString(LAST_STORAGE_USED, strStorageUsed);
        editor.putInt(LAST_RAM_TOTAL, intRamTotal);
        editor.putInt(LAST_RAM_REMAIN, intRamRemain);
        editor.apply();
    }

    /**
     * Writes only the remain time and does not clear, so the rest of the last snapshot stays for
     * loadLastWearableInfo.
     */
    private void saveLocalRemainTime(int intBatteryRemainTime) {
        Log.d(TAG, " saveLocalRemainTime");
        SharedPreferences.Editor editor = mContext.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE).edit();
        editor.putInt(LAST_BATTERY_REMAIN_TIME, intBatteryRemainTime);
        editor.apply();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Unregisters both receivers registered in onStart; any exception thrown while unregistering
     * is printed and swallowed so the stop itself finishes.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();

        try {
            if (mBatteryLevelReceiver != null) {
                getActivity().unregisterReceiver(mBatteryLevelReceiver);
            }
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the remaining registrations from onStart, closes dialogs and drops listeners that
     * point back into this fragment.
     */
    @Override
    public void onDestroy() {

        Log.d(TAG, "CM::HMPairedWearableActivity onDestory");
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);

        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        try {
            // The catch covers a null interface returned by getInstance, so the remaining cleanup
            // still runs.
            mHostManagerInterface.removeSmartManagerSetupListener(mSmartManagerSetupHandler);
            mHostManagerInterface.removeSmartManagerBatteryDetailListener(mBatteryUsageSetupHandler);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (samsung_gear_edit != null) {
            samsung_gear_edit.setOnClickListener(null);
            samsung_gear_edit = null;
        }
        mToggleMenu = null;

        // Each dialog is dismissed if showing and its listeners are detached before the reference
        // is dropped, so none of them keeps calling into this fragment.
        if (disconnect_dialog != null) {
            if (disconnect_dialog.isShowing()) disconnect_dialog.dismiss();
            disconnect_dialog.setOkBtnListener(null);
            disconnect_dialog.setCancelBtnListener(null);
            disconnect_dialog = null;
        }

        if (rename_dialog != null) {
            if (rename_dialog.isShowing()) rename_dialog.dismiss();
            rename_dialog.setOkHandler(null);
            rename_dialog.setCancelHandler(null);
            rename_dialog = null;
        }

        if (go_to_setupwizard_dialog != null) {
            if (go_to_setupwizard_dialog.isShowing()) go_to_setupwizard_dialog.dismiss();
            go_to_setupwizard_dialog.setOkHandler(null);
            go_to_setupwizard_dialog.setCancelHandler(null);
            go_to_setupwizard_dialog = null;
        }

        HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
        if (mLegalInformationLayout != null){
            mLegalInformationLayout.setOnClickListener(null);
            mLegalInformationLayout = null;
        }

        if (mDeviceLayout != null){
            mDeviceLayout.setOnClickListener(null);
            mDeviceLayout = null;
        }

        if (mSoftwareInformationLayout != null){
            mSoftwareInformationLayout.setOnClickListener(null);
            mSoftwareInformationLayout = null;
        }

        if (mBatteryInformationLayout != null) {
            mBatteryInformationLayout.setOnClickListener(null);
            mBatteryInformationLayout = null;
        }
        if (mUnknownLayout != null) {
            mUnknownLayout.setOnClickListener(null);
            mUnknownLayout = null;
        }

        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }

        // Set to null last; a connect result arriving after this point stops at the null check in
        // mReceiver's handler.
        mHostManagerInterface = null;
        super.onDestroy();
    }


    /**
     * Reads the connection type again and takes the first matching case: type 2, then ultra power
     * saving with any type except -1, then -1, and all other values as connected, so a type-2 link
     * in ultra power saving still takes the first case.
     */
    private void refreshUI() {
        connType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, "refreshUI " + connType);
        if (connType == 2) {
            Log.d(TAG, "refreshUI- Remote connection");
            batteryRemainTextview.setVisibility(View.GONE);
            storageUsedTextview.setVisibility(View.GONE);
            ramUsedTextview.setVisibility(View.GONE);

            mBatteryCircleContainer.setScore(0, 4, true, 1000);
            mStorageCircleContainer.setScore(0, 4, true, 1000);
            mRAMCircleContainer.setScore(0, 4, true, 1000);
            // The ring block click listeners are removed here and in the disconnected case; only
            // onStart sets them again.
            mBatteryLayoutNew.setOnClickListener(null);
            mGearStorageNew.setOnClickListener(null);
            mRAMLayoutNew.setOnClickListener(null);
            battery_value.setVisibility(View.GONE);
            ramUsedValue.setVisibility(View.GONE);
            ramTotalValue.setVisibility(View.GONE);
            storageUsedValue.setVisibility(View.GONE);
            storageTotalValue.setVisibility(View.GONE);
            disBatteryImageAbout.setVisibility(View.VISIBLE);
            disRamImageAbout.setVisibility(View.VISIBLE);
            disStorageImageAbout.setVisibility(View.VISIBLE);
            setEnabledRenameLayout(false);
        } else if (Utilities.isUltraPowerSavingMode(mBTAddress) && connType != -1) {

            Log.d(TAG, "refreshUI- Power saving mode");
            batteryRemainTextview.setVisibility(View.VISIBLE);
            storageUsedTextview.setVisibility(View.VISIBLE);
            ramUsedTextview.setVisibility(View.VISIBLE);
            battery_value.setVisibility(View.VISIBLE);
            ramUsedValue.setVisibility(View.VISIBLE);
            ramTotalValue.setVisibility(View.VISIBLE);
            storageUsedValue.setVisibility(View.VISIBLE);
            storageTotalValue.setVisibility(View.VISIBLE);
            disBatteryImageAbout.setVisibility(View.GONE);
            disRamImageAbout.setVisibility(View.GONE);
            disStorageImageAbout.setVisibility(View.GONE);
            setEnabledRenameLayout(true);
        } else if (connType == -1) {
            Log.d(TAG, "refreshUI- disconnected");
            batteryRemainTextview.setVisibility(View.GONE);
            storageUsedTextview.setVisibility(View.GONE);
            ramUsedTextview.setVisibility(View.GONE);

            mBatteryCircleContainer.setScore(0, 4, true, 1000);
            mStorageCircleContainer.setScore(0, 4, true, 1000);
            mRAMCircleContainer.setScore(0, 4, true, 1000);
            mBatteryLayoutNew.setOnClickListener(null);
            mGearStorageNew.setOnClickListener(null);
            mRAMLayoutNew.setOnClickListener(null);
            battery_value.setVisibility(View.GONE);
            ramUsedValue.setVisibility(View.GONE);
            ramTotalValue.setVisibility(View.GONE);
            storageUsedValue.setVisibility(View.GONE);
            storageTotalValue.setVisibility(View.GONE);
            disBatteryImageAbout.setVisibility(View.VISIBLE);
            disRamImageAbout.setVisibility(View.VISIBLE);
            disStorageImageAbout.setVisibility(View.VISIBLE);
            setEnabledRenameLayout(false);
        } else {
            batteryRemainTextview.setVisibility(View.VISIBLE);
            storageUsedTextview.setVisibility(View.VISIBLE);
            ramUsedTextview.setVisibility(View.VISIBLE);
            Log.d(TAG, "refreshUI- connected");
            battery_value.setVisibility(View.VISIBLE);
            ramUsedValue.setVisibility(View.VISIBLE);
            ramTotalValue.setVisibility(View.VISIBLE);
            storageUsedValue.setVisibility(View.VISIBLE);
            storageTotalValue.setVisibility(View.VISIBLE);
            disBatteryImageAbout.setVisibility(View.GONE);
            disRamImageAbout.setVisibility(View.GONE);
            disStorageImageAbout.setVisibility(View.GONE);
            setEnabledRenameLayout(true);
        }

    }

    /**
     * Opens the rename dialog with the current name; the edit button was made unclickable by its
     * click listener and becomes clickable again only through OK with a non-empty name or through
     * Cancel.
     */
    public void onClickRename(View v) {
        Log.d(TAG, "onClickRename");
        this.rename_dialog = new CustomDialog(getActivity(), 6);
        String mDeviceNametemp = null;

        DeviceRegistryData registryData = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());

        // Same name source as the label: the registry name when Bluetooth is off and a row exists,
        // otherwise the alias.
        if (!HostManagerUtils.isBluetoothEnable() && registryData != null) {
            mDeviceNametemp = registryData.deviceName;
        } else {
            mDeviceNametemp = SharedCommonUtils.getAliasName(mBTAddress);
        }

        // Names longer than 32 characters go through HostManagerUtils.truncString with 32 before
        // they are placed in the dialog.
        if (mDeviceNametemp.length() > 32) {
            mDeviceNametemp = HostManagerUtils.truncString(mDeviceNametemp, 32);
        }

        this.rename_dialog.setTitleText(mContext.getResources().getString(R.string.tt_devie_name));
        this.rename_dialog.setMessageText(mDeviceNametemp);
        this.rename_dialog.setCanceledOnTouchOutside(false);
        this.rename_dialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An empty entry shows a toast and returns without dismissing, so the dialog stays
                // open for another try.
                mRenamedDevice = rename_dialog.getMessageText();
                if (TextUtils.isEmpty(mRenamedDevice)) {
                    Toast.makeText(mContext, R.string.error_enter_device_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                shareBTAliasNameToBixby(mRenamedDevice);
                text_about_info.setText(mRenamedDevice);

                // mRenamedDevice is set before this post, and mRenameOKRunnable reads it 200 ms
                // later to save the alias and update the registry.
                new Handler().postDelayed(mRenameOKRunnable, 200);
                rename_dialog.dismiss();
                samsung_gear_edit.setClickable(true);
            }
        });

        // Cancel restores the edit button and dismisses without saving anything.
        this.rename_dialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                samsung_gear_edit.setClickable(true);
                rename_dialog.dismiss();
            }
        });
        this.rename_dialog.show();
    }

    /**
     * Broadcast addressed to one receiver class inside this app's own package, carrying the new
     * name and a renamed flag.
     */
    private void shareBTAliasNameToBixby(String name) {
        Log.d(TAG, "shareBTAliasNameToBixby" + name);
        Intent bixbyIntent = new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES");
        bixbyIntent.putExtra("BTALiasName", name);
        bixbyIntent.putExtra("BTALiasNameIsRenamed", true);
        bixbyIntent.setComponent(new ComponentName(mContext.getPackageName(), "com.samsung.android.bixbywatch.BixbyBroadcastReceiver"));
        mContext.sendBroadcast(bixbyIntent);
    }

    /**
     * These four click targets each open one second-level page through Navigator.
     */
    public void onClickLegalInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSettingLegalInformation.class);
    }

    public void onClickDeviceInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSettingDeviceInformation.class);
    }

    public void onClickSoftwareInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMWatchSoftwareInfomation.class);
    }

    public void onClickBatteryInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMWatchBatteryInformation.class);
    }

    /**
     * Derives mModel from the latest DeviceInfo, or No Name without one; within this class the
     * value is only logged.
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
        } else {
            mModel = "No Name";
        }

        Log.d(TAG, "updatedDeviceInfo model= " + mModel);
    }

    private void setConnectionText(int flag) {
        // getString needs an attached fragment, so callbacks arriving before attach or after
        // detach return here.
        if (!isAdded()) {
            Log.d(TAG, "return getResource.");
            return;
        }
        Log.d(TAG, "setConnectionText status : " + flag);

        // An unpaired device overrides the given flag with -1, which leads to the last case and
        // hides the toggle menu.
        int isPaired = SharedCommonUtils.isPaired(mBTAddress);
        if (isPaired == SharedCommonUtils.BT_UNPAIRED) {
            flag = -1;
        }
        Log.d(TAG, "after isUnpaired(mBTAddress) setConnectionText status : " + flag);
        if (flag == 1) {
            String deviceName = null;
            // Transport 1 picks the Bluetooth text and 2 the other transport text; any other value
            // leaves null, which saveConnectStatusText still stores.
            int nTransportId = HostManagerUtils.getConnectedType(mBTAddress);
            if (nTransportId == 1) {
                deviceName = getString(R.string.connected_by_trasport_BT);
            } else if (nTransportId == 2) {
                deviceName = getString(R.string.connected_by_trasport_SCS);
            }
            saveConnectStatusText(deviceName);

            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // Rename is disabled for transport 2 and enabled below for every other transport, so
            // it ends enabled exactly when the link type is not 2.
            if (HostManagerUtils.getConnectedType(mBTAddress) == 2) {
                samsung_gear_edit.setEnabled(false);
            }

            Log.d(TAG, "connected device Name - " + deviceName);
            mToggleMenu.setVisibility(View.VISIBLE);
            if (nTransportId != 2) {
                samsung_gear_edit.setEnabled(true);
            }
        } else if (flag == 0) {
            samsung_gear_edit.setEnabled(false);

            mGearStorage.setVisibility(View.GONE);
            mGearBatteryUsage.setVisibility(View.GONE);
            mBatteryDivider.setVisibility(View.GONE);
        } else {
            samsung_gear_edit.setEnabled(false);
            mToggleMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Returns only 1 or 0; the -1 case comes only from the unpaired check in setConnectionText.
     */
    private int getConnectionStatus() {
        boolean status = ConnectionManager.getInstance().getConnectionStatus();
        if (status == true) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a dialog with the given title and message whose OK button only dismisses it.
     */
    private void showErrorDialog(final String title, final String msg) {
        Log.d(TAG, "showErrorDialog = " + msg);
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates a new progress layout on each call but reuses the Dialog if one exists; it cannot
     * be cancelled by back or an outside touch, so dismissRemoteTurnOnDialog is the way it closes.
     */
    private void runRemoteTurnOnDialog() {
        Log.d(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        View dialogContentView = null;

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogContentView = li.inflate(R.layout.progress_circle, null);

        if (mRemoteConnTurnOnDialog == null) {
            mRemoteConnTurnOnDialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
        }

        mRemoteConnTurnOnDialog.setContentView(dialogContentView);
        mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRemoteConnTurnOnDialog.setCancelable(false);
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        if (mRemoteConnTurnOnDialog != null) {
            mRemoteConnTurnOnDialog.show();

            ImageView progressImage = (ImageView) mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);
            // The rotation restarts on each cycle and repeats indefinitely; it is skipped when the
            // image or the animation cannot be loaded.
            Animation rotate_left = AnimationUtils.loadAnimation(mRemoteConnTurnOnDialog.getContext(), R.anim.rotate);
            if ((progressImage != null) && (rotate_left != null)) {
                rotate_left.setFillAfter(true);
                rotate_left.setRepeatMode(Animation.RESTART);
                progressImage.startAnimation(rotate_left);
                rotate_left.setRepeatCount(Animation.INFINITE);
            }
        }
    }

    /**
     * Acts only while the dialog shows and the fragment is attached and not being removed; the
     * dismiss runs 1000 ms later and checks again, since the dialog may have closed meanwhile.
     */
    private void dismissRemoteTurnOnDialog() {
        if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing() && isAdded() && !isRemoving()) {
            Log.d(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing()) {
                        mRemoteConnTurnOnDialog.dismiss();
                        // The field is cleared so the next runRemoteTurnOnDialog builds a new
                        // Dialog.
                        mRemoteConnTurnOnDialog = null;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Shows the given error text; OK only dismisses, while the cancel button also asks the host
     * manager to turn the 3G connection setting off.
     */
    private void showErrorStringPopup(final String title, final String msg) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                dialog.cancel();
            }
        });
    }

    /**
     * Written by the rename dialog's OK handler and read by mRenameOKRunnable after the 200 ms
     * delay.
     */
    private String mRenamedDevice = null;

    /**
     * Saves the new name in three places in order: the connect-status preference, the Bluetooth
     * alias, and the registry row.
     */
    private final Runnable mRenameOKRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mRenameOKRunnable() starts");
            saveConnectStatusText(mRenamedDevice);
            HostManagerUtils.setBluetoothAlias(mRenamedDevice, mBTAddress, mContext);
            ConnectionUtil.updateDeviceName(mBTAddress, mRenamedDevice, getContext());
        }
    };

    /**
     * Stores the name under AliasName in the ConnectStatusAliasName preferences; a null name is
     * stored as given.
     */
    private void saveConnectStatusText(String name) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE).edit();
        editor.putString("AliasName", name);
        editor.apply();
    }

    /**
     * Returns the stored alias text, or an empty string when nothing has been saved.
     */
    private String getConnectStatusText() {
        SharedPreferences pref;
        pref = getActivity().getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        return pref.getString("AliasName", "");
    }

    /**
     * Registered in onStart: the popup action with the host manager permission, so only holders of
     * that permission can deliver it, and the system Bluetooth state without one. It is
     * unregistered in onStop.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A Bluetooth state change acts only when Bluetooth is now on and isEnableBTbyPlugin
            // is set; every other state change is ignored.
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {

                if (HostManagerUtils.isBluetoothEnable() && isEnableBTbyPlugin) {

                    Log.d(TAG, "onReceive()::action = " + intent.getAction());
                    // The flag is cleared before connecting, so further state broadcasts do not
                    // start a second connection.
                    isEnableBTbyPlugin = false;

                    try {
                        // Pauses the receiving thread for 500 ms before the connect call; an
                        // interrupt is only printed and the connect goes ahead.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            // The interface becomes null in onDestroy, so a result arriving after
                            // destruction is dropped here.
                            if (mHostManagerInterface == null) {
                                Log.d(TAG, "mHostManagerInterface is null. return this handler.");
                                return;
                            }
                            switch (msg.what) {
                                // connection failed
                                case 0:
                                    Log.d(TAG, "call setConnectionText from connect fail");
                                    setConnectionText(DISCONNECTED);
                                    if (isSupportSmartManager) {
                                        refreshUI();
                                    }
                                    break;
                                // connection succeeded
                                case 1:
                                    Log.d(TAG, "success to connect");
                                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                                    updatedDeviceInfo();
                                    Log.d(TAG, "call setConnectionText from connect success");
                                    setConnectionText(getConnectionStatus());
                                    if (isSupportSmartManager) {
                                        refreshUI();
                                    }
                                    break;
                            }
                        }
                    }, mContext, null);
                }
            } else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())) {
                showCircleAutoConnectionPopup();
            }
        }
    };

    /**
     * Reads level, charging mode and lock status from the battery broadcast and repaints the
     * battery icon; it is registered only when neither smart manager nor battery usage is
     * supported.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context cont, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "BatteryLevelReceiver:" + action);
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batterylevel = intent.getStringExtra("batterylevel");
                String chargingmode = intent.getStringExtra("chargingmode");
                String lockstatusgear = intent.getStringExtra("lockstatusgear");
                // A missing extra or the literal text null leaves the previous field value in
                // place; the lock status is only logged.
                if (batterylevel != null && !batterylevel.equals("null"))
                    currentBatteryLevel = Integer.parseInt(batterylevel);
                if (chargingmode != null && !chargingmode.equals("null"))
                    isCharging = Integer.parseInt(chargingmode);
                Log.d(TAG, "currentBatteryLevel "
                        + currentBatteryLevel + " isCharging " + isCharging
                        + " isGearLocked " + lockstatusgear);
                setBatteryIconImage(currentBatteryLevel, isCharging);
            }

        }
    }

    /**
     * Last non-zero remain time passed to setBatteryRemainTime.
     */
    private int mCurBatteryRemainTime = 0;

    /**
     * Handles smart manager results only while the link type is 1; it paints all three rings and
     * caches the values for the next resume.
     */
    private Handler mSmartManagerSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSmartManagerSetupHandler");
            // 5052: smart manager info, 1: connected over Bluetooth
            if (msg.what == 5052
                    && (HostManagerUtils.getConnectedType(mBTAddress) == 1)) {
                Bundle bundle = new Bundle();
                bundle = msg.getData();
                WearableSmartManagerInfo wearableSmartManagerInfo = bundle.getParcelable("WearableSmartManagerInfo");
                String batteryLevel = wearableSmartManagerInfo.getBatteryLevel();
                int remainTime = wearableSmartManagerInfo.getRemainTime();
                // isCharging is set before setBatteryRemainTime runs, because that method reads
                // the field to choose the charging text.
                isCharging = wearableSmartManagerInfo.getChargingMode();
                String storageTotal = wearableSmartManagerInfo.getStorageTotal();
                String storageUsed = wearableSmartManagerInfo.getStorageUsed();
                int ramTotal = wearableSmartManagerInfo.getRamTotal();
                int ramUsed = wearableSmartManagerInfo.getRamUsed();
                int ramRemain = wearableSmartManagerInfo.getRamRemain();
                Log.d(TAG, "BatteryLevel = " + batteryLevel);
                Log.d(TAG, "RemainTime = " + remainTime);
                Log.d(TAG, "isCharging = " + isCharging);
                Log.d(TAG, "StorageTotal = " + storageTotal);
                Log.d(TAG, "StorageUsed = " + storageUsed);
                Log.d(TAG, "RamTotal = " + ramTotal);
                Log.d(TAG, "RamUsed = " + ramUsed);
                Log.d(TAG, "RamRemain = " + ramRemain);
                setBatteryRemainTime(remainTime, Integer.parseInt(batteryLevel));
                // Passes total minus used first, as loadLastWearableInfo does, so cached and live
                // data are painted the same way.
                setStorageFree(Long.parseLong(storageTotal) - Long.parseLong(storageUsed), Long.parseLong(storageTotal));
                setRamFree(ramRemain, ramTotal);
                // The cached snapshot is what loadLastWearableInfo paints on the next onResume.
                saveLocalWearableInfo(batteryLevel, remainTime, storageTotal, storageUsed, ramTotal, ramRemain);
            }
            // super.handleMessage runs for every message, including other codes and results that
            // arrive over a different link type.
            super.handleMessage(msg);
        }
    };

    /**
     * Handles battery usage results while the link type is 1; it updates the shared charging and
     * level fields and the battery icon, and also the remain time when no smart manager owns it.
     */
    private Handler mBatteryUsageSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mBatteryUsageSetupHandler");
            // 5049: battery usage info, 1: connected over Bluetooth
            if (msg.what == 5049
                    && (HostManagerUtils.getConnectedType(mBTAddress) == 1)) {
                Log.d(TAG, "mBatteryUsageSetupHandler CONNECT_TYPE_BT");
                Bundle bundle = new Bundle();
                bundle = msg.getData();
                WearableBatteryUsageInfo wearableBatteryUsageInfo = bundle.getParcelable("WearableBatteryUsageInfo");
                // A missing payload returns before super.handleMessage, and nothing is updated or
                // cached.
                if (wearableBatteryUsageInfo == null)
                    return;
                String batteryLevel = wearableBatteryUsageInfo.getBatteryLevel();
                String chargingMode = wearableBatteryUsageInfo.getChargingMode();
                int remainTime = wearableBatteryUsageInfo.getRemainTime();
                int psmRemainTime = wearableBatteryUsageInfo.getPsmRemainTime();
                Log.d(TAG, "BatteryLevel = " + batteryLevel);
                Log.d(TAG, "ChargingMode = " + chargingMode);
                Log.d(TAG, "RemainTime = " + remainTime);
                Log.d(TAG, "PsmTime = " + psmRemainTime);

                isCharging = Integer.parseInt(chargingMode);
                currentBatteryLevel = Integer.parseInt(batteryLevel);

                // In ultra power saving the power saving remain time replaces the normal one for
                // both the label and the cache.
                if (mUPSMode) {
                    remainTime = psmRemainTime;
                }

                // With smart manager support and no ultra power saving the smart manager handler
                // owns the remain-time label, so only the battery icon is updated here.
                if (!isSupportSmartManager || mUPSMode)
                    setBatteryRemainTime(remainTime, Integer.parseInt(batteryLevel));
                setBatteryIconImage(currentBatteryLevel, isCharging);
                // Drops any 5049 messages still queued, so several queued results do not repaint
                // one after another.
                mBatteryUsageSetupHandler.removeMessages(5049);
                saveLocalRemainTime(remainTime);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Draws the battery icon: locale-formatted level text, a fill bar sized from the level, and
     * charging, low and power saving variants; any exception is printed and leaves the icon partly
     * updated.
     */
    private void setBatteryIconImage(int batteryLevel, int isCharging) {
        String batteryStatus = null;
        int fillHeight;
        try {
            final Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = this.mContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = this.mContext.getResources().getConfiguration().locale;
            }
            // Formats the level with the current locale's digits; from Android N the first locale
            // of the configuration's locale list is used.
            final NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);
            batteryStatus = nf.format(batteryLevel);
            batteryTextview.setText(batteryStatus);
            batteryTextview.setVisibility(View.VISIBLE);
            batteryTextview_sub.setVisibility(View.VISIBLE);
            // The bar is 68 dp at 100 percent: level 50 gives 34 dp, which is 102 px at density 3
            // after applyDimension.
            fillHeight = (int) (batteryLevel * 0.68);//100% : 68 = actual: dp

            fillHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fillHeight, getResources().getDisplayMetrics());

            float scale = getActivity().getResources().getDisplayMetrics().density;
            Log.d(TAG, "height" + fillHeight + "scale" + scale + " isCharging " + isCharging);

            ViewGroup.LayoutParams params;
            params = batteryFillImage.getLayoutParams();
            params.height = fillHeight;
            batteryFillImage.setLayoutParams(params);
            batteryFillImage.setVisibility(View.VISIBLE);

            // This parameter shadows the field; here any non-zero value counts as charging, unlike
            // setBatteryRemainTime, which needs exactly 1.
            if (isCharging != 0) {
                batteryChargingImage.setVisibility(View.VISIBLE);
            } else {
                batteryChargingImage.setVisibility(View.GONE);
            }

            // At 15 or below while not charging, the low image replaces the fill bar and the top
            // strip gets one fixed color; otherwise the fill shows and the strip gets a different
            // fixed color.
            if ((batteryLevel <= 15) && (isCharging == 0)) {
                Log.d(TAG, "loowww battery");
                batteryLowImage.setVisibility(View.VISIBLE);
                batteryFillImage.setVisibility(View.INVISIBLE);

                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#eec1a9"));
            } else {
                Log.d(TAG, " not loowww battery");
                batteryLowImage.setVisibility(View.INVISIBLE);
                batteryFillImage.setVisibility(View.VISIBLE);

                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#d3dcdd"));
            }


            // Ultra power saving hides every overlay and swaps the outline drawable; this method
            // does not set the normal outline back when the mode ends.
            if (mUPSMode) {
                batteryFillImagetop.setVisibility(View.INVISIBLE);
                batteryFillImage.setVisibility(View.INVISIBLE);
                batteryLowImage.setVisibility(View.INVISIBLE);
                batteryChargingImage.setVisibility(View.INVISIBLE);
                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first registry row for the device ID, or null when the ID is null or no row
     * matches; a null ID skips the query.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(final String deviceId, Context context) {
        List<DeviceRegistryData> list = null;
        DeviceRegistryData data = null;
        if (deviceId != null) {
            list = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }
        }
        Log.d(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceId + "], data [" + data + "]");
        return data;
    }

    /**
     * Writes the remain-time text and the battery ring, with text color and ring style chosen from
     * the level.
     */
    private void setBatteryRemainTime(int time, int batteryLevel) {
        Log.d(TAG, "setBatteryRemainTime:remainTime = " + time + " , isCharging = " + isCharging);

        // A time of 0 returns before anything is painted, leaving the label, value text and ring
        // as they were.
        if (time == 0) {
            return;
        }
        mCurBatteryRemainTime = time;
        if (isCharging == 1) {
            batteryRemainTextview.setText(mContext.getResources().getString(R.string.battery_charing_text));
        } else {
            if (time >= 0) {
                int day = 0;//n days
                int hour = 0;//n hours
                int min = 0;//n min
                // Time is split by 1440 and 60: 1530 gives 1 day, 1 hour and 30 minutes and the
                // dhm text; 1445 gives 1 day, 0 hours and 5 minutes and the dm text; 59 gives only
                // the minutes text.
                day = time / (60 * 24);
                hour = (time % (60 * 24)) / 60;
                min = (time % (60 * 24)) % 60;

                Log.d(TAG, "day = " + day + " hour = " + hour + " min = " + min);
                String remainTime = null;
                try {
                    if (day > 0) {
                        if (hour > 0) {
                            remainTime = String.format(mContext.getResources()
                                            .getString(R.string.info_gear_battery_remain_time_dhm),
                                    day, hour, min);
                        } else {
                            remainTime = String
                                    .format(mContext.getResources()
                                                    .getString(R.string.info_gear_battery_remain_time_dm),
                                            day, min);
                        }

                    } else if (hour > 0) {
                        remainTime = String
                                .format(mContext.getResources()
                                                .getString(R.string.info_gear_battery_remain_time_hm),
                                        hour, min);
                    } else {
                        remainTime = String
                                .format(mContext.getResources()
                                                .getString(R.string.info_gear_battery_remain_time_m),
                                        min);
                    }
                    batteryRemainTextview.setText(remainTime);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            } else {
                // Any negative time shows the learning usage patterns text in place of a duration.
                batteryRemainTextview.setText(mContext.getResources().getString(R.string.Learning_usage_patterns));
            }
        }

        String level = "" + batteryLevel;
        Log.d(TAG, " Battery level warning " + level);

        // The level and its percent sign come styled from CommonUtils.getBatteryStyledString with
        // the two given styles.
        SpannableString batteryValue = CommonUtils.getBatteryStyledString(mContext, batteryLevel, R.style.batteryValue_style1, R.style.batteryPercent_style1);

        battery_value.setText(batteryValue);
        // Level 5 and below uses the bad color, 6 to 15 the warning color, and both use ring style
        // 3; above 15 the normal text color and style 1 are used.
        if (batteryLevel <= 5) {
            batteryRemainTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
            mBatteryCircleContainer.setScore(batteryLevel, 3, true, 1000);

        } else if (batteryLevel <= 15 && batteryLevel > 5) {
            batteryRemainTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_warning_color));
            mBatteryCircleContainer.setScore(batteryLevel, 3, true, 1000);
        } else {
            batteryRemainTextview.setTextColor(ContextCompat.getColor(mContext, R.color.smartcard_text));
            mBatteryCircleContainer.setScore(batteryLevel, 1, true, 1000);
        }

    }

    /**
     * Paints the storage ring and texts; the first argument is subtracted from the total to get
     * storageFree, and the whole body sits in a try so any exception is only logged.
     */
    private void setStorageFree(long storageUsedInt, long storageTotalInt) {
        Log.d(TAG, "setStorageUsed:storageUsed = " + storageUsedInt);
        // With setStorageFree(24000, 32000), storageFree is 8000, the large text and the free line
        // come from 24000, and the total label shows 32000.
        long storageFree = storageTotalInt - storageUsedInt;
        try {
            String ramFreeValue = SmartManagerPresenter.getStorageValue(storageFree);
            String ramTotal = SmartManagerPresenter.getStorageValue(storageTotalInt);
            String ramUsed = SmartManagerPresenter.getStorageValue(storageUsedInt);

            String unitRamFree = SmartManagerPresenter.getStorageUnit(getContext(), storageFree);
            String unitRamTotal = SmartManagerPresenter.getStorageUnit(getContext(), storageTotalInt);
            String unitRamUsed = SmartManagerPresenter.getStorageUnit(getContext(), storageUsedInt);


            CharSequence displayStorageUsed;
            // A formatted value longer than three characters gets 15 dp text, a shorter one 19 dp,
            // so long numbers still fit the ring; the unit is always 10 dp.
            if (ramFreeValue.length() > 3) {
                SpannableString styledStringCardsize = new SpannableString(ramFreeValue);
                int ramFreeValueLength = ramFreeValue.length();
                Object sizeSpan15 = new android.text.style.AbsoluteSizeSpan(15, true);
                styledStringCardsize.setSpan(sizeSpan15, 0, ramFreeValueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString styledStringCOunit = new SpannableString(unitRamFree);
                int unitRamFreeLength = unitRamFree.length();
                Object sizeSpancounit = new AbsoluteSizeSpan(10, true);
                styledStringCOunit.setSpan(sizeSpancounit, 0, unitRamFreeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                displayStorageUsed = TextUtils.concat(styledStringCardsize, styledStringCOunit);
            } else {
                SpannableString styledStringCardsize = new SpannableString(ramFreeValue);
                int ramFreeValueLength = ramFreeValue.length();
                Object sizeSpan18 = new android.text.style.AbsoluteSizeSpan(19, true);
                styledStringCardsize.setSpan(sizeSpan18, 0, ramFreeValueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString styledStringCOunit = new SpannableString(unitRamFree);
                int unitRamFreeLength = unitRamFree.length();
                Object sizeSpancounit = new AbsoluteSizeSpan(10, true);
                styledStringCOunit.setSpan(sizeSpancounit, 0, unitRamFreeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                displayStorageUsed = TextUtils.concat(styledStringCardsize, styledStringCOunit);
            }
            // Percent of the total taken by the first argument, 24000 of 32000 giving 75; a zero
            // total throws ArithmeticException here, before any text is set.
            int usedPercent = (int) ((storageUsedInt * 100) / storageTotalInt);
            Log.d(TAG, "Storage warning colour set " + usedPercent);

            unitRamTotal = "/" + ramTotal + unitRamTotal;
            storageUsedValue.setText(displayStorageUsed);
            storageTotalValue.setText(unitRamTotal);

            // The text color follows that percent: 5 and below bad, 6 to 15 warning, above 15
            // normal.
            if (usedPercent <= 5) {
                storageUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
            } else if (usedPercent <= 15 && usedPercent > 5) {
                storageUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_warning_color));
            } else {
                storageUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.smartcard_text));
            }

            // The ring shows storageFree as a percent of the total, 8000 of 32000 giving 25, with
            // style 3 when the percent above exceeds 95 and style 1 otherwise.
            if (usedPercent > 95) {
                mStorageCircleContainer.setScore((int) ((storageFree * 100) / storageTotalInt), 3, true, 1000);
            } else {
                mStorageCircleContainer.setScore((int) ((storageFree * 100) / storageTotalInt), 1, true, 1000);
            }

            CharSequence displayStorageFree = null;
            Log.d(TAG, "setStorageUsed: displayStorageUsed = " + displayStorageUsed);
            // A first argument of 0 shows the no space available text; otherwise size_free_text is
            // filled with the first argument's value and unit.
            if (storageUsedInt == 0) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "setStorageInformation storageTotal = storageUsed");
                displayStorageFree = mContext.getResources().getString(R.string.no_space_available);
            } else {
                String freeStorage = mContext.getResources().getString(R.string.size_free_text);
                String formattedFreeStorage = String.format(freeStorage, ramUsed, unitRamUsed);
                displayStorageFree = formattedFreeStorage;
            }
            storageUsedTextview.setText(displayStorageFree);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Paints the RAM ring and texts; the first argument is subtracted from the total to get the
     * large value, and any exception is only logged.
     */
    private void setRamFree(int ramUsedInt, int ramTotalInt) {
        Log.d(TAG, "setRamFree:ramUsed = " + ramUsedInt + "ramTotal = " + ramTotalInt);
        try {
            String ramUsed = SmartManagerPresenter.getRamValue(ramUsedInt);
            String unitRamUsed = SmartManagerPresenter.getRamUnit(getContext(), ramUsedInt);

            String ramFreeValue = SmartManagerPresenter.getRamValue(ramTotalInt - ramUsedInt);
            String ramTotal = SmartManagerPresenter.getRamValue(ramTotalInt);

            String unitRamFree = SmartManagerPresenter
                    .getRamUnit(getContext(), ramTotalInt - ramUsedInt);
            String unitRamTotal = SmartManagerPresenter.getRamUnit(getContext(), ramTotalInt);

            // With setRamFree(1000, 1500) the large value comes from 500 and this percent is 500
            // times 100 over 1500, which is 33; a zero total throws ArithmeticException here
            // before any text is set.
            int ramUsedPercent = (int) (((ramTotalInt - ramUsedInt) * 100) / ramTotalInt);
            Log.d(TAG, "set RAM usage warning " + ramUsedPercent);

            CharSequence displayRamUsed;
            if (ramFreeValue.length() > 3) {
                SpannableString styledStringCardsize = new SpannableString(ramFreeValue);
                int ramFreeValueLength = ramFreeValue.length();
                Object sizeSpan15 = new android.text.style.AbsoluteSizeSpan(15, true);
                styledStringCardsize.setSpan(sizeSpan15, 0, ramFreeValueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString styledStringCOunit = new SpannableString(unitRamFree);
                int unitRamFreeLength = unitRamFree.length();
                Object sizeSpancounit = new AbsoluteSizeSpan(10, true);
                styledStringCOunit.setSpan(sizeSpancounit, 0, unitRamFreeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                displayRamUsed = TextUtils.concat(styledStringCardsize, styledStringCOunit);
            } else {
                SpannableString styledStringCardsize = new SpannableString(ramFreeValue);
                int ramFreeValueLength = ramFreeValue.length();
                Object sizeSpan18 = new android.text.style.AbsoluteSizeSpan(19, true);
                styledStringCardsize.setSpan(sizeSpan18, 0, ramFreeValueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString styledStringCOunit = new SpannableString(unitRamFree);
                int unitRamFreeLength = unitRamFree.length();
                Object sizeSpancounit = new AbsoluteSizeSpan(10, true);
                styledStringCOunit.setSpan(sizeSpancounit, 0, unitRamFreeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                displayRamUsed = TextUtils.concat(styledStringCardsize, styledStringCOunit);
            }
            ramUsedValue.setText(displayRamUsed);
            unitRamTotal = "/" + ramTotal + unitRamTotal;
            ramTotalValue.setText(unitRamTotal);
            CharSequence displayRamFree = null;
            // A first argument of 0 shows the no RAM available text; otherwise size_free_text is
            // filled with the first argument's value and unit.
            if (ramUsedInt == 0) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "setRAMInformation ramTotalInt = ramUsedInt");
                displayRamFree = mContext.getResources().getString(R.string.no_ram_available);
            } else {
                String freeRAM = mContext.getResources().getString(R.string.size_free_text);
                String formattedFreeRam = String.format(freeRAM, ramUsed, unitRamUsed);
                displayRamFree = formattedFreeRam;
            }
            //check state of warning
            if (ramUsedPercent <= 5) {
                ramUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_bad_color));
            } else if (ramUsedPercent <= 15 && ramUsedPercent > 5) {
                ramUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.score_state_warning_color));
            } else {
                ramUsedTextview.setTextColor(ContextCompat.getColor(mContext, R.color.smartcard_text));
            }
            // Ring style 3 above 95 percent, style 1 otherwise, matching the storage ring.
            int progressStyle = ramUsedPercent > 95 ? 3 : 1;

            // A zero total has already thrown at the percent step, so the logging branch here is
            // reached only with a negative total.
            if (ramTotalInt > 0) {
                mRAMCircleContainer.setScore(((ramTotalInt - ramUsedInt) * 100) / ramTotalInt, progressStyle, true, 1000);
            } else {
                com.samsung.android.hostmanager.log.Log.d(TAG, "setRAMInformation has incorrect value of ramTotalInt: " + ramTotalInt);
            }
            Log.d(TAG, "setRamUsed: displayRamFree = " + displayRamFree);
            ramUsedTextview.setText(displayRamFree);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Shows the auto-connection popup unless the circle_autoconnection_popup preference already
     * reads true for the current device.
     */
    private void showCircleAutoConnectionPopup() {
        Log.d(TAG, "CA::showCircleAutoConnectionPopup()");
        String popupEnabled = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup");
        if ("true".equals(popupEnabled)) {
            Log.d(TAG, "CA::Never show again is checked. Not to show popup.");
            return;
        }

        // The needToShowAutoConnectionPopup value is only logged and then reset to false, whatever
        // it was.
        String showPopup = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "needToShowAutoConnectionPopup");
        Log.d(TAG, "CA::showPopup::" + showPopup);

        mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "needToShowAutoConnectionPopup", "false");

        final CommonDialog triConnectDialog = new CommonDialog(mContext, 1, 1, 3);
        triConnectDialog.createDialog();
        String title = "Title";
        String message = "Message";
        triConnectDialog.setTitle(title);
        triConnectDialog.setMessage(message);
        triConnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                // OK sets the flag to true before saving it, so pressing OK always stores true and
                // later popups are skipped; it then broadcasts the connectable change request.
                circlePopupChecked = true;
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                        "circle_autoconnection_popup", String.valueOf(circlePopupChecked));

                Intent connectionIntent = new Intent();
                connectionIntent.setAction("com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                Log.d(TAG, "sendCircleAutoConnectionRequestBR()::" + connectionIntent.getAction());
                BroadcastHelper.sendBroadcast(mContext, connectionIntent);

                triConnectDialog.dismiss();
            }
        });
        triConnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                // Cancel stores the flag as the checkbox left it, so it stores true only when the
                // box was ticked.
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                        "circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                triConnectDialog.cancel();
            }
        });

        // The flag is set to the opposite of isCheckedCB as read before setCheckCB runs.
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
        // The popup cannot be cancelled by back, so only OK or Cancel closes it and stores a
        // value.
        triConnectDialog.setCancelable(false);
        triConnectDialog.show();

    }

    /**
     * The argument is not used; the Up button logs the click and finishes the activity.
     */
    @Override
    public void setUpButtonListener(String abc) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("239", 1000L, "Up button");
                getActivity().finish();
            }
        });

    }

    /**
     * Builds one reset hint button that opens HMResetFragment with the extra open set to reset.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> hintButtonInfoList = new ArrayList<>();
        // reset watch
        hintButtonInfoList.add(new HintButtonInfo(getString(R.string.reset),
                HMResetFragment.class,
                "239", 1126L,
                "RelatvieLink_AboutGear_to_Reset", new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("open", "reset");
            }
        }));
        hintView.setButtons(hintButtonInfoList);
        // Enabled state comes from the Bluetooth connection at this moment; refreshUI and the
        // connection callbacks do not change it.
        setMenuEnableStatus(HostManagerUtils.isBTConnected(mContext));
    }

    /**
     * Disabled hints are drawn at 40 percent opacity and enabled ones at full opacity.
     */
    private void setMenuEnableStatus(boolean enable) {
        float opacity = 0.4f;
        if (enable) {
            opacity = 1.0f;
        }
        hintView.setEnabled(enable);
        hintView.setAlpha(opacity);
        hintView.setButtonEnabled(enable);
    }

    /**
     * Turning the setting off is immediate and writes false; turning it on goes through
     * showUnknownSourceDialog.
     */
    public void onClickUnknown() {
        Log.d(TAG, "onClickUnknown:isChecked=" + mUnknownSwitch.isChecked());

        if (mUnknownLayout.isChecked()) {
            SALogUtil.insertSALog("239", 2215L, "Unknown sources_Status", "0");
            mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources",
                    String.valueOf(false));
            mUnknownLayout.setChecked(false);
            new LoggerUtil.Builder(mContext, "P001").setOnOffValue(false).buildAndSend();
        } else {
            SALogUtil.insertSALog("239", 2215L, "Unknown sources_Status", "1");
            showUnknownSourceDialog();
        }
    }

    /**
     * Asks before enabling unknown sources unless the do-not-ask flag is set, in which case the
     * switch and preference are turned on directly.
     */
    private void showUnknownSourceDialog() {
        boolean prefs = mContext.getSharedPreferences(PREF_SETTING_UNKNOWN, Context.MODE_PRIVATE)
                .getBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false);
        if (!prefs) {
            // A new dialog is built when none exists or the old one is not showing; a dialog
            // already on screen is reused and gets its text and listeners replaced.
            if (commonDialog == null) {
                commonDialog = new CommonDialog(mContext, 1, 0, 8);
                commonDialog.createDialog();
            } else if (!commonDialog.isShowing()) {
                commonDialog = new CommonDialog(mContext, 1, 0, 8);
                commonDialog.createDialog();
            }
            String title = getString(R.string.unknow_sources_title_popup);
            String message = getString(R.string.gear_unknown_sources_dialog);
            commonDialog.setTitle(title);
            commonDialog.setMessage(message);
            // Returning false leaves every key, back included, to the dialog's default handling.
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            commonDialog.setFocusToButtons();
            commonDialog.setCanceledOnTouchOutside(true);
            // OK turns on both the switch and the stored preference, logs the change and drops the
            // dialog so the next request builds a fresh one.
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnknownLayout.setChecked(true);
                    mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources",
                            String.valueOf(true));
                    new LoggerUtil.Builder(mContext, "P001").setOnOffValue(true).buildAndSend();
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            });
            // Cancel writes false, and the switch stays off because only an unchecked switch leads
            // to this dialog.
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources",
                            String.valueOf(false));
                    new LoggerUtil.Builder(mContext, "P001").setOnOffValue(false).buildAndSend();

                    commonDialog.cancel();
                    commonDialog = null;
                }
            });

        } else {
            // With the do-not-ask flag set, the switch and preference turn on without a dialog,
            // and no LoggerUtil event is sent.
            mUnknownLayout.setChecked(true);
            mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources",
                    String.valueOf(true));
        }
    }

    /**
     * Treats null, empty, null and NULL as missing values; any other casing, such as Null, counts
     * as a real value.
     */
    private boolean checkNullString(String value) {
        return TextUtils.isEmpty(value) || value.equals("null") || value.equals("NULL");

    }
}
