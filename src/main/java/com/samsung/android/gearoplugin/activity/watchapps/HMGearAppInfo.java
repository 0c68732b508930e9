/*
 * Displays the detail screen for one package installed on the connected watch, chosen by the
 * "packagename" extra of the host activity's intent. onStart resolves that package against the
 * app, font and input-method lists held by the HostManagerInterface singleton, using the installed
 * type the interface reports. It then fills the icon, name and version, and shows an update button
 * when the package appears in the update-list preference. For ordinary apps it also requests
 * battery, RAM and storage figures, whose replies arrive as messages on two handlers. The
 * uninstall and force-stop buttons open confirmation dialogs that send requests through the same
 * interface. An uninstall also shows a shared progress dialog, which WatchAppsUninstallHandler
 * closes on a result message or a 45-second timer closes.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.bixbywatch.BixbyMainActivity;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.SmartManagerPresenter;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsPreCheckSettingCondition;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lifecycle order matters here: onCreate reads the intent extras, onCreateView binds the views and
 * sets mContext, and onStart resolves the package and wires the buttons. Most helpers dereference
 * fields set by all three steps.
 */
public class HMGearAppInfo extends BaseFragment {
    private static final String TAG = HMGearAppInfo.class.getSimpleName();
    private static final String BIXBY_APP_PACKAGE_NAME = "com.samsung.tizen.bixby-voice";
    /**
     * Captured once when the class is initialized and used only by getStorageUnit for decimal
     * formatting, so that method keeps the locale that was current at class load.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * The only id the three uninstall dialog builders act on; any other id leaves them doing
     * nothing beyond cleaning and logging the name.
     */
    private static final int ADD_TAG_DIALOG = 3378;
    /**
     * Compared against the value getinstalledAppType returns; any value other than FONT_APP or
     * IME_APP is treated as an ordinary watch app throughout this class.
     */
    public static final int FONT_APP = 3;
    public static final int IME_APP = 5;

    /**
     * Registered with the host interface as the main-page, fonts, IME and uninstall listener, so
     * every uninstall result and the update-state message arrive here.
     */
    private final WatchAppsUninstallHandler mWatchAppHandler = new WatchAppsUninstallHandler(this);
    /**
     * Static so that the static hideDataCheckDialog, the delayed timer in showloadingIcon and the
     * uninstall handler can all reach the same progress dialog; onDestroy clears it.
     */
    private static CommonDialog mDataCheckdialog = null;
    private Context mContext = null;
    private CommonDialog mContactDialog;
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    private ArrayList<IMESetup> mIMESetupList = null;
    private ArrayList<FontsSetup> mFontSetupList = null;
    private MyAppsSetup mCurrentAppPackage;
    private IMESetup mCurrentIMEPackage;
    private FontsSetup mCurrentFontPackage;
    private String currentpackagename = null;
    private int mTYPE;
    /**
     * Battery percentage passed in by the launching screen; -1 means the extra was absent, and
     * updateBatteryUsage then leaves the battery row for the 5049 reply to fill.
     */
    private int mBatteryRatio = -1;
    /**
     * Key in the "WearableInfo" preferences holding the device's total storage; the 5054 reply
     * only updates the storage row when this key has a value.
     */
    private static final String LAST_STORAGE_TOTAL = "storage_total";
    /**
     * Prefix of a per-device boolean key; the device id is appended to it in both
     * isGearSupportStorageApp and saveSupportStorageApp.
     */
    private static final String SUPPORT_STORAGE_APP = "support_storage_app";
    private HostManagerInterface hostManagerInterface = null;
    private CommonDialog mUninstallDialog = null;
    private String mCurrentLocaleLanguage = null;
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList = null;
    private ImageView mGearAppimgae;
    private TextView mGearAppName;
    private LinearLayout mLatestInstalledText;
    private Button mUpdateApp;
    private TextView mGearAppVersion;
    private Button mUninstallButton;
    private Button mForceStopButton;
    private SettingDoubleTextItem mBatteryUsage;
    private SettingDoubleTextItem mDataUsage;
    private SettingDoubleTextItem mRAMUsage;
    private View divider1;
    private View divider2;
    private View divider3;

    /**
     * Number of icon taps on the package named by BIXBY_APP_PACKAGE_NAME that opens the hidden
     * menu; see setAccessBixbyMenu.
     */
    private final int HIDDEN_MENU_MAX_TRIAL_COUNT = 10;
    private final int DEVELOPER_OPTIONS_MENU_MAX_TRIAL_COUNT = 5;
    private int hiddenMenuTrialCount = 0;
    private int developerOptionMenuTrialCount = 0;

    /**
     * Parses a byte count and returns it in MB, or in GB once it exceeds 1023 MB, with one decimal
     * place. For example, "1610612736" gives 1536.0 MB, which is over 1023, so the result is "1.5"
     * followed by the GB unit string; "524288000" gives "500.0" with the MB unit. A non-numeric
     * string makes Long.valueOf throw NumberFormatException, which propagates to the caller.
     */
    public String getStorageUnit(String strUsed) {
        String strMemory = "";
        double memory = 0;
        double memoryTotal=0;
        memory=Long.valueOf(strUsed);
        memoryTotal = memory/(1024*1024);
        // The threshold is 1023 rather than 1024, so a value between 1023 and 1024 MB is already
        // shown in GB, for example as "1.0".
        if(memoryTotal>1023.00){
            strMemory = mContext.getResources().getString(R.string.common_body_gb);
            memoryTotal = memoryTotal/1024.00;
            strMemory = String.format(locale,"%.1f",memoryTotal) + strMemory;
        }else{
            strMemory = mContext.getResources().getString(R.string.common_body_mb);
            strMemory = String.format(locale,"%.1f",memoryTotal) + strMemory;
        }
        return strMemory;
    }

