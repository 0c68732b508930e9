/*
 * Drives the restore step of a watch setup wizard: it reads launch extras and fragment arguments
 * to choose between cloud and local restore, turns a list of backups into per-device entries, lets
 * the user pick a device's backed-up items, reports restore progress in a dialog, a notification
 * and a progress bar, and then routes the wizard onward. Data flows from updateUIAsPerResponse
 * into mDeviceItemsList, through findDeviceList, which adds one synthetic entry per eligible older
 * model, and on to handleSelectedDeviceAndBackedupItems. That method picks selectedDeviceIndex and
 * builds the item adapter whose selectedList the click listeners, select-all logic and bottom-bar
 * logic all read. loadRestoreOptions must bind the views before any of those run. currentStatus
 * decides the bottom button text, and the error dialogs and the no-backup path leave the step
 * through setNextActivity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupDeviceListAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.ErrorCodeBackupRestore;
import com.samsung.android.gearoplugin.activity.backuprestore.HMDeviceBackedupItemsAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in protected fields shared by every method below, so the order of calls matters:
 * onCreate fills device and cloud settings, loadRestoreOptions binds views, and the list-handling
 * methods then fill the device list and the item adapter.
 */
public class RestoreFragment extends Fragment {

    private static final String TAG = "[R]" + RestoreFragment.class.getSimpleName();

    protected static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";

    /**
     * Key under which setNextActivity attaches restoreItemsLater to the selected device's id JSON
     * before sending the background restore start message.
     */
    protected static final String RESTORE_KEY_ITEM_LIST = "restore_item_list";

    protected Activity mActivity;
    protected BackupDeviceListAdapter mBackupDeviceListAdapter;
    protected RestoreCommonDialog mRestoreCommonDialog;
    protected String mDeviceId = null;
    protected String mDeviceName = null;
    protected Intent mLaunchIntent = null;
    protected Activity mContext;
    protected List<DeviceItem> mDeviceItemsList;
    /**
     * When true, setNextActivity sends a background restore start message for the selected device
     * before routing the wizard; restoreItemsLater is the item list sent with it.
     */
    protected boolean appsAndWatchfacesRestore = false;
    protected JSONArray restoreItemsLater = new JSONArray();
    protected boolean mRestoreEnabled = true;
    protected LinearLayout mButtonRestore, mButtonSkip;
    protected CommonDialog mWaitingProgressDialog = null;
    protected CommonDialog mDisconnectDialog = null;
    protected DataConnectionDialog mDataConnectionDialog = null;
    protected HostManagerInterface mHostManagerInterface;
    protected CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Derived in onCreate: true when phase-1 cloud restore is flagged or bnrPhase is 2 or higher;
     * it picks doCloudRestore over doLocalRestore and the cloud texts in dialogs.
     */
    protected boolean mSCloudBNRSupported = false;
    // Separate flag for phase 1 (App, Watch Face) restore
    protected boolean mSCloudBNRPHS1Supported = false;
    protected boolean mSCloudBNRPHS2Supported = false;
    /**
     * Phase number from the fragment arguments; any value of 2 or more turns on cloud mode in
     * onCreate even when the phase-1 flag is false.
     */
    protected int bnrPhase = 0;
    protected static final int VIEW_INITIAL = 1001;
    protected static final int VIEW_PHASE2_RESTORE_ITEMS = 1002;
    /**
     * Values of currentStatus read by updateBottomBarText; there is no constant for 3, so the
     * retry state is 4.
     */
    protected static final int STATUS_NONE = 0;
    protected static final int STATUS_RESTORE_INITIATED = 1;
    protected static final int STATUS_RESTORE_CANCEL_INITIATED = 2;
    protected static final int STATUS_RETRY_OPTION = 4;
    /**
     * Last accepted stage, app counters and description in onCloudProgressUpdate, kept so a late
     * stage-2 report can be shown as stage 3 with the previous counters.
     */
    protected int mCurrentRestoreStage = 0;
    protected int mAppCnt = 0;
    protected int mAppNum = 0;
    protected String mDesc = "";
    /**
     * -1 means no device chosen yet; handleSelectedDeviceAndBackedupItems only searches for a
     * device while this is -1, so a user's earlier choice survives a reload of the list.
     */
    protected int selectedDeviceIndex = -1;
    protected int currentDeviceIndex = -1;
    protected int currentStatus = STATUS_NONE;
    /**
     * A pending runnable on this handler is removed, and the handler dropped, both when the device
     * list is rebuilt and in onDestroy.
     */
    protected Handler dlgDismissHandler;
    protected Runnable myRunnable;
    /**
     * Static, so the counts are shared by every instance; findDeviceList resets them and counts
     * phase-1 models per prefix family, and handleSelectedDeviceAndBackedupItems adds the model in
     * brackets only when a family has more than one entry.
     */
    protected static int s3count = 0;
    protected static int s2count = 0;
    /**
     * Divisor that parseJSONAndProgressStatus uses to average the per-item percentages.
     */
    protected int selectedItems = 0;
    protected boolean isJapanModel = false;
    protected boolean isUSModel = false;
    protected boolean isGMRestoreInProgress = false;
    protected LinearLayout restoreOptions;
    protected TextView restoreNow;
    protected boolean mIsMultiWindowMode = false;
    protected LinearLayout restoreDeviceAndItems;
    /**
     * True when the selected entry's name starts with "SM", that is a synthetic per-model entry;
     * such entries hide the select-all row and skip its checkbox and enabling updates.
     */
    protected boolean iscdr = false;
    protected static String RESTORE_ACTIVITY_STOP = "restore_activity_stop";
    protected boolean isStage2over = false;
    protected boolean isPhase1Restore = false;
    protected boolean listReceivedFromGear = false;
    protected boolean phase1DataReceived = false;
    /**
     * Created by updateUIAsPerResponse or, if still null, by handleSelectedDeviceAndBackedupItems;
     * each toggles one adapter selection and refreshes the select-all box and bottom bar.
     */
    protected AdapterView.OnItemClickListener backedupListViewItemClickListener = null;
    /**
     * Cloud backups read by findDeviceList; when null or empty no per-model entries are added and
     * updateUIAsPerResponse does not start the device search.
     */
    protected List<CloudBackupInfo> backupList = null;
    /**
     * Maps keyed by model string, each holding only the newest backup seen for that model.
     */
    protected HashMap<String, CloudBackupInfo> phase1DeviceInfoList;
    protected HashMap<String, CloudBackupInfo> phase2DeviceInfoList;
    /**
     * Models turned into synthetic device entries in the last findDeviceList pass, handed to the
     * device list adapter.
     */
    protected ArrayList<String> restoreDevices;
    protected SetupwizardBottomLayout mBottomLayout;
    protected View deviceSelctionAnchor;
    protected AlertDialog.Builder mBuilderDeviceSelection;
    protected TextView selectedDeviceDisplayNameView;
    protected TextView selectedDeviceBackedupDateView;
    protected View selectAllLayout;
    protected boolean selectAllStatus;
    /**
     * Selection flags in adapter order; parseJSONAndProgressStatus and sendSelectedIndicesListToHM
     * index the item adapter with it, so its length must not exceed the adapter's item count.
     */
    protected boolean[] selectedIndices;
    protected HMDeviceBackedupItemsAdapter hmDeviceBackedupItemsAdapter;
    protected ListView backedupListView;
    protected CheckBox skipRestoreCheckBox;
    protected CheckBox showRestoreCheckBox;
    protected NotificationManager notificationManager;
    protected NotificationCompat.Builder notificationBuilder;
    protected ProgressBar loadingItemsProgressBar;
    protected TextView restoreCaption;
    protected CommonDialog mStopRestoringDialog;
    /**
     * The two halves of the combined progress: onProgressUpdate stores half of the phone-side
     * percentage here and parseJSONAndProgressStatus stores the averaged watch-side percentage in
     * GearProgress; the bar shows their sum.
     */
    protected int GMRestoreProgress = 0;
    protected int GearProgress = 0;
    /**
     * Models whose backups count as phase-1 entries in findDeviceList when they carry no phase-2
     * data.
     */
    protected ArrayList<String> validGears= new ArrayList<>(Arrays.asList(
            "SM-R720", "SM-R730A", "SM-R730S", "SM-R730T",
            "SM-R730V", "SM-R732", "SM-R735",  "SM-R735A",
            "SM-R735S", "SM-R735T", "SM-R735V",
            "SM-R760", "SM-R765", "SM-R765A", "SM-R765F",
            "SM-R765T", "SM-R765V", "SM-R770", "SM-R775S" ));
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for setNextActivity, which casts it to HMLaunchActivity to switch wizard fragments.
        mActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();

        // "device_address" wins over "deviceid" when the launch intent carries both; with neither,
        // mDeviceId stays null.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to the Bluetooth name looked up by device id when the intent has no
        // "device_name".
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }
        // The fragment must be created with an arguments bundle, since its values are read without
        // a null check.
        Bundle data = getArguments();
        mSCloudBNRPHS1Supported = data.getBoolean("mSCloudBNRPHS1Supported");
        bnrPhase = data.getInt("bnrPhase");
        // Example: phase-1 flag false and bnrPhase 2 gives cloud mode; flag false and bnrPhase 0
        // gives local mode.
        mSCloudBNRSupported = mSCloudBNRPHS1Supported || (bnrPhase >= 2);
        isJapanModel = HostManagerUtils.isJapanModel(mContext);
        isUSModel = HostManagerUtils.isUSModel(mContext);

        // The backup to restore is only read in cloud mode; in local mode mCloudBackupInfo stays
        // null.
        if (mSCloudBNRSupported) {
            mCloudBackupInfo = (CloudBackupInfo) data.getParcelable("backupToRestore");
            Log.i(TAG, "backup data received " + mCloudBackupInfo);
        }
        BackupUtils.brandGlowEffect(mContext);
        // isInMultiWindowMode exists only from API 24; the flag later decides whether the loading
        // bar is hidden with GONE or INVISIBLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIsMultiWindowMode = mContext.isInMultiWindowMode();
        }
        HostManagerInterface.getInstance().logging(TAG, "onCreate()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        // Asks the window to turn the screen on when shown, so a restore step reached while the
        // screen is off becomes visible.
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        android.util.Log.i(TAG, "mSCloudBNRPHS1Supported: " + mSCloudBNRPHS1Supported + ", mCloudBackupInfo: " + mCloudBackupInfo);
        // Phase-1 cloud restore with no chosen backup leaves the step at once from onCreate,
        // before any view is bound, so setNextActivity sees a null restore checkbox here.
        if (mSCloudBNRPHS1Supported && mCloudBackupInfo == null) {
            setNextActivity();
        }
    }

    /**
     * Binds every view the list and status methods use; it must run before updateUIAsPerResponse,
     * findDeviceList or handleSelectedDeviceAndBackedupItems, which dereference these fields
     * without checks.
     */
    public void loadRestoreOptions(View view) {
        deviceSelctionAnchor = view.findViewById(R.id.deviceSelctionAnchor);
        selectedDeviceDisplayNameView = view.findViewById(R.id.selectedDeviceDisplayName);
        selectedDeviceBackedupDateView = view.findViewById(R.id.selectedDevicebackupDate);
        backedupListView = view.findViewById(R.id.backedupList);
        selectAllLayout = view.findViewById(R.id.item_select_all_layout);
        restoreCaption = view.findViewById(R.id.restore_caption);
        restoreDeviceAndItems = view.findViewById(R.id.restoreDataLayout);
        loadingItemsProgressBar = view.findViewById(R.id.laoding_progressbar);
        mBottomLayout = (SetupwizardBottomLayout) view.findViewById(R.id.layout_bottom_button);
        // Hides the bottom bar button at index 0 until a choice is made.
        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);

        RelativeLayout layoutSamsungCloud = view.findViewById(R.id.select_from_samsung_cloud);
        RelativeLayout layoutSkipRestore = view.findViewById(R.id.skip_restore);

        showRestoreCheckBox = (CheckBox) view.findViewById(R.id.checkbox_show_restore);
        skipRestoreCheckBox = (CheckBox) view.findViewById(R.id.checkbox_skip);

        restoreOptions = view.findViewById(R.id.layout_options_restore);
        mButtonRestore = view.findViewById(R.id.layout_restore_button);

        if (isJapanModel) {
            restoreCaption.setText(getResources().getString(R.string.searching_backup_data_japan));
        }

        // The cloud row and the skip row act as a radio pair: each checks its own box, unchecks
        // the other and enables the next button; setNextActivity later reads showRestoreCheckBox.
        layoutSamsungCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "showRestore onClick");
                skipRestoreCheckBox.setChecked(false);
                showRestoreCheckBox.setChecked(true);
                mBottomLayout.setNextButtonEnabled(true);
            }
        });

        layoutSkipRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "skipRestore onClick");
                showRestoreCheckBox.setChecked(false);
                skipRestoreCheckBox.setChecked(true);
                mBottomLayout.setNextButtonEnabled(true);
            }
        });
    }


    /**
     * Moves the setup wizard on to the next step.
     */

    public void setNextActivity() {

        // The host must be an HMLaunchActivity; every branch ends by handing a fragment id and
        // bundle to updateFragment, launching another activity, or finishing the host.
        HMLaunchActivity currentActivity = (HMLaunchActivity) mActivity;
        mLaunchIntent.putExtra("deviceId", mDeviceId);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", mDeviceId);

        // Taken only when the restore box exists and is checked while no device entries were
        // found; before loadRestoreOptions the box is null and the else branch runs.
        if ((mDeviceItemsList == null || mDeviceItemsList.size() == 0) && showRestoreCheckBox != null && showRestoreCheckBox.isChecked()) { // When there are no backups available
            currentActivity.updateFragment(2010, bundle);
        } else {
            String deviceId;
            // An empty or null id falls back to the current device id for the bundle, while the
            // later calls still use mDeviceId.
            if(!TextUtils.isEmpty(mDeviceId)) {
                deviceId = mDeviceId;
            } else {
                deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            }
            bundle.putString("deviceId", deviceId);
            // Builds {msgId: "bnr_restore_start", data: [device id JSON with restore_item_list],
            // restoreType: "background"}; selectedDeviceIndex must point into mDeviceItemsList,
            // and the selection list is sent before the start message.
            if (appsAndWatchfacesRestore) {
                DeviceItem devItem = mDeviceItemsList.get(selectedDeviceIndex);
                JSONArray deviceList = new JSONArray();
                JSONObject deviceIdJson = devItem.getDeviceIdJSSON();
                try {
                    deviceIdJson.put(RESTORE_KEY_ITEM_LIST, restoreItemsLater);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceList.put(deviceIdJson);
                JSONObject strJson = new JSONObject();
                try {
                    strJson.put("msgId", "bnr_restore_start");
                    strJson.put("data", deviceList);
                    strJson.put("restoreType", "background");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendSelectedIndicesListToHM();
                mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mDeviceId, 8003, strJson.toString());
            }

            // The checks run in order and the first match wins; for example, with 3 contacts the
            // bundle gets number_of_contacts 3, fragment 2005 is shown and the battery, eSIM and
            // call checks are skipped.
            if (HostManagerUtils.shouldShowSetupWizardAccessibility(mContext, mDeviceId)) {
                currentActivity.updateFragment(2011, null);
            } else {
                int number_of_contacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);
                mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + number_of_contacts);
                if (number_of_contacts > 0) {
                    bundle.putString("deviceId", mDeviceId);
                    bundle.putInt("number_of_contacts", number_of_contacts);
                    currentActivity.updateFragment(2005, bundle);
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations("com.samsung.accessory")) {
                    currentActivity.updateFragment(2007, null);
                    return;
                } else if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
                    //Let's not continue this activity
                    getActivity().finish();
                    return;
                } else if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
                    Log.i(TAG, "support Numbersync");
                    currentActivity.updateFragment(2009, null);
                    return;
                } else if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId)
                        && CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                    Log.i(TAG, "launch activity - SetupWizardAutoCallforwarding");
                    currentActivity.updateFragment(2008, null);
                    return;
                } else {
                    // Launch Gear Manager activity
                    SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
                    Log.i(TAG, "launch activity - Gear Manager");
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in a fixed order: pending runnable, button listeners, open dialogs, then the
        // listeners registered on the shared HostManagerInterface instance so its callbacks no
        // longer reach this fragment.
        android.util.Log.i(TAG, "onDestory() starts");

        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacks(myRunnable);
            dlgDismissHandler =null;
        }
        if (mButtonSkip != null) {
            mButtonSkip.setOnClickListener(null);
            mButtonSkip = null;
        }
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(null);
            mButtonRestore = null;
        }
        if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
            mRestoreCommonDialog.cancel();
            mRestoreCommonDialog = null;

        }
        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
            mDisconnectDialog = null;
        }

        // The data connection dialog is dismissed without an isShowing check, unlike the dialogs
        // above.
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }

        // HostManagerInterface is a singleton that outlives the fragment, so clearing these
        // listeners stops later callbacks from reaching destroyed views.
        HostManagerInterface.getInstance().setRestoreListener(null);
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);

        notificationManager = null;
        notificationBuilder = null;
        super.onDestroy();
    }


    /**
     * Replaces mDeviceItemsList with the parsed response each time; the device search runs only on
     * first load, while the loading bar is still visible and indeterminate, and only when
     * backupList has entries.
     */
    public void updateUIAsPerResponse(String restoreList) {
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(restoreList);

        if (loadingItemsProgressBar != null && loadingItemsProgressBar.getVisibility() == View.VISIBLE && loadingItemsProgressBar.isIndeterminate()) {
            if (backupList != null && !backupList.isEmpty()) {
                findDeviceList();
                loadingItemsProgressBar.setVisibility(mIsMultiWindowMode? View.GONE: View.INVISIBLE);
            }
        }

        // Always installs a new listener, replacing any earlier one, so clicks toggle the current
        // adapter's selectedList even after the adapter is rebuilt.
        backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectedIndex, long id) {
                hmDeviceBackedupItemsAdapter.selectedList[selectedIndex] = !hmDeviceBackedupItemsAdapter.selectedList[selectedIndex];
                updateSelectAllLayout();
                updateBottomBarStatus();
                hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
            }
        };
        backedupListView.setOnItemClickListener(backedupListViewItemClickListener);
    }

    /**
     * Rebuilds the model lists from scratch on every call, then appends synthetic per-model
     * entries to mDeviceItemsList and ends in handleSelectedDeviceAndBackedupItems on every path.
     */
    public void findDeviceList() {
        restoreDevices = new ArrayList<>();
        phase1DeviceInfoList = new HashMap<>();
        phase2DeviceInfoList = new HashMap<>();

        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacks(myRunnable);
            dlgDismissHandler =null;
        }

        // With no cloud backups the selection step still runs, which advances the wizard when
        // mDeviceItemsList is also empty.
        if(backupList == null || backupList.isEmpty()) {
           handleSelectedDeviceAndBackedupItems();
           return;
        }
        for (CloudBackupInfo item : backupList) {
            String model = item.getGearModel();
            // Only backups whose model starts with "SM-" are considered; others, and null models,
            // are skipped.
            if (model != null && model.startsWith("SM-")) {
                android.util.Log.i(TAG, "data : " + model);

                boolean hasPhase2 = BackupUtils.isPhase2BackupAvailable(mDeviceItemsList, item);
                // Adding Devices to the phase 1 or 2 list
                if (!hasPhase2 && validGears.contains(model)) {
                    android.util.Log.i(TAG, "phase1 backup size : " + item.getSize() + " device name : " + item.getDeviceName());
                    // Keeps the newest backup per model: times 100 then 200 keep 200; on equal
                    // times the first one stays.
                    if (!phase1DeviceInfoList.containsKey(item.getGearModel()) || phase1DeviceInfoList.get(item.getGearModel()).getTime() < item.getTime()) {
                        phase1DeviceInfoList.put(model, item);
                    }
                } else if (hasPhase2) {
                    android.util.Log.i(TAG, "phase2 backup size : " + item.getSize() + " device name : " + item.getDeviceName());
                    if (!phase2DeviceInfoList.containsKey(item.getGearModel()) || phase2DeviceInfoList.get(item.getGearModel()).getTime() < item.getTime()) {
                        phase2DeviceInfoList.put(model, item);
                    }
                }
            }
        }

        // The family counts are reset here so that they describe only this pass's phase-1 models.
        s3count = 0;
        s2count = 0;
        for (String model : phase1DeviceInfoList.keySet()) {
            JSONObject deviceObject = new JSONObject();
            JSONArray backupItemsObjectList = new JSONArray();

            JSONObject backupItemObject = new JSONObject();
            // Models starting "SM-R76" or "SM-R77" count toward s3count; every other phase-1 model
            // counts toward s2count.
            if (model.startsWith("SM-R76") || model.startsWith("SM-R77")) {
                s3count++;
            } else {
                s2count++;
            }
            try {
                backupItemObject.put("backup_item", mContext.getString(R.string.settings_app_and_watch_faces));
                backupItemObject.put("timestamp", phase1DeviceInfoList.get(model).getTime());
                backupItemObject.put("backup_size", phase1DeviceInfoList.get(model).getSize());
                // Putting null removes the key in org.json, so each synthetic item ends up with no
                // cid_list.
                backupItemObject.put("cid_list", null);
                backupItemsObjectList.put(backupItemObject);

                // The model string becomes the device name, which later makes
                // handleSelectedDeviceAndBackedupItems treat this entry as model-named.
                deviceObject.put("device_name", model);
                deviceObject.put("device_id", phase1DeviceInfoList.get(model).getDeviceId());
                deviceObject.put("timestamp",phase1DeviceInfoList.get(model).getTime());
                deviceObject.put("backup_item_list", backupItemsObjectList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeviceItem deviceItem = new DeviceItem(deviceObject);

            // The parsed list can be null, so it is created here before the first synthetic entry
            // is added.
            if (mDeviceItemsList == null) {
                mDeviceItemsList = new ArrayList<>();
            }

            mDeviceItemsList.add(deviceItem);
            restoreDevices.add(model);
        }

        // The device list adapter is created only once; later passes just hand it the new model
        // list and refresh it.
        if (mBackupDeviceListAdapter == null) {
            mBackupDeviceListAdapter = new BackupDeviceListAdapter(mContext, mDeviceItemsList, 0);
        }
        mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
        mBackupDeviceListAdapter.notifyDataSetChanged();
        Log.i(TAG, "findDeviceList list : " + phase1DeviceInfoList);
        Log.i(TAG, "findDeviceList restoreDevices : " + restoreDevices);

        handleSelectedDeviceAndBackedupItems();
    }

    public void handleSelectedDeviceAndBackedupItems() {

        // With entries present the caption, device name, backup date and item list are shown; with
        // none the step is skipped after a toast.
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            restoreCaption.setText(getResources().getString(R.string.oobe_restore_watch_data_loaded));
            restoreDeviceAndItems.setVisibility(View.VISIBLE);
            String pairedDeviceOriginalName = SharedCommonUtils.getOriginalBTName(mDeviceId);
            // The first pass looks for the entry whose name equals the paired watch's original
            // Bluetooth name and also records it as currentDeviceIndex.
            if (selectedDeviceIndex == -1) {
                // If no device selected then search for current
                for (int i = 0; i < mDeviceItemsList.size(); i++) {
                    DeviceItem deviceItem = mDeviceItemsList.get(i);

                    if (deviceItem.mDeviceName.equals(pairedDeviceOriginalName)) {
                        Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mDeviceName " + deviceItem.mDeviceName);
                        selectedDeviceIndex = i;
                        currentDeviceIndex = selectedDeviceIndex;
                        break;
                    }
                }
                // If current device is not present then take the first device backed up later than the first entry.
                if (selectedDeviceIndex == -1) {
                    selectedDeviceIndex = 0;
                    // Example: timestamps [100, 300, 200, 400] pick index 1, since the loop stops
                    // at the first entry newer than index 0; timestamps [500, 300] keep index 0.
                    long maxTimeStamp = mDeviceItemsList.get(selectedDeviceIndex).mTimeStamp;
                    for (int i = 1; i < mDeviceItemsList.size(); i++) {
                        DeviceItem deviceItem = mDeviceItemsList.get(i);
                        if (deviceItem.mTimeStamp > maxTimeStamp) {
                            Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mTimeStamp " + deviceItem.mTimeStamp);
                            selectedDeviceIndex = i;
                            break;
                        }
                    }
                    currentDeviceIndex = selectedDeviceIndex;
                }
            }

            DeviceItem item = mDeviceItemsList.get(selectedDeviceIndex);
            selectAllStatus = true;
            iscdr = false;

            // Model-named entries get a family label chosen by prefix; the model is added in
            // brackets only when that family has more than one phase-1 entry, for example two
            // "SM-R76" models give "label(SM-R760)".
            if (item.mDeviceName.startsWith("SM")) {
                iscdr = true;
                String originalName;
                if (item.mDeviceName.startsWith("SM-R76") || item.mDeviceName.startsWith("SM-R77")) {
                    originalName = " Gear S3";
                } else {
                    originalName = " Gear S2";
                }
                originalName = originalName.trim();
                if (originalName.equalsIgnoreCase("Gear S3") && s3count == 1) {
                    selectedDeviceDisplayNameView.setText(originalName);
                } else if (originalName.equalsIgnoreCase("Gear S2") && s2count == 1) {
                    selectedDeviceDisplayNameView.setText(originalName);
                } else {
                    selectedDeviceDisplayNameView.setText(originalName + "(" + item.mDeviceName + ")");
                }
            } else {
                selectedDeviceDisplayNameView.setText(item.mDeviceName);
            }
            selectedDeviceBackedupDateView.setText(HostManagerUtils.getStringTime(mContext, item.mTimeStamp));
            List<BackupItem> backupItemList = item.mBackupItemList;
            // Each refresh creates a new item adapter, then marks every item selected, so a device
            // change resets the selection to all items.
            hmDeviceBackedupItemsAdapter = new HMDeviceBackedupItemsAdapter(mContext, backupItemList, true);
            modifySelectedStatusOfAllItems(selectAllStatus);
            // The select-all row is updated and shown only for real device entries; model-named
            // entries hide it.
            if (!iscdr) {
                modifySelectAllStatus(selectAllStatus);
            }
            backedupListView.setAdapter(hmDeviceBackedupItemsAdapter);
            if (!iscdr) {
                selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }

            // Resets the bottom bar to its initial restore text before enabling it.
            currentStatus = STATUS_NONE;
            updateBottomBarText();

            enableRestoreButton(true);

            // Only created when updateUIAsPerResponse has not already installed a listener.
            if (backedupListViewItemClickListener == null) {
                backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int selectedIndex, long id) {
                        hmDeviceBackedupItemsAdapter.selectedList[selectedIndex] = !hmDeviceBackedupItemsAdapter.selectedList[selectedIndex];
                        Log.i(TAG, "onItemClick at " + selectedIndex + " is " + hmDeviceBackedupItemsAdapter.selectedList[selectedIndex]);
                        updateSelectAllLayout();
                        updateBottomBarStatus();
                        hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
                    }
                };
                backedupListView.setOnItemClickListener(backedupListViewItemClickListener);
            }
            // Spoken description for the device drop-down: prompt, drop-down hint and the selected
            // entry's name, comma-separated.
            String contentDescription = getResources().getString(R.string.select_device).toString() + ","
                    + getResources().getString(R.string.text_dropdown_list_tts).toString() + ","
                    + item.mDeviceName;
            deviceSelctionAnchor.setContentDescription(contentDescription);
        } else {
            // No backup available for this device
            String text = mContext.getResources().getString(R.string.status_no_backup_data);
            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            setNextActivity();
        }
    }

    public void updateBottomBarText() {
        // Button index 1 and restoreNow show restore, stop or retry text; the cancel state changes
        // no text and only disables the restore and both bottom buttons; restoreNow must be bound
        // for the other cases.
        switch (currentStatus) {
            case STATUS_NONE:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.bottom_button_restore));
                restoreNow.setText(getResources().getText(R.string.bottom_button_restore));


                break;
            case STATUS_RESTORE_INITIATED:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.stop_button_text));
                restoreNow.setText(getResources().getText(R.string.stop_button_text));
                mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
                break;
            case STATUS_RESTORE_CANCEL_INITIATED:
                mButtonRestore.setEnabled(false);
                mBottomLayout.setNextButtonEnabled(false);
                mBottomLayout.setPrevButtonEnabled(false);
                break;
            case STATUS_RETRY_OPTION:
                mBottomLayout.setButtonText(1, getResources().getString(R.string.button_retry));
                restoreNow.setText(getResources().getString(R.string.button_retry));
                enableRestoreButton(true);
                break;
        }
    }

    public void enableRestoreButton(boolean yes) {
        // Returns before touching the bottom bar when restoreNow is null, so callers that need the
        // bar updated set it themselves.
        if (restoreNow == null)
            return;
        restoreNow.setEnabled(yes);
        // Enabled and disabled states differ only in opacity, 0.85 against 0.28.
        float alpha = yes ? 0.85f : 0.28f;
        restoreNow.setAlpha(alpha);

        if (mButtonRestore == null)
            return;
        mButtonRestore.setEnabled(yes);
        mBottomLayout.setNextButtonEnabled(yes);
        mBottomLayout.setPrevButtonEnabled(yes);
    }

    public void updateSelectAllLayout() {
        Log.i(TAG, "updateSelectAllLayout");
        // No-op until an item adapter with a selection array exists.
        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }
        // The box is checked only when every item is selected; an empty array also counts as all
        // selected.
        selectAllStatus = true;
        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            if (!hmDeviceBackedupItemsAdapter.selectedList[i]) {
                selectAllStatus = false;
                break;
            }
        }
        Log.i(TAG, "updateSelectAllLayout = " + selectAllStatus);
        // Only the checkbox is updated here; background and spoken state are set by
        // modifySelectAllStatus.
        CheckBox itemCheckBox = selectAllLayout.findViewById(R.id.item_checkbox);

        itemCheckBox.setChecked(selectAllStatus);
    }

    public void showErrorDialog(int resultCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog alertDialog = builder.create();

        // Cloud connection errors show a message only, with Japan and US models getting their own
        // wording; all other codes get a title and a message by code, falling back to a generic
        // message.
        if (resultCode == ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId()
                || resultCode == ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {
            int error = R.string.couldnt_connect_to_samsung_cloud;

            if (isJapanModel) {
                error = R.string.couldnt_connect_to_galaxy_cloud_jp;
            } else if (isUSModel) {
                error = R.string.couldnt_connect_to_samsung_account_storage_us;
            }
            alertDialog.setMessage(getString(error));

        } else {
            int errorMessage;
            if (resultCode == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId()
                    || resultCode == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                errorMessage = R.string.no_network_connection_msg;
            } else if (resultCode == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                errorMessage = R.string.status_insufficient_watch_memory;
            } else {
                errorMessage = R.string.something_went_wrong;
            }

            alertDialog.setTitle(getString(R.string.couldnt_restore_watch));
            alertDialog.setMessage(getString(errorMessage));
        }
        // Confirming any of these errors leaves the restore step through setNextActivity.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                setNextActivity();
            }
        });

        alertDialog.show();
    }

    public void parseJSONAndProgressStatus(JSONArray backupItemArray) {
        // Adds up the percentages of the reported items that match selected adapter items by name,
        // ignoring case, then averages over selectedItems with integer division.
        int totalPercentage = 0;

        for (int i = 0; i < backupItemArray.length(); i++) {
            try {
                String restore_item = backupItemArray.getJSONObject(i).getString("restore_item");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem item = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(j);
                        if (restore_item.equalsIgnoreCase(item.itemName)) {
                            String status = backupItemArray.getJSONObject(i).getString("status");
                            int percentage = backupItemArray.getJSONObject(i).getInt("percentage");
                            // A "settings" item counts for half; example: settings at 80 and one
                            // other item at 60 with two selected items give 40 + 60 = 100, then
                            // 100 / 2 = 50.
                            if (item.itemName.equalsIgnoreCase("settings")) {
                                percentage = percentage / 2;
                            }
                            item.status = status;
                            item.percentage = percentage;
                            totalPercentage += percentage;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        int percentOver = totalPercentage / selectedItems;
        Log.i(TAG, "totalPercentage : " + totalPercentage + " selectedItems : " + selectedItems + " percentOver : " + percentOver);
        GearProgress = percentOver;
        updateProgressOnProgressBarGMAndGearRestore();
        hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
    }

    public void updateProgressOnProgressBarGMAndGearRestore() {
        // The bar shows the sum of both halves, and the same sum is sent as text to the host
        // manager with code 1003.
        loadingItemsProgressBar.setProgress(GMRestoreProgress + GearProgress);
        mHostManagerInterface.setSelectedList(String.valueOf(GMRestoreProgress + GearProgress), 1003);
    }

    public void showAlertDialog(int errorMessageKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(getString(errorMessageKey));
        // Cannot be closed by tapping outside; confirming sets the retry state so the bottom
        // button offers a retry.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Set that retry option is selected
                currentStatus = STATUS_RETRY_OPTION;
                updateBottomBarText();
            }
        });

        alertDialog.show();
    }

    /**
     * Display a AlertDialog.
     *
     * @param titleKey
     * @param messageKey
     * @param isTouchDismiss
     *            dismiss dialog or not when touches outside of window
     */
    public void showDialog(int titleKey, int messageKey, boolean isTouchDismiss) {
        // Confirming only closes the dialog; nothing else changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ThemeDeviceListDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(titleKey);
        alertDialog.setMessage(getString(messageKey));
        alertDialog.setCanceledOnTouchOutside(isTouchDismiss);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Display Dialog for user confirmation.
     *
     * @param code
     */
    public void alertDialogForConfirmation(int code) {
        // Network state is read once when the dialog is built, so the retry button acts on the
        // state at that time, not at the click.
        boolean isNetworkConnected = SharedCommonUtils.isDataNetworkAvailable(mContext);
        final CommonDialog removeDeviceDialog;
        switch (code) {
            // Code 0 offers Next, which advances the wizard, and Try again, which restarts the
            // restore; code 14 reports a failed restore; any other code shows nothing.
            case 0:

                removeDeviceDialog = new CommonDialog(mContext, 1, 0, 3);
                removeDeviceDialog.createDialog();
                removeDeviceDialog.setTitle(getString(R.string.bnr_error_occurred));
                removeDeviceDialog.setMessage(getString(R.string.restore_some_error));
                removeDeviceDialog.setTextToCancelBtn(getString(R.string.restore_try_again));
                removeDeviceDialog.setCanceledOnTouchOutside(false);
                removeDeviceDialog.setTextToOkBtn(getString(R.string.bnr_next));
                removeDeviceDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        removeDeviceDialog.dismiss();
                        setNextActivity();

                    }
                });
                removeDeviceDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        removeDeviceDialog.cancel();
                        // In cloud mode without a network, Try again swaps this dialog for the
                        // code-14 dialog instead of restarting.
                        if (mSCloudBNRSupported && !isNetworkConnected) {
                            alertDialogForConfirmation(14);

                        } else {
                            // Repeats the steps of startRestoreProcess and also disables both
                            // bottom buttons; mButtonSkip must be bound here.
                            prepareRestoreProgressDilog();
                            notificationBuilder
                                    .setContentTitle(getString(R.string.setting_restoring))
                                    .setSmallIcon(R.drawable.w_manager).setOngoing(true).setProgress(0, 0, true);
                            notificationBuilder.setOnlyAlertOnce(true);
                            if (mSCloudBNRSupported) {
                                doCloudRestore();
                            } else {
                                doLocalRestore();
                            }

                            mButtonRestore.setEnabled(false);
                            mBottomLayout.setNextButtonEnabled(false);
                            mBottomLayout.setPrevButtonEnabled(false);
                            mButtonSkip.setEnabled(false);
                        }

                    }
                });

                break;

            case 14:

                // Closes an open progress dialog so the failure dialog is not shown over it.
                if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                    mRestoreCommonDialog.dismiss();

                }
                removeDeviceDialog = new CommonDialog(mContext, 1, 0, 1);
                removeDeviceDialog.createDialog();
                removeDeviceDialog.setTitle(getString(R.string.status_coundnt_restore_title));
                removeDeviceDialog.setMessage(getString(R.string.message_couldnt_restore_data));

                removeDeviceDialog.setCanceledOnTouchOutside(false);
                removeDeviceDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Confirming re-enables the restore and skip buttons so the user can try
                        // again.
                        removeDeviceDialog.dismiss();
                        mButtonRestore.setEnabled(true);
                        mButtonSkip.setEnabled(true);

                    }
                });
                break;
        }
    }

    /**
     * create Restore Progress Dialog
     */
    public void prepareRestoreProgressDilog() {

        // A new dialog is built on each call and shown later by doCloudRestore or doLocalRestore;
        // in cloud mode it starts at stage 1 of 3 with the downloading text.
        mRestoreCommonDialog = new RestoreCommonDialog(mContext);
        mRestoreCommonDialog.createDialog();
        if (mSCloudBNRSupported) {
            mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, 1, 3));
            mRestoreCommonDialog.setMessage(mContext.getString(R.string.cloud_restore_dialog_content_downloading));
        }
    }

    public void onLocalProgressUpdate(int progress, String desc) {

        // desc is not used; mRestoreCommonDialog must already exist.
        mRestoreCommonDialog.updateProgressOnProgressBar(progress);
        mRestoreCommonDialog.updateProgressOnTextView(progress);
    }

    public void onCloudProgressUpdate(int progress, String desc, int stage, int appCnt, int appNum) {

        // A stage-2 report arriving after stage 3 is shown as stage 3 with the saved counters and
        // description, so the title does not step back.
        if (mCurrentRestoreStage == 3 && stage == 2) {
            appCnt = mAppCnt;
            appNum = mAppNum;
            desc = mDesc;
            stage = 3;
        }
        // Drops reports that raise neither progress nor stage; example: at 40 in stage 2, a report
        // of 30 in stage 2 is ignored while 30 in stage 3 is shown.
        if (mRestoreCommonDialog.getProgress() >= progress && mCurrentRestoreStage >= stage) {
            return;
        }

        mCurrentRestoreStage = stage;
        mAppCnt = appCnt;
        mAppNum = appNum;
        mDesc = desc;

        String message = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
        switch (stage) {
            case 1:
                message = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                break;
            case 2:
                message = mContext.getString(R.string.cloud_restore_dialog_content_restoring);
                break;
            case 3:
                message = mContext.getString(R.string.cloud_restore_dialog_content_reinstalling, appNum, appCnt, desc);
                break;
        }
        // Three stages are shown only when the backup has apps to reinstall; otherwise the header
        // reads out of 2.
        int stageCount = mCloudBackupInfo == null ? 0 : mCloudBackupInfo.getReinstallAppsCount();
        int totalStage = (stageCount <= 0) ? 2 : 3;

        mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, stage, totalStage));
        mRestoreCommonDialog.setMessage(message);
        mRestoreCommonDialog.updateProgressOnProgressBar(progress);
        mRestoreCommonDialog.updateProgressOnTextView(progress);

    }


    public void startRestoreProcess() {
        // The dialog must be prepared before the restore call, which shows it; the notification is
        // set up as an ongoing indeterminate progress that alerts only once.
        Log.i(TAG, "startRestoreProcess()");
        prepareRestoreProgressDilog();
        notificationBuilder
                .setContentTitle(getString(R.string.setting_restoring))
                .setSmallIcon(R.drawable.w_manager).setOngoing(true).setProgress(0, 0, true);
        notificationBuilder.setOnlyAlertOnce(true);
        if (mSCloudBNRSupported) {
            doCloudRestore();
        } else {
            doLocalRestore();
        }

        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(false);
    }

    public void doCloudRestore() {
        Log.i(TAG, "doCloudRestore() " + mCloudBackupInfo);
        // Without backup info nothing is shown or posted.
        if (mCloudBackupInfo != null) {
            if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                mRestoreCommonDialog.show();
            }

            if (notificationBuilder != null) {
                Notification notification = notificationBuilder.build();
                // Both restore paths post notification id 0, so a later post replaces the earlier
                // one.
                notificationManager.notify(0, notification);
            }
        }
    }

    public void doLocalRestore() {
        if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
            mRestoreCommonDialog.show();
        }

        if (notificationBuilder != null) {
            Notification notification = notificationBuilder.build();
            notificationManager.notify(0, notification);
        }
        // Also records a usage log entry, which the cloud path does not.
        LoggerUtil.insertLog(mContext, "G031");
    }

    public void onProgressUpdate(int percent, String des, int stage, int appCnt, int appNum) {
        Log.i(TAG, "progress=" + percent + " des=" + des + " stage=" + stage + " appCount=" + appCnt + " appNumber" + appNum);
        // Only stages 0 and 1 count, at half weight; example: 80 percent gives 40, added to
        // GearProgress on the bar.
        if((stage == 0)||(stage == 1)) {
            GMRestoreProgress =  (percent/2);
            updateProgressOnProgressBarGMAndGearRestore();
        }
    }

    /*
    * Change all the possible key's accessibility
    */
    public void setListAndDevieAnchorViewEnabled(boolean enable) {
        // The list, the select-all row and the device anchor are enabled or dimmed together, at
        // alpha 1.0 or 0.4; the select-all row is left alone for model-named entries.
        backedupListView.setEnabled(enable);
        backedupListView.setItemsCanFocus(enable);
        if (!iscdr) {
            selectAllLayout.setEnabled(enable);
        }
        float alpha = enable ? 1.0f : 0.4f;
        backedupListView.setAlpha(alpha);
        if (!iscdr) {
            selectAllLayout.setAlpha(alpha);
        }
        backedupListView.setVerticalScrollBarEnabled(enable);

        deviceSelctionAnchor.setEnabled(enable);
        deviceSelctionAnchor.setAlpha(alpha);
    }

    public void sendSelectedIndicesListToHM() {
        // Sends [ {item name: flag, ...}, {deviceid, deviceindex} ] with code 1002;
        // selectedIndices must not be longer than the adapter, and selectedDeviceIndex must be
        // valid.
        JSONArray backupSelectedListJsonArray = new JSONArray();
        JSONObject backupSelectedListJson = new JSONObject();
        JSONObject itemListJson = new JSONObject();

        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem item = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
            try {
                // Only apps and watch-face items keep their selection; example: selected "Apps"
                // and "Settings" are sent as true and false.
                if (isItemTobeRestoredLater(item.itemName))
                    itemListJson.put(item.itemName, selectedIndices[i]);
                else
                    itemListJson.put(item.itemName, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DeviceItem item = mDeviceItemsList.get(selectedDeviceIndex);
        try {
            backupSelectedListJson.put("deviceid", item.mDeviceName);
            backupSelectedListJson.put("deviceindex", selectedDeviceIndex);
            backupSelectedListJsonArray.put(itemListJson);
            backupSelectedListJsonArray.put(backupSelectedListJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHostManagerInterface.setSelectedList(backupSelectedListJsonArray.toString(), 1002);
    }

    public boolean isItemTobeRestoredLater(String title) {
        android.util.Log.i(TAG, "itemName" + title);
        // Matches, ignoring case, the three titles restored later: the combined one and apps or
        // watch faces alone.
        return ((title.equalsIgnoreCase("apps and watch faces")) ||
                title.equalsIgnoreCase("apps") || title.equalsIgnoreCase("watch faces")) ? true : false;
    }


    public void updateBottomBarStatus() {

        // Restore is enabled as soon as any item is selected, and disabled when none is.
        boolean[] itemsToBeRestored = hmDeviceBackedupItemsAdapter.selectedList;
        boolean enableRestore = false;
        for (int i = 0; i < itemsToBeRestored.length; i++) {
            if (itemsToBeRestored[i] == true) {
                enableRestore = true;
                break;
            }
        }
        enableRestoreButton(enableRestore);

        // Set again directly because enableRestoreButton returns before reaching these when
        // restoreNow is null.
        mButtonRestore.setEnabled(enableRestore);
        mBottomLayout.setNextButtonEnabled(enableRestore);
        mBottomLayout.setPrevButtonEnabled(enableRestore);
    }

    public void modifySelectedStatusOfAllItems(boolean bSelected) {
        // No-op without an adapter or selection array; callers refresh the list view themselves.
        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }
        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            hmDeviceBackedupItemsAdapter.selectedList[i] = bSelected;
        }
    }

    public void modifySelectAllStatus(boolean bSelected) {

        // Model-named entries have no select-all row to update.
        if (iscdr) {
            return;
        }
        CheckBox itemCheckBox = selectAllLayout.findViewById(R.id.item_checkbox);

        itemCheckBox.setChecked(bSelected);

        String stateDescription;
        if (bSelected) {
            // Selected rows get the highlight colour; 0 clears the background, and the spoken
            // state follows the checkbox.
            selectAllLayout.setBackgroundResource(R.color.list_selected_color);
            stateDescription = getString(R.string.accs_opt_selected_tts);
        } else {
            selectAllLayout.setBackgroundResource(0);
            stateDescription = getString(R.string.accs_opt_not_selected_tts);
        }
        selectAllLayout.setContentDescription(getResources().getText(R.string.select_all_bnr) + ", " + stateDescription);
    }

    public void updateText(View v) {
        TextView desc = (TextView) v.findViewById(R.id.restore_desc);
        TextView date = (TextView) v.findViewById(R.id.restore_date);
        TextView restore_exceptions = (TextView) v.findViewById(R.id.restore_exceptions);
        TextView restore_watchface = (TextView) v.findViewById(R.id.restore_watch_face);
        TextView restore_notifications = (TextView) v.findViewById(R.id.restore_notifications);
        TextView restore_apps = (TextView) v.findViewById(R.id.restore_downloaded_apps);
        boolean isSupportWearableController = Utilities.isSupportFeatureWearable(mDeviceId, "scs");
        boolean isSupportPhoneAutolock = Utilities.isSupportFeatureHost("autolock");
        String string = " - "+getString(R.string.menu_home_screen);
        restore_watchface.setText(string);
        string = " - "+getString(R.string.menu_notification);
        restore_notifications.setText(string);
        string = " - "+getString(R.string.bnr_restore_data_downloaded_apps);
        restore_apps.setText(string);
        String exceptedItems = "";
        String rl="";
        // In right-to-left locales the description is right-aligned and the exception line is
        // prefixed with U+202B, the Unicode right-to-left embedding mark.
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            rl = "\u202B";
        }
        // Joins the feature names excluded from restore with ", "; either, both or neither may be
        // present.
        if (isSupportWearableController) {
            exceptedItems += getString(R.string.bnr_except_remoteconnection);
        }
        if (isSupportPhoneAutolock) {
            if (!TextUtils.isEmpty(exceptedItems))
                exceptedItems += ", ";
            exceptedItems += getString(R.string.bnr_except_autolock);
        }
        String exception = "";
        // Either branch yields a non-empty string, so the exceptions line is always shown.
        if (!TextUtils.isEmpty(exceptedItems)) {
            exception = rl + " - " +getString(R.string.bnr_except, getString(R.string.gear2_text_import3), exceptedItems);
        } else {
            exception = rl + " - " +getString(R.string.gear2_text_import3);
        }
        if (!exception.isEmpty()) {
            restore_exceptions.setVisibility(View.VISIBLE);
            restore_exceptions.setText(exception);
        }
        // The backup date line is shown only in cloud mode with a chosen backup.
        if (mSCloudBNRSupported && mCloudBackupInfo != null) {
            long mDatevalue = mCloudBackupInfo.getTime();
            String mDate = getString(R.string.cloud_backup_time, HostManagerUtils.getStringTime(mContext, mDatevalue));
            date.setVisibility(View.VISIBLE);
            date.setText(mDate);
        }
    }

    public void createDisconnectDialog() {
        // Builds the dialog without showing it, and it cannot be cancelled; OK restarts the setup
        // wizard for this device and then dismisses it, while Cancel opens the welcome activity
        // without dismissing it.
        mDisconnectDialog = new CommonDialog(mContext, 1, 0, 3);
        mDisconnectDialog.createDialog();
        mDisconnectDialog.setTitle(getString(R.string.settings_sbody_disconnected));
        mDisconnectDialog.setMessage(getString(R.string.bt_disconnect_dialog_message));
        mDisconnectDialog.setCancelable(false);

        mDisconnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.startSetupwizardWithAddress(mContext, mDeviceId, false);
                mDisconnectDialog.dismiss();
            }
        });

        mDisconnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
            }
        });
    }
}