    /**
     * Closes the progress dialog only while it is showing and only then drops the reference. A
     * dialog that exists but is not showing stays in the static field, so showloadingIcon reuses
     * it. Any exception from cancel is logged and swallowed.
     */
    private static void hideDataCheckDialog() {
        try {
            if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
                mDataCheckdialog.cancel();
                mDataCheckdialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at hideDataCheckDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Reads the extras before super.onCreate. Every later lookup uses the package name taken
        // here, and a missing "BatteryRatio" extra leaves the -1 sentinel in place.
        Bundle bundle = getActivity().getIntent().getExtras();
        currentpackagename = bundle.getString("packagename");
        Log.d(TAG, "currentPackageName: " + currentpackagename);
        mBatteryRatio = bundle.getInt("BatteryRatio", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateViewAppInfo()");
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        // mContext is the host activity; getStorageUnit, the handlers and the dialog builders all
        // read it, so they rely on this view having been created first.
        mContext = getActivity();

        View view = inflater.inflate(R.layout.activity_gearapp_info, container, false);
        String actionBarTitle = getString(R.string.samsung_gear_app_info);
        // initActionBar comes from BaseFragment; the title is the fixed app-info string, not the
        // app's own name.
        initActionBar(actionBarTitle);
        mGearAppimgae = view.findViewById(R.id.gearappimage);
        mGearAppName = view.findViewById(R.id.gearappname);
        mLatestInstalledText = view.findViewById(R.id.version_installed_text);
        mUpdateApp = (Button) view.findViewById(R.id.update_app_button);
        mGearAppVersion = view.findViewById(R.id.gearappversion);
        mUninstallButton = view.findViewById(R.id.uninstall_button);
        mForceStopButton = view.findViewById(R.id.force_stop_button);
        mForceStopButton.setSelected(true);
        mBatteryUsage = view.findViewById(R.id.battery_view);
        mDataUsage = view.findViewById(R.id.data_view);
        mRAMUsage = view.findViewById(R.id.ram_view);
        divider1 = view.findViewById(R.id.battery_divider);
        divider2 = view.findViewById(R.id.data_divider);
        divider3 = view.findViewById(R.id.ram_divider);

        return view;
    }

    /**
     * The settings item's visibility is decided once, when the menu is built. needShowSettingIcon
     * returns false while mCurrentAppPackage is still null, so the item stays hidden unless the
     * menu is built after onStart has resolved the package.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_app_detail, menu);
        MenuItem item = menu.findItem(R.id.app_setting);
        item.setVisible(needShowSettingIcon());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Decides whether the settings action bar item appears for the current app. The message and
     * call-log packages always get it, because onOptionsItemSelected routes them to the
     * quick-message screens. Any other app needs all of the following: a setting file name other
     * than the literal "null", a passing pre-check (when the app asks for one), a class that is
     * not music player or gallery, a calendar receiver when the class is the calendar, a category
     * other than "FONT", and a displayable app.
     */
    private boolean needShowSettingIcon() {
        if (mCurrentAppPackage == null) {
            return false;
        }

        if (mCurrentAppPackage.getPackageName().equalsIgnoreCase("com.samsung.message") ||
                mCurrentAppPackage.getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
            return true;
        }

        // Starts true, so apps that do not request a pre-check pass this stage; only the pre-check
        // result or the music/gallery rule can turn it false.
        boolean accQResult = true;
        if (mCurrentAppPackage != null && mCurrentAppPackage.getPreCheckSettingCondition()) {
            SettingsPreCheckSettingCondition preCheck = new SettingsPreCheckSettingCondition(mContext);
            // Parses the app's setting file for the "AppSetting" condition; the returned flag
            // replaces the default true.
            boolean settingResult = preCheck.getResultParsingMotherConditionOfSetting(mCurrentAppPackage.getSettingFileName(), "AppSetting");
            Log.d(TAG, " -- needShowSettingIcon 1: " + settingResult);
            accQResult = settingResult;
        }

        // Matched on class name, not package name, so these two apps never show the settings item,
        // whatever the pre-check returned.
        if (mCurrentAppPackage.getClassName().equals("com.samsung.w-music-player") ||
                mCurrentAppPackage.getClassName().equals("com.samsung.w-gallery")) {
            Log.d(TAG, " -- needShowSettingIcon 2 ");
            accQResult = false;
        }

        boolean calendarEnabled = true;
        // The calendar's settings are offered only if some broadcast receiver on the phone handles
        // the calendars action; a null or empty result counts as no receiver.
        if (mCurrentAppPackage.getClassName().equals("com.samsung.w-calendar2")) {
            Intent intent = new Intent("com.sec.android.app.view.calendars");
            List<ResolveInfo> resolve = mContext.getPackageManager().queryBroadcastReceivers(intent, 64);
            if (resolve == null || resolve.isEmpty()) {
                Log.d(TAG, " -- needShowSettingIcon 3 ");
                calendarEnabled = false;
            }
        }


        // The setting file name is compared with the text "null", so a name carrying that text is
        // treated as having no setting file.
        if (!"null".equals(mCurrentAppPackage.getSettingFileName())
                && accQResult && calendarEnabled && !"FONT".equals(mCurrentAppPackage.getAppCategory()) &&
                !mCurrentAppPackage.isNotDisplayable()) {
            Log.d(TAG, "needShowSettingIcon has setting icon");
            return true;
        }

        Log.d(TAG, "needShowSettingIcon not need setting icon");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Log.d(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());

        // For the message and call-log packages, this opens a quick-message list and returns true
        // even if the launch throws, because the exception is only logged. Every other app first
        // has its setting file copied for the current device. Both backup paths are then formed as
        // the files directory, a separator, the address path and the file name, and
        // SettingsTypeDecision receives them and starts the settings screen.
        if(item.getItemId() == R.id.app_setting){
            Log.d(TAG, "enter applications setting");

            if (mCurrentAppPackage.getPackageName().equalsIgnoreCase("com.samsung.message")) {
                try {
                    onTextManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
                return  true;
            } else if (mCurrentAppPackage.getPackageName().equalsIgnoreCase("com.samsung.w-logs2")) {
                try {
                    onCallRejectManagement();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
                return  true;
            }

            String mImageName = mCurrentAppPackage.getImageName();
            String mSettingFileName = mCurrentAppPackage.getSettingFileName();
            String mCurrentAppName = mCurrentAppPackage.getName();
            // Logs the app's display name under event "G016" before the setting screen starts.
            LoggerUtil.insertLog(mContext, "G016", null, mCurrentAppName);

            HostManagerUtils.copyAppSettingFile(mContext,
                    HostManagerUtils.getCurrentDeviceID(mContext), mSettingFileName);

            String backupImagePath = mContext.getFilesDir()+ File.separator + HostManagerUtils.getAddressPath(mContext, true) + mImageName;
            String backupSettingPath = mContext.getFilesDir()  + File.separator + HostManagerUtils.getAddressPath(mContext, true) + mSettingFileName;
            new SettingsTypeDecision (mCurrentAppPackage.getName(), mCurrentAppPackage.getPackageName(),
                    backupSettingPath, backupImagePath, false, mCurrentAppPackage.getPreloadState(), false, mContext)
                    .startSetting();
            return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens SAQuickMessageListActivity as a second-level screen; the "text_template" value of
     * "quickMessageType" is the only difference from onCallRejectManagement.
     */
    public void onTextManagement() {
        Log.d(TAG, "onClicked TextManagement");
        LoggerUtil.insertLog(mContext, "S016", "Start General message activity");
        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "text_template");
            }
        });
    }

    /**
     * Same screen as onTextManagement, with "quickMessageType" set to "call_reject".
     */
    public void onCallRejectManagement() {
        Log.d(TAG, "onClicked onCallRejectManagement");
        LoggerUtil.insertLog(mContext, "S017", "Start Call reject activity");
        Navigator.startSecondLvlFragment(mContext, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("quickMessageType", "call_reject");
            }
        });
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    /**
     * Called from every onStart. It clears mCurrentAppPackage and then searches only the list that
     * matches mTYPE: fonts for FONT_APP, input methods for IME_APP, and apps otherwise. Only
     * mCurrentAppPackage is cleared, so a font or IME selection from an earlier pass stays set.
     * The host activity is finished when the interface is missing, when the app list is null
     * (whatever the type) or when no list holds the package. finish() does not stop the caller, so
     * onStart keeps running after this returns.
     */
    private void registerListeners() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        hostManagerInterface = HostManagerInterface.getInstance();
        mCurrentAppPackage = null;
        if (hostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        // Set before the lists are read, so any main-page, font or IME message sent from here on
        // reaches mWatchAppHandler.
        hostManagerInterface.setMainPageListener(mWatchAppHandler);
        hostManagerInterface.setFontsSetupListener(mWatchAppHandler);
        hostManagerInterface.setIMESetupListener(mWatchAppHandler);
        mMyAppsSetupList = hostManagerInterface.getMyAppsSetup(deviceId);
        mIMESetupList = hostManagerInterface.getIMESetup(deviceId);
        mFontSetupList = hostManagerInterface.getFontsSetup(deviceId);


        // Asked for each time, because the same package name decides which of the three lists is
        // searched and which rows the screen shows.
        mTYPE = hostManagerInterface.getinstalledAppType(deviceId,currentpackagename);
        Log.d(TAG, "mTYPE :  " + mTYPE);

        if (mTYPE == FONT_APP && mFontSetupList != null) {
            // Package names are compared exactly, and the first match wins; a null list skips the
            // search and leaves the selection unchanged.
            for (FontsSetup packageInfo : mFontSetupList) {
                if (packageInfo.getPackageName().equals(currentpackagename)) {
                    mCurrentFontPackage = packageInfo;
                    break;
                }
            }
        }
        else if (mTYPE == IME_APP && mIMESetupList != null) {
            for (IMESetup packageInfo : mIMESetupList) {
                if (packageInfo.getPackageName().equals(currentpackagename)) {
                    mCurrentIMEPackage = packageInfo;
                    break;
                }
            }
        }
        else {
            if (mMyAppsSetupList != null) {
                for (MyAppsSetup packageInfo : mMyAppsSetupList) {
                    if (packageInfo.getPackageName().equals(currentpackagename)) {
                        mCurrentAppPackage = packageInfo;
                        break;
                    }
                }
            }
        }

        if (mMyAppsSetupList == null) {
            getActivity().finish();
            return;
        } else if (mCurrentAppPackage == null && mCurrentFontPackage == null && mCurrentIMEPackage == null) {
            Log.d(TAG, "finish!");
            getActivity().finish();
            return;
        }

        Log.d(TAG, " mCurrentAppPackage " + mCurrentAppPackage + " mCurrentFontPackage " + mCurrentFontPackage
                + " mCurrentIMEPackage " + mCurrentIMEPackage);
        // Fonts and input methods have no force-stop action or usage figures, so those rows and
        // their dividers are hidden. Only the update check, the icon, name and version, and the
        // uninstall handler are set up.
        if (mTYPE == FONT_APP) {
            mForceStopButton.setVisibility(View.GONE);
            mBatteryUsage.setVisibility(View.GONE);
            mDataUsage.setVisibility(View.GONE);
            mRAMUsage.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            checkVersionInfoFont();
            updateAppinfoFont();
            hostManagerInterface.setUninstallHandler(mWatchAppHandler);

        } else if (mTYPE == IME_APP) {
            mForceStopButton.setVisibility(View.GONE);
            mBatteryUsage.setVisibility(View.GONE);
            mDataUsage.setVisibility(View.GONE);
            mRAMUsage.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            checkVersionInfoIME();
            updateAppinfoIME();
            hostManagerInterface.setUninstallHandler(mWatchAppHandler);

        } else {
            // For ordinary apps, the RAM, storage-card, battery and uninstall listeners are
            // registered before the requests that follow, so any reply posted to them already
            // finds its handler.
            checkVersionInfo();
            if (hostManagerInterface != null){
                hostManagerInterface.setRamUsageSetupListener(mRamStatusHandler);
                hostManagerInterface.setSmartManagerCardInfoListener(mAppinfoHandler);
                hostManagerInterface.setBatteryUsageSetupListener(mAppinfoHandler);
                hostManagerInterface.setUninstallHandler(mWatchAppHandler);
            }
            if (hostManagerInterface != null) {
                hostManagerInterface.getWearableBatteryUsageInfo();
                hostManagerInterface.getWearableRamUsageInfo();
                // Asks for this package's size; the reply is handled as 5054 in mAppinfoHandler.
                hostManagerInterface.getWearableAppPackageSize(currentpackagename);
                // Device-wide storage info is requested only while this device is not yet recorded
                // as answering the per-package size request. The first 5054 reply records that
                // flag, so later visits skip this request.
                if(!isGearSupportStorageApp() && hostManagerInterface != null)
                    hostManagerInterface.getWearableInfo();
            }
            // Fills icon, name and version, then disables uninstall for non-removable apps. It
            // also shows the battery ratio passed in by the caller and enables the hidden-menu tap
            // counter for that one package.
            updateAppinfo();
            checkRemovable();

            updateBatteryUsage();
            updateDataUsage();
            updateRAMUsage();
            setAccessBixbyMenu();
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface == null) {
            getActivity().finish();
            return;
        }

        // registerListeners may already have called finish(), but it returns normally, so the rest
        // of onStart still runs.
        registerListeners();

        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The app list is fetched and searched again whatever mTYPE is. So mCurrentAppPackage ends
        // up set from the app list whenever that list contains the package, even for a font or
        // IME.
        mMyAppsSetupList = hostManagerInterface.getMyAppsSetup(deviceId);
        if (mMyAppsSetupList == null) {
            getActivity().finish();
            return;
        }

        for (MyAppsSetup packageInfo : mMyAppsSetupList) {
            if (packageInfo.getPackageName().equals(currentpackagename)) {
                mCurrentAppPackage = packageInfo;
                break;
            }
        }

        mUninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "enter app detail :: onClick");
                new LoggerUtil.Builder(mContext, "A301")
                        .setExtra("Uninstall").buildAndSend();
                // The type is asked for again at click time, and the dialog builder is picked from
                // it. The matching current-package field must already be set, because its name is
                // read here.
                mTYPE = hostManagerInterface.getinstalledAppType(deviceId,currentpackagename);
                Log.d(TAG, "mtype value for Uninstall button: " + mTYPE);
                if (mTYPE == FONT_APP) {
                    onCreateDialogFont(ADD_TAG_DIALOG, mCurrentFontPackage.getName());
                } else if (mTYPE == IME_APP) {
                    onCreateDialogIME(ADD_TAG_DIALOG, mCurrentIMEPackage.getName());
                } else {
                    onCreateDialog(ADD_TAG_DIALOG, mCurrentAppPackage.getName());
                }
            }
        });

        mForceStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick Force stop");
                // The dialog is built only while mContactDialog is null. Back, OK and Cancel all
                // null it again, so the next tap builds a fresh dialog.
                if (mContactDialog == null) {
                    mContactDialog = new CommonDialog(mContext, 1, 0, 5);

                    mContactDialog.createDialog();
                    mContactDialog.setFocusToButtons();
                    mContactDialog.setCanceledOnTouchOutside(false);
                    mContactDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back is handled by hand because touches outside are disabled; other
                            // keys return false and keep their usual handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                mContactDialog.cancel();
                                mContactDialog = null;
                                return true;
                            }
                            return false;
                        }
                    });
                    mContactDialog.setTitle(getString(R.string.force_app_to_stop));
                    mContactDialog.setMessage(getResources().getString(R.string.samsung_apps_force_stop_dialog_message));
                    mContactDialog.setTextToOkBtn(getString(R.string.samsung_apps_force_stop));
                    mContactDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The class name, not the package name, identifies the app to the
                            // RAM-clean request and to the logging call.
                            SALogUtil.insertSALog("203", 2065L, "Force stop_Yes",
                                    mCurrentAppPackage.getClassName());
                            if (hostManagerInterface != null) {
                                List<String> list = new ArrayList<>();
                                list.add(mCurrentAppPackage.getClassName());
                                Log.d(TAG,"Class Name is " + mCurrentAppPackage.getClassName());
                                // For this one class, a delayed broadcast is also scheduled
                                // through sendMsgToCloseFMD before the clean request is sent.
                                if("com.samsung.fmm-phone".equals(mCurrentAppPackage.getClassName())) {
                                    Log.d(TAG, "Force Stopping FMD");
                                    sendMsgToCloseFMD();
                                }
                                hostManagerInterface.sendWearableRamCleanNow(list);
                            }
                            // Battery and RAM usage are asked for again right after the stop, so
                            // the two usage rows refresh through their handlers.
                            if (hostManagerInterface != null) {
                                hostManagerInterface.getWearableBatteryUsageInfo();
                                hostManagerInterface.getWearableRamUsageInfo();
                            }
                            // Disabled after one stop; nothing in this class enables it again
                            // while the screen is open.
                            mForceStopButton.setEnabled(false);
                            mForceStopButton.setSelected(false);
                            mContactDialog.dismiss();
                            mContactDialog = null;
                            new LoggerUtil.Builder(mContext, "A301")
                                    .setExtra("FORCE STOP").buildAndSend();

                        }
                    });
                    mContactDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SALogUtil.insertSALog("203", 2064L, "Force stop_Cancel");
                            mContactDialog.cancel();
                            mContactDialog = null;
                            new LoggerUtil.Builder(mContext, "A301")
                                    .setExtra("CANCEL").buildAndSend();
                        }
                    });

                }
            }
        });
        // Skipped only by onStart's own early returns; a finish() requested inside
        // registerListeners still lets onStart reach this call.
        AppRatingSettings.showDialogPopup(getContext(), AppRatingSettings.getLastImpactValue(getContext()));
    }
    /**
     * The no-argument Handler binds to the calling thread's looper, which is the UI thread when
     * called from the force-stop click. The broadcast goes out 1500 ms later, using the activity
     * context held in mContext.
     */
    private void sendMsgToCloseFMD() {
        Log.d(TAG, "sendMsgToCloseFMD");
        Handler fmm_search_handler = new Handler();
        fmm_search_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"sendMsgToCloseFMD run method");
                Intent intent = new Intent("com.samsung.cleanram.founddeviceFMD");
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }, 1500);
    }

    /**
     * Clears the RAM, battery, uninstall, main-page and settings listeners on the shared interface
     * and drops both handler fields. The static progress dialog is dismissed and nulled, so a
     * later instance of this screen does not find this one's dialog.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if (hostManagerInterface != null) {
            hostManagerInterface.setRamUsageSetupListener(null);
            hostManagerInterface.setBatteryUsageSetupListener(null);
            hostManagerInterface.setUninstallHandler(null);
            hostManagerInterface.setMainPageListener(null);
            hostManagerInterface.setSettingsSetupListener(null);
            hostManagerInterface = null;
        }
        mRamStatusHandler = null;
        mAppinfoHandler = null;

        if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
            mDataCheckdialog.dismiss();
        }
        mDataCheckdialog = null;

        super.onDestroy();
    }

    /**
     * Reads the "updateAppList_tempfile" preference for the current device, keyed by package name.
     * Any non-null value means an update is listed, so the update button is shown and the "latest
     * installed" text is hidden; otherwise the reverse. A null current app throws
     * NullPointerException, which is caught and logged, leaving both views as they were. The 9001
     * message from mWatchAppHandler runs this again when the install state changes.
     */
    private  void checkVersionInfo() {
        hostManagerInterface = HostManagerInterface.getInstance();
        // The interface is fetched again instead of using the field, because this is also reached
        // from the 9001 message.
        if (hostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        if (hostManagerInterface != null) {
            // check UpdateList with preference
            String updateAppPackages = null;
            try {
                updateAppPackages = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "updateAppList_tempfile",
                        mCurrentAppPackage.getPackageName());
                if(updateAppPackages != null) {
                    mUpdateApp.setVisibility(View.VISIBLE);
                    mLatestInstalledText.setVisibility(View.GONE);
                    // The listener reads mCurrentAppPackage when clicked, not now, so it uses
                    // whatever package is selected at that moment.
                    mUpdateApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SALogUtil.insertSALog("203", 2061L, "Update app",
                                    mCurrentAppPackage.getPackageName());
                            new LoggerUtil.Builder(mContext, "PM08")
                                    .setExtra(mCurrentAppPackage.getPackageName()).buildAndSend();
                            // Open the app's page in Galaxy Apps
                            new GalaxyApps(mContext, 13,
                                    "samsungapps://ProductDetail/", mCurrentAppPackage.getPackageName(), null);
                        }
                    });
                } else {
                    mUpdateApp.setVisibility(View.GONE);
                    mLatestInstalledText.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "checkVersionInfo: Null Pointer exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same update check as checkVersionInfo, keyed by the selected font's package name; the button
     * opens that font's store page.
     */
    private  void checkVersionInfoFont() {
        hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        if (hostManagerInterface != null) {
            // check UpdateList with preference
            String updateAppPackages = null;
            try {
                updateAppPackages = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "updateAppList_tempfile",
                        mCurrentFontPackage.getPackageName());
                if(updateAppPackages != null) {
                    mUpdateApp.setVisibility(View.VISIBLE);
                    mLatestInstalledText.setVisibility(View.GONE);
                    mUpdateApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SALogUtil.insertSALog("203", 2061L, "Update app",
                                    mCurrentFontPackage.getPackageName());
                            new LoggerUtil.Builder(mContext, "PM08")
                                    .setExtra(mCurrentFontPackage.getPackageName()).buildAndSend();
                            // Open the font's page in Galaxy Apps
                            new GalaxyApps(mContext, 13,
                                    "samsungapps://ProductDetail/", mCurrentFontPackage.getPackageName(), null);
                        }
                    });
                } else {
                    mUpdateApp.setVisibility(View.GONE);
                    mLatestInstalledText.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "checkVersionInfo: Null Pointer exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same update check as checkVersionInfo, keyed by the selected input method's package name.
     */
    private  void checkVersionInfoIME() {
        hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        if (hostManagerInterface != null) {
            // check UpdateList with preference
            String updateAppPackages = null;
            try {
                updateAppPackages = hostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                        "updateAppList_tempfile",
                        mCurrentIMEPackage.getPackageName());
                if(updateAppPackages != null) {
                    mUpdateApp.setVisibility(View.VISIBLE);
                    mLatestInstalledText.setVisibility(View.GONE);
                    mUpdateApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SALogUtil.insertSALog("203", 2061L, "Update app",
                                    mCurrentIMEPackage.getPackageName());
                            new LoggerUtil.Builder(mContext, "PM08")
                                    .setExtra(mCurrentIMEPackage.getPackageName()).buildAndSend();
                            // Open the IME's page in Galaxy Apps
                            new GalaxyApps(mContext, 13,
                                    "samsungapps://ProductDetail/", mCurrentIMEPackage.getPackageName(), null);
                        }
                    });
                } else {
                    mUpdateApp.setVisibility(View.GONE);
                    mLatestInstalledText.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "checkVersionInfo: Null Pointer exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the icon bytes for the app's image name from the interface, saves a copy through
     * copyAppImageFile, and decodes them into the image view. A null buffer keeps the layout's
     * default image. Any exception, such as one from a null interface or a null current app, is
     * printed and stops the remaining text updates.
     */
    private void updateAppinfo() {
        Log.d(TAG, "updateAppinfo");
        try {
            byte[] buffer =
                    HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),
                            mCurrentAppPackage.getImageName());
            if (buffer != null) {
                HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), mCurrentAppPackage.getImageName(), buffer);
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                mGearAppimgae.setImageDrawable(drawable);
            }
            mGearAppName.setText(mCurrentAppPackage.getName());
            // The version is formatted into the app_version_text resource string.
            mGearAppVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text), mCurrentAppPackage.getVersion()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the package named BIXBY_APP_PACKAGE_NAME gets a click listener on its icon. Each tap
     * increments the counter; the tenth tap opens BixbyMainActivity with the hidden-menu extras
     * and resets the count to 0. So taps 1 to 9 only log, tap 10 launches, and tap 20 launches
     * again.
     */
    private void setAccessBixbyMenu() {
        if (mCurrentAppPackage != null && mCurrentAppPackage.getPackageName().equals(BIXBY_APP_PACKAGE_NAME)) {
            mGearAppimgae.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hiddenMenuTrialCount++;

                    Log.i(TAG, "Launching BixbyMainActivity from Gear App Info for hidden menu, trial count : " + hiddenMenuTrialCount);
                    // The package is checked again at tap time, because mCurrentAppPackage may
                    // have been replaced by a later onStart.
                    if (hiddenMenuTrialCount == HIDDEN_MENU_MAX_TRIAL_COUNT && mCurrentAppPackage.getPackageName().equals(BIXBY_APP_PACKAGE_NAME)) {
                        Log.i(TAG, "Launching BixbyMainActivity from Gear App Info for hidden menu");
                        Intent intent = new Intent(getActivity(), BixbyMainActivity.class);
                        intent.putExtra("LAUNCH_SCREEN", "LAUNCH_HIDDEN_MENU");
                        intent.putExtra("LAUNCH_FROM_APP_DETAILS", "OK");
                        startActivity(intent);
                        hiddenMenuTrialCount = 0;
                    }
                }
            });
        }
    }

    /**
     * Same as updateAppinfo, but input methods supply the icon through getImageFileName instead of
     * getImageName.
     */
    private void updateAppinfoIME() {
        Log.d(TAG, "updateAppinfo");
        try {
            byte[] buffer =
                    HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),
                            mCurrentIMEPackage.getImageFileName());
            if (buffer != null) {
                HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(), mCurrentIMEPackage.getImageFileName(), buffer);
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                mGearAppimgae.setImageDrawable(drawable);
            }
            mGearAppName.setText(mCurrentIMEPackage.getName());
            mGearAppVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text),
                    mCurrentIMEPackage.getVersion()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as updateAppinfo, using the selected font's image name, name and version.
     */
    private void updateAppinfoFont() {
        Log.d(TAG, "updateAppinfo");
        try {
            byte[] buffer = HostManagerInterface.getInstance().
                    getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),mCurrentFontPackage.getImageName());
            if (buffer != null) {
                HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(),
                        mCurrentFontPackage.getImageName(), buffer);
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                BitmapDrawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                mGearAppimgae.setImageDrawable(drawable);
            }
            mGearAppName.setText(mCurrentFontPackage.getName());
            mGearAppVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text),
                    mCurrentFontPackage.getVersion()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Handles only message 5051, and only while the fragment is resumed; other messages go
     * straight to the superclass. It finds the RAM entry whose app name equals the current app's
     * name, ignoring case. The loop does not break, so with duplicate names the last match wins.
     * With no match, both values stay 0 and the row reads zero.
     */
    private Handler mRamStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mRamStatusHandler - " + isResumed());
            if(isResumed() && msg.what == 5051) {
                Bundle data = new Bundle();
                data = msg.getData();
                WearableRamUsageInfo info = data.getParcelable("WearableRamUsageInfo");

                if(info == null) { return; }

                int fSize = 0;
                int  cpuUsagePercent = 0;
                Log.d(TAG, "info.getAppInfo().size() : " + info.getAppInfo().size());
                for (int i = 0; i < info.getAppInfo().size(); i++) {
                    Log.d(TAG,"info.getAppInfo().get(i).getAppName() : "+info.getAppInfo().get(i).getAppName());
                    Log.d(TAG,"info.getAppInfo().get(i).getAppName() : "+info.getAppInfo().get(i).getClassName());
                    if (mCurrentAppPackage.getName().equalsIgnoreCase(info.getAppInfo().get(i).getAppName())) {
                        cpuUsagePercent = info.getAppInfo().get(i).getCpuUsageRatio();
                        fSize = info.getAppInfo().get(i).getRamUsed();
                        Log.d(TAG, "info.getAppInfo().get(i).getCpuUsageRatio() : " +  cpuUsagePercent);
                    }
                }
                String unit ="";
                String sSize;
                // Picks the unit by integer division. For example, fSize 2097152 gives
                // 2097152/1048576 = 2, so GB with "2.00". fSize 51200 is below 1048576, and
                // 51200/1024 = 50, so MB with "50.0". fSize 512 fails both tests, so "512" with
                // the KB unit.
                if(fSize/(1024*1024)>0){
                    unit = mContext.getResources().getString(R.string.common_body_gb);
                    // String.format without a locale uses the default locale, so the decimal
                    // separator follows the device language.
                    sSize = String.format("%.2f", (double) (fSize / (1024f * 1024f)));
                }
                else if((fSize%(1024*1024))/1024 > 0){
                    unit = mContext.getResources().getString(R.string.common_body_mb);
                    sSize = String.format("%.1f", (double) (fSize % (1024f * 1024f) / 1024f));
                }
                else{
                    unit = mContext.getResources().getString(R.string.common_body_kb);
                    sSize = String.format("%.0f", (double) (fSize % (1024f * 1024f) % 1024f));
                }
                Context context = mContext.getApplicationContext();
                Configuration config = context.getResources().getConfiguration();

                // Japanese joins the RAM and CPU parts with U+3001 instead of a space. A
                // right-to-left layout reverses the order and inserts U+202B so the numbers and
                // labels keep their reading order. Every other case uses "RAM: size CPU:
                // percent%".
                mCurrentLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
                if (mCurrentLocaleLanguage.equals(Locale.JAPAN.getLanguage())) {
                    mRAMUsage.setSubText(mContext.getResources().getString(R.string.ram_text)
                            + ": " + sSize + unit + "\u3001 "
                            + mContext.getResources().getString(R.string.cpu_text)
                            + ": " + cpuUsagePercent + "%");
                } else if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Log.d(TAG, "Ram info RTL");
                    String actionBarTitle = cpuUsagePercent + "% : "
                            + mContext.getResources().getString(R.string.cpu_text)
                            + "\u202B " + sSize + unit + " : "
                            + mContext.getResources().getString(R.string.ram_text);
                    mRAMUsage.setSubText(actionBarTitle);
                } else {
                    mRAMUsage.setSubText(mContext.getResources().getString(R.string.ram_text)
                            + ": " + sSize + unit + " "
                            + mContext.getResources().getString(R.string.cpu_text)
                            + ": " + cpuUsagePercent + "%");
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Handles three replies requested from registerListeners and the force-stop action. 5035
     * carries device-wide storage, 5049 per-app battery ratios, and 5054 this package's size.
     * Other message codes fall through to the superclass. Both 5035 and 5054 write the same
     * storage row.
     */
    private Handler mAppinfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mAppinfoHandler");
            switch (msg.what) {
                case 5035: {
                    WearableStatusInfo statusInfo = null;
                    Bundle data = msg.getData();
                    statusInfo = data.getParcelable("WearableStorageInfo");

                    Log.d(TAG, ":: get storage info has json respose ::");
                    // 5035 is ignored once the device is recorded as answering per-package size,
                    // so the per-app figure from 5054 is not replaced by device-wide used and
                    // total values.
                    if (!isGearSupportStorageApp() && statusInfo != null) {
                        String strUsed = getStorageUnit(statusInfo.getMemoryUsed());
                        Log.d(TAG, ":: get storage info : " + statusInfo.getMemoryUsed());
                        String strTotal = getStorageUnit(statusInfo.getMemoryTotal());
                        Log.d(TAG, ":: get storage total : " + statusInfo.getMemoryTotal());

                        Log.d(TAG, ":: get storage info has json respose :: " + strUsed + "/" + strTotal);
                        mDataUsage.setSubText(String.format(mContext.getResources().getString(R.string.internal_storage_used),
                                strUsed, strTotal));
                    }
                }
                break;
                case 5049: {
                    WearableBatteryUsageInfo info = null;
                    Bundle data = new Bundle();
                    data = msg.getData();
                    info = data.getParcelable("WearableBatteryUsageInfo");
                    mBatteryAppsList = info.getAppInfo();
                    boolean done = false;
                    // The first app whose name matches, ignoring case, supplies the ratio. With no
                    // match, the row is set to 0 so that a stale value does not remain.
                    for (int i = 0; i < mBatteryAppsList.size(); i++) {
                        String appName = mCurrentAppPackage.getName();
                        if (appName.equalsIgnoreCase(mBatteryAppsList.get(i).getAppName())) {
                            Log.d(TAG, "mBatteryAppsList.get(i).getAppRatio() :: " + mBatteryAppsList.get(i).getAppRatio());
                            mBatteryUsage.setSubText(String.format(mContext.getResources().getString(R.string.last_used_text_battery), mBatteryAppsList.get(i).getAppRatio()));
                            done = true;
                            break;
                        }
                    }
                    if (!done && mBatteryUsage != null) {
                        mBatteryUsage.setSubText(String.format(mContext.getResources().getString(R.string.last_used_text_battery), 0));
                    }

                }
                break;
                case 5054: {
                    // The support flag is saved before the payload is checked, so even a reply
                    // without a name or size switches later visits to the per-package path.
                    saveSupportStorageApp(true);
                    Bundle data = new Bundle();
                    data = msg.getData();
                    String packageName = data.getString("packageName");
                    String packageSize = data.getString("packageSize");
                    Log.d(TAG, ":: get storage info has json respose ::");

                    if (packageName != null && packageSize != null) {
                        // The total comes from LAST_STORAGE_TOTAL in the "WearableInfo"
                        // preferences. This handler only reads it and leaves the row untouched
                        // when the key is unset.
                        final SharedPreferences sharedPref = mContext.getSharedPreferences("WearableInfo", 0);
                        String lastStorageTotal = sharedPref.getString(LAST_STORAGE_TOTAL, "null");
                        if (lastStorageTotal != "null") {
                            // Each side is built as SmartManagerPresenter's number text followed
                            // by its unit text. Both sizes are parsed with Long.parseLong, so a
                            // non-numeric string throws here.
                            String strUsed = SmartManagerPresenter.getStorageUnit(getContext(), Long.parseLong(packageSize));
                            String strTotal = SmartManagerPresenter.getStorageUnit(getContext(), Long.parseLong(lastStorageTotal));
                            String totalstr = SmartManagerPresenter.getStorageValue(Long.parseLong(lastStorageTotal));
                            String usedstr = SmartManagerPresenter.getStorageValue(Long.parseLong(packageSize));
                            strTotal = totalstr + strTotal;
                            strUsed = usedstr + strUsed;
                            Log.d(TAG, ":: get storage info has json respose :: " + strUsed + "/" + strTotal);
                            mDataUsage.setSubText(String.format(mContext.getResources().getString(R.string.internal_storage_used),
                                    strUsed, strTotal));
                        }
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the ratio passed in by the launching screen straight away; a 5049 reply later replaces
     * it.
     */
    private void updateBatteryUsage(){
        Log.d(TAG, "updateBatteryUsage");
        if(mBatteryRatio!=-1){
            mBatteryUsage.setSubText(String.format(mContext.getString(R.string.last_used_text_battery), mBatteryRatio));
        }
    }

    private void updateDataUsage(){
        Log.d(TAG, "updateDataUsage");
    }

    private void updateRAMUsage(){
        Log.d(TAG, "updateRAMUsage");
    }

    /**
     * Only disables the button; a removable app keeps the button in its layout state, and nothing
     * here enables it again.
     */
    private void checkRemovable() {
        Log.d(TAG, "checkRemoveable()");
        if(mCurrentAppPackage!=null && !mCurrentAppPackage.isRemovable()){
            mUninstallButton.setEnabled(false);
            mUninstallButton.setSelected(false);
        }
    }

    /**
     * Shows the uninstall confirmation dialog for a watch app.
     * Zero-width spaces are removed from the name shown in the message.
     *
     * @param id
     * @param app_name
     */
    protected void onCreateDialog(int id, String app_name) {
        String homeAppName = app_name;
        Log.d(TAG, "uninstall onCreateDialog app_name = " + homeAppName);

        if (homeAppName.contains("\u200b")) {
            try {
                homeAppName = homeAppName.replaceAll("\\u200B", "");
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }
        Log.d(TAG, "uninstall onCreateDialog app_name = " + homeAppName);

        final String currentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        if (id == ADD_TAG_DIALOG) {
            String msg = String.format(mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), homeAppName);

            // While a dialog is held, further taps do nothing. The dismiss listener clears the
            // field, so a new dialog can be built only after the current one closes.
            if (mUninstallDialog == null) {
                mUninstallDialog = new CommonDialog(mContext, 0, 0, 3);
                mUninstallDialog.createDialog();
                mUninstallDialog.setMessage(msg);
                mUninstallDialog.setTextToOkBtn(mContext.getResources().getString(R.string.title_dialog_uninstall));
                mUninstallDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SALogUtil.insertSALog("203", 2063L, "Uninstall_Yes",
                                mCurrentAppPackage.getPackageName());
                        new LoggerUtil.Builder(mContext, "P002")
                                .setExtra("OK").buildAndSend();
                        if (HostManagerInterface.getInstance() != null) {
                            // Calls getSettingsSetup(null) on the interface before the uninstall
                            // request; the font and IME dialogs do not make this call.
                            HostManagerInterface.getInstance().getSettingsSetup(null);
                            // Passes 3 as the last argument; the font dialog passes 4 and the IME
                            // dialog passes 6. The progress dialog then waits for a result on
                            // mWatchAppHandler.
                            HostManagerInterface.getInstance().uninstallApp(currentDeviceID, mCurrentAppPackage.getPackageName(), 3);
                            showloadingIcon();
                        } else {
                            Log.d(TAG, "HostManagerInterface is null.");
                        }
                        // dismiss also fires the dismiss listener below, which resets
                        // mUninstallDialog.
                        mUninstallDialog.dismiss();
                    }
                });
                mUninstallDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SALogUtil.insertSALog("203", 2062L, "Uninstall_Cancel");
                        new LoggerUtil.Builder(mContext, "P002")
                                .setExtra("CANCEL").buildAndSend();
                        mUninstallDialog.cancel();
                    }
                });
                mUninstallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.d(TAG,"call the onDismiss.");
                        mUninstallDialog = null;
                    }
                });
            }
        }
    }

    /**
     * Shows the uninstall confirmation dialog for a font.
     * Zero-width spaces are removed from the name shown in the message.
     *
     * @param id
     * @param font_name
     */
    protected void onCreateDialogFont(int id, String font_name) {
        String homeAppName = font_name;
        Log.d(TAG, "uninstall onCreateDialog font_name = " + homeAppName);
        if (homeAppName.contains("\u200b")) {
            try {
                homeAppName = homeAppName.replaceAll("\\u200B", "");
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }

        final String currentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        if (id == ADD_TAG_DIALOG) {

            final CommonDialog dialog;
            String msg = String.format(mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), homeAppName);

            View.OnClickListener okBtnListener;
            View.OnClickListener cancelBtnListener;
            int dialogStyle = 0;
            int btnType = 0;
            int themeId = 3;
            String okBtnLabel = null;

            okBtnLabel = mContext.getResources().getString(R.string.title_dialog_uninstall);

            // Style 0, button type 0 and theme 3 match the values onCreateDialog passes directly.
            // Unlike that method, this one builds a fresh, unreferenced dialog on every call.
            dialog = new CommonDialog(mContext, dialogStyle, btnType, themeId);
            dialog.createDialog();
            dialog.setTextToOkBtn(okBtnLabel);

            dialog.setMessage(msg);

            okBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SALogUtil.insertSALog("203", 2063L, "Uninstall_Yes",
                            mCurrentFontPackage.getPackageName());
                    new LoggerUtil.Builder(mContext, "P002")
                            .setExtra("OK").buildAndSend();
                    if (HostManagerInterface.getInstance() != null) {
                        // Uninstall for fonts, with 4 as the last argument; success and failure
                        // come back as messages 1994 and 1995.
                        HostManagerInterface.getInstance().uninstallApp(currentDeviceID,
                                mCurrentFontPackage.getPackageName(), 4);
                        showloadingIcon();
                    } else {
                        Log.d(TAG, "HostManagerInterface is null.");
                    }

                    dialog.dismiss();
                }

            };
            dialog.setOkBtnListener(okBtnListener);

            cancelBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SALogUtil.insertSALog("203", 2062L, "Uninstall_Cancel");
                    new LoggerUtil.Builder(mContext, "P002")
                            .setExtra("CANCEL").buildAndSend();
                    dialog.cancel();
                }
            };
            dialog.setCancelBtnListener(cancelBtnListener);
        }
    }

    /**
     * Shows the uninstall confirmation dialog for an input method.
     * Zero-width spaces are removed from the name shown in the message.
     *
     * @param id
     * @param ime_name
     */
    protected void onCreateDialogIME(int id, String ime_name) {
        String homeAppName = ime_name;
        Log.d(TAG, "uninstall onCreateDialog ime_name = " + homeAppName);
        if (homeAppName.contains("\u200b")) {
            try {
                homeAppName = homeAppName.replaceAll("\\u200B", "");
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }

        final String currentDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        if (id == ADD_TAG_DIALOG) {

            final CommonDialog dialog;
            String msg = String.format(mContext.getResources().getString(R.string.msg_dialog_uninstall_apps), homeAppName);

            View.OnClickListener okBtnListener;
            View.OnClickListener cancelBtnListener;
            int dialogStyle = 0;
            int btnType = 0;
            int themeId = 3;
            String okBtnLabel = null;

            okBtnLabel = mContext.getResources().getString(R.string.title_dialog_uninstall);

            // Builds a new dialog on each call, just like the font version.
            dialog = new CommonDialog(mContext, dialogStyle, btnType, themeId);
            dialog.createDialog();
            dialog.setTextToOkBtn(okBtnLabel);

            dialog.setMessage(msg);

            okBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SALogUtil.insertSALog("203", 2063L, "Uninstall_Yes",
                            mCurrentIMEPackage.getPackageName());
                    new LoggerUtil.Builder(mContext, "P002")
                            .setExtra("OK").buildAndSend();

                    if (HostManagerInterface.getInstance() != null){
                        // Uninstall for input methods, with 6 as the last argument; results come
                        // back as messages 1999 and 2000.
                        HostManagerInterface.getInstance().uninstallApp(currentDeviceID,
                                mCurrentIMEPackage.getPackageName(), 6);
                        showloadingIcon();
                    } else {
                        Log.d(TAG, "HostManagerInterface is null.");
                    }

                    dialog.dismiss();
                }

            };
            dialog.setOkBtnListener(okBtnListener);

            cancelBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SALogUtil.insertSALog("203", 2062L, "Uninstall_Cancel");
                    new LoggerUtil.Builder(mContext, "P002")
                            .setExtra("CANCEL").buildAndSend();
                    dialog.cancel();
                }
            };
            dialog.setCancelBtnListener(cancelBtnListener);
        }
    }

    /**
     * Reuses the static dialog when one exists and calls createDialog on it each time, then sets
     * the uninstalling message. The key listener returns true for every key, so Back cannot close
     * the dialog. Only hideDataCheckDialog closes it, called from a result message, from
     * closeActivity or from the 45-second timer below.
     */
    public void showloadingIcon() {
        if (mDataCheckdialog == null) {
            mDataCheckdialog = new CommonDialog(getActivity(), 0, 4, 0);
        }

        if (mDataCheckdialog != null) {
            mDataCheckdialog.createDialog();
            mDataCheckdialog.setMessage(getResources().getString(R.string.clocks_uninstalling));
            mDataCheckdialog.setCanceledOnTouchOutside(false);
            mDataCheckdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
                    return true;
                }
            });

        }

        // Bound to the main looper, so the hide runs on the UI thread no matter which thread
        // called this. Each call schedules its own timer.
        Handler disHandler = new Handler(Looper.getMainLooper());
        disHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HMGearAppInfo.hideDataCheckDialog();
            }
        }, 45000);

    }

    /**
     * Shows the uninstalled toast only when needshow is true and the build is debuggable; a
     * failure while showing it is ignored. The screen is then closed in every case, because the
     * package no longer exists. The font and IME variants below behave the same way.
     */
    private void handleWappsUninstallResult(String pkgName, boolean needshow) throws Exception {
        Log.d(TAG, "handleWappsUninstallResult() Remove PackageName = " + pkgName);
        try {
            if (needshow && SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

        closeActivity();
    }

    private void handleFontUninstallResult(String pkgName, boolean needshow) {
        Log.d(TAG, "handleFontUninstallResult() Remove PackageName = " + pkgName);
        try {
            if (needshow && SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        closeActivity();

    }
    private void handleIMEUninstallResult(String pkgName, boolean needshow) {
        Log.d(TAG, "handleIMEUninstallResult() Remove PackageName = " + pkgName);
        try {
            if (needshow && SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        closeActivity();
    }

    /**
     * The progress dialog is hidden before finish(), so it does not remain tied to the closing
     * activity.
     */
    private void closeActivity() {
        hideDataCheckDialog();
        getActivity().finish();
    }

    /**
     * Sends the "powerkeydoublepressing" setting with the given package name for the current
     * device.
     */
    private void sendPowerKeyDoubleData(String pkgName) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        hostManagerInterface.setSettingsSetup(deviceId, "powerkeydoublepressing", pkgName);
        Log.d(TAG, "sendPowerKeyDoubleData() newPkgName = " + pkgName + " sent");
    }

    /**
     * Exposes the same handler that is registered for the storage and battery replies.
     */
    public Handler getAppinfoHandler() {
        return mAppinfoHandler;
    }

    /**
     * Reads the per-device flag from the "WearableInfo" preferences. It defaults to false, so a
     * new device first goes through the device-wide storage request.
     */
    private boolean isGearSupportStorageApp() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "mDeviceId: " + deviceId);

        SharedPreferences sharedPref = mContext.getSharedPreferences("WearableInfo", 0);
        boolean isSupportStorageApp = sharedPref.getBoolean(SUPPORT_STORAGE_APP+deviceId, false);
        Log.d(TAG, "isGearSupportStorageApp : " + isSupportStorageApp);

        return isSupportStorageApp;
    }

    /**
     * apply() writes in the background; the in-memory preferences already return the new value to
     * the next isGearSupportStorageApp call.
     */
    private void saveSupportStorageApp(boolean isSupportStorageApp) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "mDeviceId: " + deviceId);

        Log.d(TAG, " saveLocalWearableInfo : " + isSupportStorageApp);

        SharedPreferences sharedPref = mContext.getSharedPreferences("WearableInfo", 0);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(SUPPORT_STORAGE_APP+deviceId, isSupportStorageApp);
        editor.apply();
    }

    /**
     * Dispatches uninstall results and the update-state message to the fragment, ignoring every
     * message once the weak reference is cleared. Success codes 1992 (with toast), 1998 (without
     * toast), 1994 (font) and 1999 (IME) close the screen. Failure codes 1993, 1995 and 2000 only
     * hide the progress dialog, leaving the screen open.
     */
    private class WatchAppsUninstallHandler extends Handler {
        private final WeakReference<HMGearAppInfo> mActivity;

        public WatchAppsUninstallHandler(HMGearAppInfo act) {
            mActivity = new WeakReference<HMGearAppInfo>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "WatchAppsUninstallHandler uninstall font, reason: " + msg.what);
            HMGearAppInfo activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 1992) {
                    // Success messages are expected to carry the package name in obj; it is only
                    // logged by the result methods.
                    String pkgName = msg.obj.toString();
                    Log.i(TAG, "wapp uninstall succeeded, update UI");
                    try {
                        activity.handleWappsUninstallResult(pkgName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(msg.what == 1993) {
                    Log.d(TAG, "wapp uninstall failed");
                    hideDataCheckDialog();
                } else if (msg.what == 1998) {
                    String pkgName = msg.obj.toString();
                    try {
                        activity.handleWappsUninstallResult(pkgName, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1995) {
                    Log.d(TAG, "font uninstall failed");
                    hideDataCheckDialog();
                } else if (msg.what == 1994) {
                    Log.i(TAG, "Font uninstall succeeded, update UI");
                    String pkgName = msg.obj.toString();
                    try {
                        activity.handleFontUninstallResult(pkgName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2000) {
                    Log.d(TAG, "ime uninstall failed");
                    hideDataCheckDialog();
                } else if (msg.what == 1999) {
                    Log.i(TAG, "ime uninstall succeeded, update UI");
                    String pkgName = msg.obj.toString();
                    try {
                        activity.handleIMEUninstallResult(pkgName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 9001) {
                    Bundle data = msg.getData();
                    String update = data.getString("isInstalled");
                    if (update.equals("true")) {
                        checkVersionInfo();
                    }
                }
            }
        }
    }
}
