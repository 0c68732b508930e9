/*
 * Drives a restore screen that lists cloud backups per watch, lets the user pick one device and
 * its items, and runs the restore through the host manager service while showing one combined
 * progress bar. Two asynchronous inputs fill the screen: a broadcast carrying the watch's
 * device-list JSON (what 8004) and a handler message carrying cloud backup records (4100).
 * Whichever of the two arrives second builds the list through findDeviceList and
 * handleSelectedDeviceAndBackedupItems. A restore takes one of two paths: a whole-device restore
 * of a phase-1 record, or an optional phase-2 settings restore followed by an item restore on the
 * watch, started by processRestoreThroughGearButton. The currentStatus state machine decides what
 * the single bottom button does and shows. When the screen is reopened during a restore, the
 * selection and progress the host manager kept are read back to rebuild the same view.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMRestoreCloudActivity extends BaseFragment implements View.OnClickListener, IBackPressListener {
    public static final String TAG = "[R]" + HMRestoreCloudActivity.class.getSimpleName();
    /**
     * Key under which the JSON array of selected items is attached to the chosen device's JSON in
     * the bnr_restore_start message built by processRestoreThroughGearButton.
     */
    public static final String RESTORE_KEY_ITEM_LIST = "restore_item_list";
    /**
     * Compared with the error_status extra of the gmrestore_completed broadcast; NO_ERROR is also
     * the success value for JSON error_code fields and CloudBackupInfo error codes.
     */
    private static final int ERROR = 1;
    private static final int NO_ERROR = 0;
    /**
     * Values of currentStatus. The usual path goes from NONE to RESTORE_INITIATED or
     * RESTORE_GM_INITIATED, then to RESTORE_DONE on a start response or to
     * RESTORE_CANCEL_INITIATED after the user stops. The Done button, a cancel response and the
     * failure branches lead back to NONE.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_RESTORE_INITIATED = 1;
    private static final int STATUS_RESTORE_CANCEL_INITIATED = 2;
    private static final int STATUS_RESTORE_GM_INITIATED = 3;
    private static final int STATUS_RESTORE_DONE = 4;
    /**
     * Number of phase-1 models in each prefix family, reset and recounted by each findDeviceList
     * call. Because they are static, every instance of this screen shares them. A count of exactly
     * 1 lets handleSelectedDeviceAndBackedupItems drop the model number from the device label.
     */
    private static int s3count = 0;
    private static int s2count = 0;
    /**
     * Registered with HostManagerInterface as the restore listener in onCreate and again whenever
     * a cloud restore is started; it receives the 4098, 4099 and 4100 messages.
     */
    private final UIHandler mUIHandler = new UIHandler(this);
    private TextView selectedDeviceDisplayNameView;
    private TextView selectedDeviceBackedupDateView;
    private Context mContext;
    private ProgressBar restoreProgressBar;
    private TextView restoreInfo;
    private TextView restoreInfo1;
    private View restoreDetails;
    private ListView backedupListView;
    private View selectAllLayout;
    private View deviceSelctionAnchor;
    private LargeSizeTextView restoreNow;
    private AlertDialog.Builder mBuilderDeviceSelection;
    private BackupDeviceListAdapter mBackupDeviceListAdapter;
    /**
     * Its public selectedList array is the working selection. The count, size, payload and
     * select-all methods all read it, so it must exist before any of them is called.
     */
    private HMDeviceBackedupItemsAdapter hmDeviceBackedupItemsAdapter = null;
    private List<DeviceItem> mDeviceItemsList;
    private List<CloudBackupInfo> backupList = null;
    private HostManagerInterface mHostManagerInterface;
    private boolean needToRestore = false;
    /**
     * Snapshot of the selection, taken when Restore is tapped or rebuilt from host manager data
     * when the screen is reopened. parseJSONAndProgressStatus walks it by adapter position, so its
     * length must match the adapter's item list.
     */
    private boolean[] selectedIndices;
    private String mDeviceId = null;
    /**
     * -1 means no device has been chosen yet; in that case handleSelectedDeviceAndBackedupItems
     * picks one and stores the index here.
     */
    private int selectedDeviceIndex = -1;
    private boolean selectAllStatus;
    private CommonDialog phase1restoredialog;
    private CommonDialog mStopRestoringDialog;
    /**
     * Number of selected items, used as the divisor in every progress formula.
     * getNumOfSelectedItems and processRestoreThroughGearButton recount it.
     */
    private int selectedItems = 0;
    private int currentStatus = STATUS_NONE;
    private Handler dlgDismissHandler;
    private DataConnectionDialog mDataConnectionDialog = null;

    /**
     * Cloud records keyed by watch model, keeping only the newest record per model. Phase-1
     * entries become whole-device entries in the list; phase-2 entries belong to a device already
     * reported by the watch and are used for the settings restore.
     */
    private HashMap<String, CloudBackupInfo> phase1DeviceInfoList;
    private HashMap<String, CloudBackupInfo> phase2DeviceInfoList;
    /**
     * Percentage share of the settings stage. parseJSONAndProgressStatus adds it on top of the
     * averaged item progress.
     */
    private int gmProgress = 0;
    private int cdrProgress = 0;
    /**
     * True when the selected device's name starts with "SM". The entries findDeviceList builds
     * from phase-1 model keys are named this way. For such entries the select-all row is hidden
     * and the methods that would toggle or dim it skip it.
     */
    private boolean iscdr = false;
    /**
     * Latches once stage 2 of a phase-1 restore reports 100, so later stage-2 messages no longer
     * move the bar.
     */
    private boolean isStage2over = false;
    /**
     * Set and cleared by the gmrestore_pause and gmrestore_resume broadcasts. While it is true,
     * processRestoreThroughGearButton returns without starting the item restore.
     */
    private boolean gmrestore_pause = false;

    /**
     * Set by the gmrestore_cancelled broadcast and cleared when a settings restore is started.
     * While it is set, a 4100 message with error code 2 is ignored instead of moving on to the
     * item restore.
     */
    private boolean wifiOffWhenGMRestore = false;
    /**
     * Read once in onCreate from the host manager. It selects the branch of
     * checkRestoreStatusAndUpdateUI that rebuilds the screen, and it decides whether onCreateView
     * shows the loading spinner.
     */
    private int currentRestoreStatus = -1;
    /**
     * Copies of extras the host manager keeps for a running restore. updateProgress replays
     * progressDataFromHM, and indicesDataFromHM holds the two-element array written by
     * sendSelectedIndicesListToHM. Each is assigned from getStringExtra, so each can become null.
     */
    private String progressDataFromHM = "";
    private String restoreStartDataFromHM = "";
    private String indicesDataFromHM = "";
    private String mCurrentLocaleLanguage;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;
    /**
     * True during a whole-device restore. It routes 4098 and 4099 to their phase-1 branches and
     * makes processRestoreThroughGearButton return early.
     */
    private boolean isPhase1Restore = false;
    /**
     * Stays true until checkRestoreStatusAndUpdateUI runs while no restore is in progress. The
     * 4100 handler builds the list only after that, so the list waits for the watch's device-list
     * response.
     */
    private boolean loading = true;

    private AdapterView.OnItemClickListener backedupListViewItemClickListener = null;
    /**
     * Models whose records may be listed as whole-device phase-1 backups. A record of any other
     * model is used only when it matches a device the watch reported.
     */
    private ArrayList<String> validGears = new ArrayList<String>(Arrays.asList("SM-R720", "SM-R730A", "SM-R730S", "SM-R730T",
            "SM-R730V", "SM-R732", "SM-R735", "SM-R735A", "SM-R735S", "SM-R735T", "SM-R735V", "SM-R760", "SM-R765", "SM-R765A",
            "SM-R765F", "SM-R765T", "SM-R765V", "SM-R770", "SM-R775S"));
    /**
     * Phase-1 model keys, in the order findDeviceList appended their entries; handed to the device
     * list adapter.
     */
    private ArrayList<String> restoreDevices;
    /**
     * Handles the host manager broadcast in two independent parts that can both act on one intent.
     * The first dispatches a JSON response with what 8004 by its msgId and currentStatus; the
     * second reacts to the restore_status string extra. Nothing runs once the fragment is no
     * longer added, so views are not touched after detach.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive broadcast");
            final int what = intent.getIntExtra("what", -1);
            final String run_status = intent.getStringExtra("restore_status");
            Log.i(TAG, "onReceive broadcast restore_status : " + run_status);
            if (!isAdded()) {
                return;
            }
            if (what == 8004) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                String data = intent.getStringExtra("restore_items");
                Log.i(TAG, "data : " + data);
                // An empty payload still rebuilds the screen when a phase-1 restore is running,
                // because that rebuild needs only the other extras of the intent.
                if (data == null || data.isEmpty()) {
                    Log.i(TAG, "data empty");
                    if (currentRestoreStatus == GlobalConst.BNR_CDR_RESTORE_START) {
                        checkRestoreStatusAndUpdateUI(intent);
                    }
                    return;
                } else {
                    try {
                        JSONArray jsa = new JSONArray(data);
                        JSONObject jso = jsa.getJSONObject(0);
                        String msg_ID = jso.getString("msgId");
                        Log.i(TAG, "msgid :: " + msg_ID);
                        int errorCode = 0;
                        if (jso.has("error_code")) {
                            errorCode = jso.getInt("error_code");
                        }
                        // The device list is accepted only while idle. After the UI is built,
                        // checkRestoreStatusAndUpdateUI either restores an in-progress view or
                        // clears loading, and it runs even when the error code is not NO_ERROR.
                        if (currentStatus == STATUS_NONE && msg_ID.equals("bnr_restore_get_devices_list_info")) {
                            if (errorCode == NO_ERROR) {
                                JSONArray items = jso.getJSONArray("items");
                                Log.i(TAG, "items :: " + items);
                                if (items != null) {
                                    // Updating UI
                                    updateUIAsPerResponse(items.toString());
                                }
                            } else {
                                Log.i(TAG, "Error code for bnr_restore_get_devices_list_info = " + errorCode);
                            }
                            checkRestoreStatusAndUpdateUI(intent);
                        } else if (currentStatus != STATUS_NONE && msg_ID.equals("bnr_restore_start")) {
                            // Codes 6 and 7 are handled like success: the status becomes DONE and
                            // the button reads Done. Any other code shows a dialog and returns to
                            // idle. In every case the stop dialog is closed, needToRestore is
                            // cleared and the bar is hidden.
                            if (errorCode == NO_ERROR || errorCode == 6 || errorCode == 7) {
                                JSONArray item = jso.getJSONArray("items");
                                Log.i(TAG, "items :: " + item);
                                currentStatus = STATUS_RESTORE_DONE;
                                updateBottomBarText();
                            } else {
                                showDialog(errorCode);
                                currentStatus = STATUS_NONE;
                                setListAndDevieAnchorViewEnabled(true);
                                updateBottomBarText();
                            }
                            if (mStopRestoringDialog != null) {
                                mStopRestoringDialog.dismiss();
                            }
                            needToRestore = false;
                            if (restoreInfo1 != null) {
                                restoreInfo1.setText(getResources().getString(R.string.noti_desc_restore_completed));
                            }
                            restoreProgressBar.setVisibility(View.GONE);
                        } else if (currentStatus != STATUS_NONE && msg_ID.equals("bnr_restore_progress")) {
                            if (errorCode == NO_ERROR) {
                                JSONArray items = jso.getJSONArray("items");
                                Log.i(TAG, "items :: " + items);
                                parseJSONAndProgressStatus(items);

                                // Now going to send ack for progress status recieved from Gear
                                JSONObject resultStatus = new JSONObject();
                                resultStatus.put("status", "ok");
                                JSONObject responseItem = new JSONObject();
                                try {
                                    responseItem.put("msgId", "bnr_restore_progress");
                                    responseItem.put("data", resultStatus);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_PROGRESS, mDeviceId, 8005,
                                        responseItem.toString());
                            } else {
                                Log.i(TAG, "Error code for bnr_restore_progress = " + errorCode);
                            }
                        } else if (currentStatus != STATUS_NONE && msg_ID.equals("bnr_restore_cancel")) {
                            if (errorCode == NO_ERROR || errorCode == 6 || errorCode == 7) {
                                JSONArray item = jso.getJSONArray("items");
                                Log.i(TAG, "items :: " + item);
                            } else {
                                showDialog(errorCode);
                            }
                            if (restoreInfo1 != null) {
                                restoreInfo1.setVisibility(View.GONE);
                            }
                            enableRestoreButton(true);
                            currentStatus = STATUS_NONE;
                            setListAndDevieAnchorViewEnabled(true);
                            updateBottomBarText();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the bar and text are hidden here; currentStatus and the button are left as they
            // were.
            if (run_status != null && run_status.equals("restore_cancelled")) {
                Log.i(TAG, "restore_cancelled");
                restoreProgressBar.setVisibility(View.GONE);
                if (restoreInfo1 != null) {
                    restoreInfo1.setVisibility(View.GONE);
                }
                showDialog(R.string.couldnt_restore_watch, R.string.message_couldnt_restore_data_watch,
                        false);
            } else if (run_status != null && run_status.equals("gmrestore_cancelled")) {
                Log.i(TAG, "gmrestore_cancelled");
                restoreProgressBar.setVisibility(View.GONE);
                if (restoreInfo1 != null) {
                    restoreInfo1.setVisibility(View.GONE);
                }
                showDialog(R.string.couldnt_restore_watch, R.string.message_couldnt_restore_data_watch,
                        false);
                gmrestore_pause = false;
                enableRestoreButton(true);
                currentStatus = STATUS_NONE;
                Log.i(TAG, "gmrestore_cancelled gmrestore_pause= " + gmrestore_pause + " currentStatus : " + currentStatus);
                setListAndDevieAnchorViewEnabled(true);
                updateBottomBarText();
                wifiOffWhenGMRestore = true;
            } else if (run_status != null && run_status.equals("gmrestore_pause")) {
                gmrestore_pause = true;
            } else if (run_status != null && run_status.equals("gmrestore_resume")) {
                gmrestore_pause = false;
            } else if (run_status != null && run_status.equals("gmrestore_completed")) {
                int restoreError = intent.getIntExtra("error_status", -1);
                Log.i(TAG, "gmrestore_completed error : " + restoreError);
                if (restoreError == ERROR) {
                    currentStatus = STATUS_RESTORE_GM_INITIATED;
                    HostManagerInterface.getInstance().doCloudBNRRestore(null, false);
                    HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                    intimateBGProcAboutGMRestore();
                } else if (restoreError == NO_ERROR) {
                    processRestoreThroughGearButton();
                }
            }
        }
    };

    /**
     * Indeterminate mode marks the loading phase. updateUIAsPerResponse, the timeout in
     * onCreateView and the 4100 handler all test for it to know that the list has not been built
     * yet.
     */
    private void showRestoreItemsProgressDialog() {
        Log.i(TAG, "showBackupItemsProgressDialog()");
        restoreProgressBar.setIndeterminate(true);
        restoreProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the bar to determinate mode and shows the percentage text starting from 0.
     */
    private void showRestoringDialog() {
        Log.i(TAG, "showRestoringDialog()");
        restoreProgressBar.setIndeterminate(false);
        restoreProgressBar.setVisibility(View.VISIBLE);
        restoreInfo1.setVisibility(View.VISIBLE);
        updateprogressbar(0);
    }

    /**
     * Only the OK button cancels. needToRestore is cleared first, so a completion message that
     * arrives later cannot start the item restore through processRestoreThroughGearButton.
     */
    private void cancelConfirmationFromUser() {

        mStopRestoringDialog = new CommonDialog(mContext, 0, 0, 3);
        mStopRestoringDialog.createDialog();
        mStopRestoringDialog.setMessage(getResources().getString(R.string.stop_restoring_your_data));
        mStopRestoringDialog.setCanceledOnTouchOutside(false);
        mStopRestoringDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mStopRestoringDialog.dismiss();
            }
        });

        mStopRestoringDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needToRestore = false;
                mStopRestoringDialog.dismiss();
                cancelRestore();

            }

        });
    }

    /**
     * If the auto cloud backup preference reads "true", it is first switched off on the watch
     * (code 8001) and in the stored preference, and a toast explains why; a missing preference
     * parses as false. The cancel message then depends on the phase: an item restore gets
     * bnr_restore_cancel (8003), a settings restore gets bnr_gm_restore_cancel with the user
     * reason (8006). The status becomes CANCEL_INITIATED, which disables the button until the
     * cancel response arrives.
     */
    private void cancelRestore() {
        String isAutoBackupOn=HostManagerInterface.getInstance().getPreference(mDeviceId, "auto_cloud_backup");
        if(Boolean.parseBoolean(isAutoBackupOn))
        {
            JSONObject restoreItem = new JSONObject();
            try {
                restoreItem.put("msgId", "bnr_auto_backup_set_off");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF, mDeviceId,
                    8001, restoreItem.toString());
            mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup",String.valueOf(false));
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.auto_backup_turned_off_to_prevent_data_loss), Toast.LENGTH_LONG).show();
        }
        Log.i(TAG,"cancelRestore currentStatus : " + currentStatus);
        if(currentStatus == STATUS_RESTORE_INITIATED || currentStatus == STATUS_RESTORE_GM_INITIATED){
            Log.i(TAG,"cancelRestore initiated");
            if(currentStatus == STATUS_RESTORE_INITIATED){
                JSONObject restoreItem = new JSONObject();
                try {
                    restoreItem.put("msgId", "bnr_restore_cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL, mDeviceId, 8003,
                        restoreItem.toString());
            }else if(currentStatus == STATUS_RESTORE_GM_INITIATED){
                JSONObject restoreItem = new JSONObject();
                try {
                    restoreItem.put("msgId", "bnr_gm_restore_cancel");
                    restoreItem.put("reason",GlobalConst.BNR_USER_INITIATED_CANCEL);
                    restoreItem.put("reasonDesc","User Initiated Cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_GM_RESTORE_CANCEL, mDeviceId,8006, restoreItem.toString());
            }
            currentStatus = STATUS_RESTORE_CANCEL_INITIATED;
            updateBottomBarText();
        }
        else if(currentStatus == STATUS_NONE){
            setListAndDevieAnchorViewEnabled(true);
        }
        restoreProgressBar.setVisibility(View.GONE);
        if (restoreInfo1 != null) {
            restoreInfo1.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the screen is reopened during an item restore. With neither mobile data nor Wi-Fi
     * connected it resets to idle and shows a dialog. Otherwise it reapplies the saved selection,
     * locks editing, recounts selectedItems for the progress math and sets RESTORE_INITIATED so
     * the button reads Stop.
     */
    private void continueRestore() {
        if (!(SharedCommonUtils.isMobileConnected(mContext)) && !SharedCommonUtils.isWiFiConnected(mContext)) {
            Log.i(TAG, "continueRestore mobile network is not connected!!");
            if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                restoreProgressBar.setVisibility(View.GONE);
            }
            if(restoreInfo1!=null)
            {
                restoreInfo1.setVisibility(View.GONE);
            }
            enableRestoreButton(true);
            currentStatus = STATUS_NONE;
            setListAndDevieAnchorViewEnabled(true);
            updateBottomBarText();
            showDialog(R.string.couldnt_restore_watch, R.string.message_couldnt_restore_data_watch, false);
        } else {
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            hmDeviceBackedupItemsAdapter.setSelectedList(selectedIndices);
            updateSelectAllLayoutBasedOnListItems();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
            getNumOfSelectedItems();
            currentStatus = STATUS_RESTORE_INITIATED;
            updateBottomBarText();
        }
    }

    /**
     * Gives the settings stage a baseline of half a share when Settings is selected. For example,
     * with 3 selected items including Settings, 100 / (3 * 2) = 16, and the bar shows 16 before
     * the saved progress is replayed. The call assigns gmProgress and pushes it in one step.
     */
    private void updateProgress() {
        // Setting gmprogress here
        if (isSettingItemSelectedForRestore()) {
            Log.i(TAG, "updateProgress settings!!");
            updateprogressbar(gmProgress = 100 / (selectedItems * 2));
            mHostManagerInterface.setSelectedList(String.valueOf(gmProgress), 1003);
        }

        if (progressDataFromHM.isEmpty()) {
            return;
        }
        try {
            JSONArray jsa = new JSONArray(progressDataFromHM);
            JSONObject jso = jsa.getJSONObject(0);
            JSONArray items = jso.getJSONArray("items");
            Log.i(TAG, "updateProgress items :: " + items);
            parseJSONAndProgressStatus(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The isAdded check matters because the handler and the receiver can call this after the
     * fragment has left its activity, when getResources would fail.
     */
    private void updateprogressbar(int progress) {
        if (isAdded()) {
            restoreProgressBar.setProgress(progress);
            String progressFormat = String.format(getResources().getString(R.string.text_restoring_progress), progress);
            restoreInfo1.setText(progressFormat);
        }
    }

    /**
     * Rebuilds the screen for a restore already in progress, according to currentRestoreStatus.
     * The order matters: getSelectedIndicesListFromHMData restores selectedDeviceIndex before
     * findDeviceList calls handleSelectedDeviceAndBackedupItems, which would otherwise pick a
     * device itself. getSelectedListFromHMData runs afterwards because it needs mDeviceItemsList
     * and the adapter built there.
     */
    private void checkRestoreStatusAndUpdateUI(Intent intent) {
        if (currentRestoreStatus == GlobalConst.BNR_RESTORE_START || currentRestoreStatus == GlobalConst.BNR_RESTORE_PAUSE
                || currentRestoreStatus == GlobalConst.BNR_RESTORE_RESUME) {
            indicesDataFromHM = intent.getStringExtra("restore_items_list");
            restoreStartDataFromHM = intent.getStringExtra("restore_start_data");
            progressDataFromHM = intent.getStringExtra("restore_progress_data");
            backupList = intent.getParcelableArrayListExtra("phase1_restore_data");
            Log.i(TAG, "checkRestoreStatusAndUpdateUI restoreStartDataFromHM :: " + restoreStartDataFromHM);

            getSelectedIndicesListFromHMData();
            findDeviceList();
            getSelectedListFromHMData();
            continueRestore();
            updateProgress();
        } else if (currentRestoreStatus == GlobalConst.BNR_GM_RESTORE_START) {
            indicesDataFromHM = intent.getStringExtra("restore_items_list");
            backupList = intent.getParcelableArrayListExtra("phase1_restore_data");
            Log.i(TAG, "BNR_GM_RESTORE_START checkRestoreStatusAndUpdateUI restoreStartDataFromHM :: " + restoreStartDataFromHM);

            getSelectedIndicesListFromHMData();
            findDeviceList();
            getSelectedListFromHMData();
            continueRestore();
            updateProgress();
        } else if (currentRestoreStatus == GlobalConst.BNR_CDR_RESTORE_START) {

            indicesDataFromHM = intent.getStringExtra("restore_items_list");
            backupList = intent.getParcelableArrayListExtra("phase1_restore_data");
            Log.i(TAG, "BNR_CDR_RESTORE_START checkRestoreStatusAndUpdateUI restoreStartDataFromHM :: " + restoreStartDataFromHM);

            getSelectedIndicesListFromHMData();
            findDeviceList();
            needToRestore = true;
            isPhase1Restore = true;
            getSelectedListFromHMData();
            handleSelectedDeviceAndBackedupItems();
            isStage2over = false;
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            enableRestoreButton(false);

        } else if (currentRestoreStatus == GlobalConst.BNR_RESTORE_CANCEL ||
                currentRestoreStatus == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE ||
                currentRestoreStatus == GlobalConst.BNR_GM_RESTORE_CANCEL) {
            Log.i(TAG, "currentRestoreStatus bnr_restore_cancel");
            indicesDataFromHM = intent.getStringExtra("restore_items_list");
            restoreStartDataFromHM = intent.getStringExtra("restore_start_data");
            backupList = intent.getParcelableArrayListExtra("phase1_restore_data");

            getSelectedIndicesListFromHMData();
            findDeviceList();
            getSelectedListFromHMData();
            needToRestore = false;
            setListAndDevieAnchorViewEnabled(false);
            hmDeviceBackedupItemsAdapter.setSelectedList(selectedIndices);
            updateSelectAllLayoutBasedOnListItems();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
            getNumOfSelectedItems();
            restoreNow.setText(getResources().getText(R.string.cancel));
            currentStatus = STATUS_RESTORE_CANCEL_INITIATED;
            updateBottomBarText();
            restoreProgressBar.setVisibility(View.GONE);
            if (restoreInfo1 != null) {
                restoreInfo1.setVisibility(View.GONE);
            }
        } else {
            loading = false;
        }
    }

    private void findSelectedDeviceIndex() {
        JSONObject dataObject;
        JSONObject did;
        try {
            dataObject = new JSONObject(restoreStartDataFromHM);
            Log.i(TAG, "findSelectedDeviceIndex dataObject" + dataObject);
            JSONArray data = dataObject.getJSONArray("data");
            Log.i(TAG, "findSelectedDeviceIndex data" + data);
            did = data.getJSONObject(0);
            Log.i(TAG, "findSelectedDeviceIndex did" + did);
            String id = did.getString("device_id");
            Log.i(TAG, "findSelectedDeviceIndex id" + id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloud-connection codes show an untitled dialog whose message is picked by the Japan and US
     * model checks. Every other code gets a titled dialog: network codes give the no-connection
     * text, the storage code gives the watch-memory text, and anything else the generic text.
     */
    private void showDialog(int error_code) {
        CommonDialog restoreErorDialog = null;
        if (error_code != ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId() &&
                error_code != ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {

            restoreErorDialog = new CommonDialog(mContext, 1, 0, 1);
            restoreErorDialog.createDialog();
            int messageId = R.string.something_went_wrong;
            if (error_code == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId() ||
                    error_code == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                messageId = R.string.no_network_connection_msg;
            } else if (error_code == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                messageId = R.string.status_insufficient_watch_memory;

            }
            restoreErorDialog.setTitle(getString(R.string.couldnt_restore_watch));
            restoreErorDialog.setMessage(getString(messageId));

        } else {
            restoreErorDialog = new CommonDialog(mContext, 0, 0, 1);
            restoreErorDialog.createDialog();
            int messageId = R.string.couldnt_connect_to_samsung_cloud;
            if (isJapanModel) {
                Log.i(TAG, "restore showDialog() japan model");
                messageId = R.string.couldnt_connect_to_galaxy_cloud_jp;
            } else if (isUSModel) {
                Log.i(TAG, "restore showDialog() US model");
                messageId = R.string.couldnt_connect_to_samsung_account_storage_us;
            }
            restoreErorDialog.setMessage(getString(messageId));

        }
        final CommonDialog errorDialog = restoreErorDialog;
        restoreErorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        restoreErorDialog.show();
    }

    /**
     * setCancelable controls only whether a touch outside the dialog dismisses it; the OK button
     * always dismisses it.
     */
    private void showDialog(int title, int message, boolean setCancelable) {
        final CommonDialog restoreErorDialog = new CommonDialog(mContext, 1, 0, 1);
        restoreErorDialog.createDialog();
        restoreErorDialog.setTitle(getString(title));
        restoreErorDialog.setMessage(getString(message));
        restoreErorDialog.setCanceledOnTouchOutside(setCancelable);
        restoreErorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreErorDialog.dismiss();
            }
        });
        restoreErorDialog.show();
    }

    /**
     * Each selected item's name is followed by a comma, so selecting Settings and Apps gives
     * "Settings,Apps,". With nothing selected the result is an empty string.
     */
    public String getNameStringOfSelectedItems() {
        String id = "";
        final int selectedItemsLength = hmDeviceBackedupItemsAdapter.selectedList.length;
        for (int i = 0; i < selectedItemsLength; ++i) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                BackupItem hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                id += hmDeviceBackup.itemName + ",";
            }
        }
        return id;
    }

    /**
     * Parses the watch's device list. If the cloud records have already arrived (backupList is
     * set) while the loading spinner is showing, the list is built now; otherwise the 4100 handler
     * builds it later. Either way the click listener below replaces any earlier one.
     */
    private void updateUIAsPerResponse(String data) {
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(data);
        if (restoreProgressBar.getVisibility() == View.VISIBLE && restoreProgressBar.isIndeterminate() && backupList != null) {
            findDeviceList();
            restoreProgressBar.setVisibility(View.GONE);
        }

        backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped item, then recomputes the select-all checkbox and whether
                // Restore may be tapped.
                hmDeviceBackedupItemsAdapter.selectedList[position] = !hmDeviceBackedupItemsAdapter.selectedList[position];
                Log.i(TAG, "onItemClick at " + position + " is " + hmDeviceBackedupItemsAdapter.selectedList[position]);
                updateSelectAllLayoutBasedOnListItems();
                updateBottomBarStatus();
                Log.i(TAG, "onItemClick at " + position + " is " + hmDeviceBackedupItemsAdapter.getItem(position));
                hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
            }
        };
        backedupListView.setOnItemClickListener(backedupListViewItemClickListener);

    }

    /**
     * Select-all shows as on only when every item is selected, so an empty list counts as all
     * selected.
     */
    private void updateSelectAllLayoutBasedOnListItems() {
        Log.i(TAG, "updateSelectAllLayoutBasedOnListItems");
        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }
        selectAllStatus = true;
        int len = hmDeviceBackedupItemsAdapter.selectedList.length;
        for (int i = 0; i < len; ++i) {
            if (!hmDeviceBackedupItemsAdapter.selectedList[i]) {
                selectAllStatus = false;
                break;
            }
        }
        Log.i(TAG, "updateSelectAllLayoutBasedOnListItems = " + selectAllStatus);
        modifySelectAllStatus(selectAllStatus);
    }

    /**
     * Picks the device to show, fills in the header and creates a new adapter with every item
     * selected, so changing device discards earlier choices. An empty or missing device list falls
     * through to handleEmptyList.
     */
    private void handleSelectedDeviceAndBackedupItems() {
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            restoreDetails.setVisibility(View.VISIBLE);
            restoreInfo.setText(getResources().getString(R.string.restore_caution));
            restoreInfo1.setVisibility(View.GONE);

            String currentDevice = SharedCommonUtils.getOriginalBTName(mDeviceId);
            Log.i(TAG, "handleSelectedDeviceAndBackedupItems currentDevice " + currentDevice);
            // With no saved choice, the first device whose name equals the connected watch's
            // original Bluetooth name is taken. If none matches, the newest timestamp wins: for
            // timestamps [100, 300, 200] index 1 is chosen, and a tie keeps the earlier entry.
            if (selectedDeviceIndex == -1) {
                DeviceItem mDeviceItem;
                for (int i = 0; i < mDeviceItemsList.size(); ++i) {
                    mDeviceItem = mDeviceItemsList.get(i);
                    if (mDeviceItem.mDeviceName.equals(currentDevice)) {
                        Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mDeviceName " + mDeviceItem.mDeviceName);
                        selectedDeviceIndex = i;
                        break;
                    }
                }
                if (selectedDeviceIndex == -1) {

                    selectedDeviceIndex = 0;
                    long timeStamp = mDeviceItemsList.get(0).mTimeStamp;
                    for (int i = 1; i < mDeviceItemsList.size(); ++i) {
                        mDeviceItem = mDeviceItemsList.get(i);
                        if (mDeviceItem.mTimeStamp > timeStamp) {
                            Log.i(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mTimeStamp " + mDeviceItem.mTimeStamp);
                            timeStamp = mDeviceItem.mTimeStamp;
                            selectedDeviceIndex = i;
                        }
                    }
                }
            }
            Log.i(TAG, "handleSelectedDeviceAndBackedupItems selectedDeviceIndex " + selectedDeviceIndex);

            DeviceItem selectedDevice = mDeviceItemsList.get(selectedDeviceIndex);
            Log.i(TAG, "handleSelectedDeviceAndBackedupItems selectedDevice " + selectedDevice);
            selectAllStatus = true;

            iscdr = false;
            // Names with the "SM" prefix are labelled by model family. The model number is
            // appended in parentheses unless exactly one phase-1 model of that family was counted.
            if (selectedDevice.mDeviceName.startsWith("SM")) {
                iscdr = true;
                final String gearName;
                if (selectedDevice.mDeviceName.startsWith("SM-R76") || selectedDevice.mDeviceName.startsWith("SM-R77")) {
                    gearName = " Gear S3";
                } else {
                    gearName = " Gear S2";
                }
                Log.i(TAG, "getView gearName : " + gearName.trim() + " GearS3count : " + s3count + " GearS2count : " + s2count);
                if (gearName.trim().equalsIgnoreCase("Gear S3") && s3count == 1) {
                    Log.i(TAG, "getView only 1 S3");
                    selectedDeviceDisplayNameView.setText(gearName.trim());
                } else if (gearName.trim().equalsIgnoreCase("Gear S2") && s2count == 1) {
                    Log.i(TAG, "getView only 1 S2");
                    selectedDeviceDisplayNameView.setText(gearName.trim());
                } else {
                    selectedDeviceDisplayNameView.setText(gearName.trim() + "(" + selectedDevice.mDeviceName + ")");
                }
            } else {
                selectedDeviceDisplayNameView.setText(selectedDevice.mDeviceName);
            }
            String strTime = HostManagerUtils.getStringTime(mContext, selectedDevice.mTimeStamp);
            selectedDeviceBackedupDateView.setText(strTime);
            List<BackupItem> selectedDeviceBackupItemList = selectedDevice.mBackupItemList;
            Log.i(TAG, "handleSelectedDeviceAndBackedupItems selectedDeviceBackupItemList " + selectedDeviceBackupItemList);

            // The adapter is created with all items unselected; the next call selects every one of
            // them because selectAllStatus was just set to true.
            hmDeviceBackedupItemsAdapter = new HMDeviceBackedupItemsAdapter(getActivity(), selectedDeviceBackupItemList, false);
            modifySelectedStatusOfAllItems(selectAllStatus);

            if (!iscdr) {
                modifySelectAllStatus(selectAllStatus);
            }

            backedupListView.setAdapter(hmDeviceBackedupItemsAdapter);
            if (!iscdr) {
                selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                Log.i(TAG, "handleSelectedDeviceAndBackedupItems selectAllLayout gone");
                selectAllLayout.setVisibility(View.GONE);
            }
            enableRestoreButton(true);
            // Installed only when updateUIAsPerResponse has not already set a listener, so a
            // rebuild keeps the existing one.
            if (backedupListViewItemClickListener == null) {
                backedupListViewItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        hmDeviceBackedupItemsAdapter.selectedList[position] = !hmDeviceBackedupItemsAdapter.selectedList[position];
                        Log.i(TAG, "onItemClick at " + position + " is " + hmDeviceBackedupItemsAdapter.selectedList[position]);
                        updateSelectAllLayoutBasedOnListItems();
                        updateBottomBarStatus();
                        hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
                    }
                };

                backedupListView.setOnItemClickListener(backedupListViewItemClickListener);
            }
            new LoggerUtil.Builder(mContext, "G062").setExtra(Integer.toString(mDeviceItemsList.size())).buildAndSend();

            // Accessibility description for the device anchor, joining the select-device prompt,
            // the drop-down hint and the selected name.
            String deviceDropListDescription = mContext.getResources().getString(R.string.select_device) + "," +
                    mContext.getResources().getString(R.string.text_dropdown_list_tts) + "," + selectedDevice.mDeviceName;
            deviceSelctionAnchor.setContentDescription(deviceDropListDescription);
        } else {
            handleEmptyList();
        }
    }

    /**
     * Shows a no-backup toast, then leaves the screen 100 ms later through the activity's back
     * handling.
     */
    private void handleEmptyList() {
        if(getActivity() != null) {
            Log.i(TAG, "handleEmptyList");
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.status_no_backup_data), Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 100 );
        }
    }

    private void createDeviceListView() {
    }

    /**
     * Builds a fresh adapter and a single-choice dialog with the current device checked. Choosing
     * an entry re-runs handleSelectedDeviceAndBackedupItems, which resets the item selection.
     * onClick shows the dialog right after this returns.
     */
    private void handleDeviceListDisplay() {
        mBackupDeviceListAdapter = new BackupDeviceListAdapter(getActivity(), mDeviceItemsList, selectedDeviceIndex);
        mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
        DialogInterface.OnClickListener deviceSelectedListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedDeviceIndex = which;
                handleSelectedDeviceAndBackedupItems();
                dialog.dismiss();
            }
        };
        mBuilderDeviceSelection = new AlertDialog.Builder(getActivity(), R.style.ThemeDeviceListDialog);
        mBuilderDeviceSelection.setSingleChoiceItems(mBackupDeviceListAdapter, selectedDeviceIndex, deviceSelectedListener);
        mBuilderDeviceSelection.create();
        Log.i(TAG, "parseJSONAndSetAdapter " + mDeviceItemsList.size());
    }

    private void initSubHeaders(View layout) {
    }

    /**
     * Matches each reported entry to a selected adapter item by case-insensitive name, stores its
     * status and percentage, and sums the percentages. Settings counts at half. With two selected
     * items, Settings at 80 (counted as 40) and another item at 50, the total is 90, the average
     * is 45, and adding gmProgress 25 shows 70.
     */
    private void parseJSONAndProgressStatus(JSONArray itemsArray) {
        String status;
        int percentage, totalPercentage = 0;
        for (int i = 0; i < itemsArray.length(); ++i) {
            try {
                String itemName = itemsArray.getJSONObject(i).getString("restore_item");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(j);
                        if (itemName.equalsIgnoreCase(hmDeviceBackup.itemName)) {
                            status = itemsArray.getJSONObject(i).getString("status");
                            itemsArray.getJSONObject(i).getLong("timestamp");
                            percentage = itemsArray.getJSONObject(i).getInt("percentage");
                            if (hmDeviceBackup.itemName.equalsIgnoreCase("settings")) {
                                percentage = percentage / 2;
                            }
                            hmDeviceBackup.status = status;
                            hmDeviceBackup.percentage = percentage;
                            totalPercentage += percentage;
                            // Stops at the first match, so each reported entry adds to the total
                            // at most once.
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int num = selectedItems;

        // The average is taken over all selected items, so items without a report yet count as 0
        // and pull the value down.
        int restorePercent = totalPercentage / num;
        Log.i(TAG, "totalPercentage : " + totalPercentage + " selectedItems : " + selectedItems + " percentOver : " + restorePercent);

        // Adding the GM progress here
        restorePercent += gmProgress;
        Log.i(TAG, "parseJSONAndProgressStatus restorePercent : " + restorePercent);
        // Capped because the settings share is added on top of an average that can itself reach
        // 100.
        if (restorePercent > 100) {
            restorePercent = 100;
        }
        updateprogressbar(restorePercent);
        // The capped value also goes to the host manager with code 1003, as the other progress
        // updates do.
        mHostManagerInterface.setSelectedList(String.valueOf(restorePercent), 1003);
        hmDeviceBackedupItemsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mHostManagerInterface != null) {
            // Read before any view exists, because onCreateView needs it to decide on the loading
            // spinner.
            currentRestoreStatus = mHostManagerInterface.getCurrentBNRStatus();
        }
        Log.i(TAG, "onCreate currentRestoreStatus : " + currentRestoreStatus);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        // Only senders holding the host manager permission can deliver this broadcast to the
        // receiver.
        getActivity().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // The answer arrives as a 4100 message; the listener is set here so that message reaches
        // mUIHandler.
        HostManagerInterface.getInstance().getCloudBNRInfo();
        HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
        JSONObject restoreListMessage = new JSONObject();
        try {
            restoreListMessage.put("msgId", "bnr_restore_get_devices_list_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Asks the watch for its backed-up device list; the answer comes back through mReceiver as
        // what 8004 with msgId bnr_restore_get_devices_list_info.
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mDeviceId,
                8003, restoreListMessage.toString());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        setHasOptionsMenu(true);
        isJapanModel = HostManagerUtils.isJapanModel(mContext);
        isUSModel = HostManagerUtils.isUSModel(mContext);
        View layout = inflater.inflate(R.layout.activity_hostmanager_restore_cloud, container, false);


        initActionBar(getString(R.string.button_restore));
        restoreDetails = layout.findViewById(R.id.restoreDetails);
        restoreInfo = (TextView) layout.findViewById(R.id.restoreInfo);
        restoreInfo1 = (TextView) layout.findViewById(R.id.restoreInfo1);
        restoreProgressBar = (ProgressBar) layout.findViewById(R.id.restore_progressbar);
        deviceSelctionAnchor = layout.findViewById(R.id.deviceSelctionAnchor);
        selectedDeviceDisplayNameView = (TextView) layout.findViewById(R.id.selectedDeviceDisplayName);
        Log.i(TAG, "selectedDeviceDisplayNameView=" + selectedDeviceDisplayNameView);
        selectedDeviceBackedupDateView = (TextView) layout.findViewById(R.id.selectedDevicebackupDate);
        Log.i(TAG, "selectedDeviceBackedupDateView=" + selectedDeviceBackedupDateView);
        backedupListView = (ListView) layout.findViewById(R.id.backedupList);
        selectAllLayout = layout.findViewById(R.id.item_select_all_layout);

        setBottomButton(1);
        restoreNow = getSaveButton();
        restoreNow.setText(R.string.bottom_button_restore);
        deviceSelctionAnchor.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        restoreNow.setOnClickListener(this);

        if (isJapanModel) {
            Log.i(TAG, "initInfoText() japan model");
            restoreInfo1.setText(getResources().getText(R.string.searching_backup_data_japan));
        }
        dlgDismissHandler = new Handler();
        // The spinner and the timeout are used only when no item restore is being resumed; in
        // those states the receiver rebuilds the screen from the host manager's extras instead.
        if (!(currentRestoreStatus == GlobalConst.BNR_RESTORE_START ||
                currentRestoreStatus == GlobalConst.BNR_RESTORE_CANCEL ||
                currentRestoreStatus == GlobalConst.BNR_RESTORE_PAUSE ||
                currentRestoreStatus == GlobalConst.BNR_RESTORE_RESUME ||
                currentRestoreStatus == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE)) {
            showRestoreItemsProgressDialog();
            // 120000 ms is two minutes. The task acts only if the bar is still visible and
            // indeterminate, that is, if the list has not been built by then.
            dlgDismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (restoreProgressBar.getVisibility() == View.VISIBLE && restoreProgressBar.isIndeterminate()) {

                        if((backupList != null && !backupList.isEmpty()) || loading){
                            handleEmptyList();
                        }else {
                            Log.i(TAG, "dlgDismissHandler postDelayed backupList =" + backupList);
                            restoreProgressBar.setVisibility(View.GONE);
                            if (isAdded()) {
                                findDeviceList();
                            }
                        }
                    }

                }
            }, 120000);
            // Restore stays disabled until a device is shown; handleSelectedDeviceAndBackedupItems
            // enables it.
            enableRestoreButton(false);
            createDeviceListView();
        }
        return layout;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_bnr_backup_info, menu);
        // Each title is wrapped in a span that colours its whole length white.
        for(int menuIndex =0; menuIndex < menu.size(); menuIndex++) {
            MenuItem item = menu.getItem(menuIndex);
            SpannableString mNewTitle = new SpannableString(menu.getItem(menuIndex).getTitle().toString());
            mNewTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mNewTitle.length(), 0);
            item.setTitle(mNewTitle);
        }
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.backup_info) {
            Navigator.startSecondLvlFragment(mContext, HMBackuInfoActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    /**
     * The restore listener is cleared so that no more handler messages reach this instance.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and that exception is caught and logged.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        HostManagerInterface.getInstance().setRestoreListener(null);

        try {
            if (mReceiver != null) {
                Log.i(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            Log.e(TAG, "Error: " + e);
        }

        // With mContext null, processRestoreThroughGearButton returns at once if a late message
        // calls it.
        mContext = null;
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and re-attaching makes the fragment rebuild its view hierarchy for the new
        // configuration; commitAllowingStateLoss avoids an exception if the state was already
        // saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == deviceSelctionAnchor.getId()) {
            handleDeviceListDisplay();
            mBuilderDeviceSelection.show();
        } else if (v.getId() == selectAllLayout.getId()) {
            selectAllStatus = !selectAllStatus;
            modifySelectAllStatus(selectAllStatus);
            modifySelectedStatusOfAllItems(selectAllStatus);
            updateBottomBarStatus();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
        } else if (v.getId() == restoreNow.getId()) {
            isPhase1Restore = false;
            if (currentStatus == STATUS_NONE) {
                Log.i(TAG, "onClick restoreNow");
                needToRestore = true;
                // The selection is snapshotted and saved to the host manager before the network
                // checks, so a reopened screen can restore it.
                selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                sendSelectedIndicesListToHM();
                checkNetworkStatusBeforeCloudRestore();
            } else if (currentStatus == STATUS_RESTORE_INITIATED || currentStatus == STATUS_RESTORE_GM_INITIATED) {
                cancelConfirmationFromUser();
            } else if (currentStatus == STATUS_RESTORE_DONE) {
                currentStatus = STATUS_NONE;
                setListAndDevieAnchorViewEnabled(true);
                updateBottomBarText();
            }
        }
    }

    /**
     * Writes [{itemName: selected, ...}, {"deviceid": name, "deviceindex": index}] with code 1002.
     * For example, [{"Settings":true,"Apps":false},{"deviceid":"SM-R760","deviceindex":1}]. The
     * "deviceid" field carries the device name, and getSelectedIndicesListFromHMData and
     * getSelectedListFromHMData read the two elements back.
     */
    private void sendSelectedIndicesListToHM() {
        Log.i(TAG,"sendSelectedIndicesListToHM selectedIndices");
        JSONArray restoreItemList = new JSONArray();
        JSONObject restoreItem = new JSONObject();
        JSONObject restoreItemJson = new JSONObject();
        JSONObject selectedDeviceIndexJson = new JSONObject();
        BackupItem bcItem;
        for(int i =0;i<selectedIndices.length;i++){
            bcItem =  (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
            try {
                restoreItemJson.put(bcItem.itemName, selectedIndices[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG,"sendSelectedIndicesListToHM restoreItem ; " + restoreItemJson.toString());
        DeviceItem deviceItem = mDeviceItemsList.get(selectedDeviceIndex);
        try {
            selectedDeviceIndexJson.put("deviceid",deviceItem.mDeviceName);
            selectedDeviceIndexJson.put("deviceindex",selectedDeviceIndex);
            restoreItemList.put(restoreItemJson);
            restoreItemList.put(selectedDeviceIndexJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"sendSelectedIndicesListToHM restoreItem ; " + restoreItemList.toString());
        mHostManagerInterface.setSelectedList(restoreItemList.toString(), 1002);
    }

    /**
     * Reads element 1 of the saved array to restore selectedDeviceIndex. A null string returns at
     * once, and a JSON error leaves the index unchanged.
     */
    private void getSelectedIndicesListFromHMData(){
        String id = "";
        try {
            if(indicesDataFromHM == null) {
                return;
            }
            JSONArray mSelectedIndices = new JSONArray(indicesDataFromHM);
            JSONObject h = mSelectedIndices.getJSONObject(1);
            id = h.getString("deviceid");
            selectedDeviceIndex = h.getInt("deviceindex");
            Log.i(TAG,"getSelectedIndicesListFromHMData deviceID ; " + id + " selectedDeviceIndex : " + selectedDeviceIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the selection from element 0 in adapter order, with its length taken from the
     * object's key count. {"Settings":true,"Apps":false} gives [true, false] if the adapter lists
     * Settings first. A null string returns before assigning, so the old selectedIndices is kept.
     * A JSON error before allocation yields null; an error partway through keeps the rest false.
     */
    private void getSelectedListFromHMData(){
        BackupItem bcItem;
        boolean[] selectedIndicesTemp = null;
        try {
            if(indicesDataFromHM == null) {
                return;
            }
            JSONArray mSelectedIndices = new JSONArray(indicesDataFromHM);

            // Needs mDeviceItemsList and selectedDeviceIndex to be set already, so findDeviceList
            // must run before this.
            List<BackupItem> selectedDeviceBackupItemList = mDeviceItemsList.get(selectedDeviceIndex).mBackupItemList;
            Log.i(TAG, "getSelectedListFromHMData selectedDeviceBackupItemList " + selectedDeviceBackupItemList);
            if(hmDeviceBackedupItemsAdapter==null) {
                hmDeviceBackedupItemsAdapter = new HMDeviceBackedupItemsAdapter(getActivity(), selectedDeviceBackupItemList, false);
            }
            Log.i(TAG,"getSelectedListFromHMData isPhase1Restore : " + isPhase1Restore);
            JSONObject h = mSelectedIndices.getJSONObject(0);
            int length = h.length();
            selectedIndicesTemp = new boolean[length];
            Log.i(TAG,"getSelectedListFromHMData length : " + length);
            for(int i=0;i<length;i++) {

                bcItem =  (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                selectedIndicesTemp[i] = h.getBoolean(bcItem.itemName);
                Log.i(TAG,"getSelectedListFromHMData bcItem.itemName ; " + bcItem.itemName + " value : " + selectedIndicesTemp[i]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectedIndices = selectedIndicesTemp;
        if(selectedIndices!=null) {
            Log.i(TAG, "getSelectedIndicesListFormHMData selectedIndices");
            for (int i = 0; i < selectedIndices.length; i++) {
                Log.i(TAG, "getSelectedIndicesListFormHMData index : " + i + " value ; " + selectedIndices[i]);
            }
        }
    }

    /**
     * Three outcomes. If the data-connection dialog is needed, it shows the restore size and
     * starts the restore on OK or checks again on Retry. If mobile data is allowed and the phone
     * has room for the selected size, the restore starts; without room a dialog is shown.
     * Otherwise a no-Wi-Fi toast appears.
     */
    private void checkNetworkStatusBeforeCloudRestore() {
        boolean mobileDataEnabled = DataConnectionDialog.canDisplayBNRActivity(mContext);

        //showing Data connection dialog
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog  = new DataConnectionDialog(mContext);
            {
                mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleGMAndGearRestore();
                    }
                });
                mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkNetworkStatusBeforeCloudRestore();
                    }
                });
                String sizeToBackupData = BackupUtils.getBackupSizeStringWithLocale(totalSizeToBackup());
                // Expects the size string as a number and a unit separated by one space. A comma
                // decimal separator is turned into a dot and the number is rounded by the "#"
                // pattern: "12,7 MB" gives 12.7, formatted "13", and 13 is passed along with "MB".
                String[] backupSizeNumeric = sizeToBackupData.split(" ");
                long mSizeToBackupMB = Long.parseLong(new DecimalFormat("#").format(Double.parseDouble(backupSizeNumeric[0].replace(',', '.'))));
                mDataConnectionDialog.showDataConnectionDialogOnClickRestoreThroughGear(mSizeToBackupMB, backupSizeNumeric[1]);
            }
        }else if(mobileDataEnabled) {
            long totalSize = totalSizeToBackup();
            boolean isStorageAvailable = BackupUtils.hasEnoughStorage(getActivity(), totalSize);
            if (isStorageAvailable) {
                handleGMAndGearRestore();
            }
            else
            {
                showDialog(R.string.couldnt_restore_watch,R.string.status_restore_fail_insufficient_phone_memory, true);
            }
        }else {
            String errorString = getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext,errorString,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * During either kind of running restore, leaving asks for confirmation: OK cancels, logs the
     * up-button event and finishes the activity, and Cancel keeps the screen. When no restore is
     * running, the event is logged and the activity finishes at once.
     */
    private void handleCloseScreen() {
        if (currentStatus == STATUS_RESTORE_GM_INITIATED || currentStatus == STATUS_RESTORE_INITIATED) {

            mStopRestoringDialog = new CommonDialog(mContext, 0, 0, 3);
            mStopRestoringDialog.createDialog();
            mStopRestoringDialog.setMessage(getActivity().getResources().getString(R.string.stop_restoring_your_data));
            mStopRestoringDialog.setOkBtnEnable(true);
            mStopRestoringDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mStopRestoringDialog.dismiss();
                }
            });
            mStopRestoringDialog.setOkBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancelRestore();
                    mStopRestoringDialog.dismiss();
                    SALogUtil.insertSALog("716", 1000L, "Up button");
                    getActivity().finish();
                }

            });

        } else {
            SALogUtil.insertSALog("716", 1000L, "Up button");
            getActivity().finish();
        }
    }

    /**
     * A device whose name is a phase-1 key is restored whole. Any other device gets an optional
     * settings restore followed by the item restore.
     */
    private void handleGMAndGearRestore() {
        DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);
        Log.i(TAG, "handleGMAndGearRestore selectedItem : " + selectedItem.mDeviceName + " present =" + phase1DeviceInfoList.containsKey(selectedItem.mDeviceName));
        if (phase1DeviceInfoList.containsKey(selectedItem.mDeviceName)) {
            isPhase1Restore = true;
            isStage2over = false;
            Log.i(TAG, "handleGMAndGearRestore isPhase1Restore : " + isPhase1Restore + " device : " + selectedItem.mDeviceName + " fileid : " + phase1DeviceInfoList.get(selectedItem.mDeviceName).getId());
            // The argument has the form "phase1Backup:<record id>:<model>". The background process
            // is then told with bnr_cdr_restore_start, and the button is disabled because a
            // phase-1 restore has no Stop step.
            HostManagerInterface.getInstance().doCloudBNRRestore("phase1Backup:" + phase1DeviceInfoList.get(selectedItem.mDeviceName).getId() + ":" + selectedItem.mDeviceName, false);

            HostManagerInterface.getInstance().setRestoreListener(mUIHandler);

            intimateBGProcAboutCDRRestore("bnr_cdr_restore_start", GlobalConst.BNR_CDR_RESTORE_START);

            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            enableRestoreButton(false);

        } else {
            // Builds the readable list of selected items for the host manager (code 1004), using
            // the ideographic comma for Japanese and ", " otherwise, for example "Settings, Apps".
            mCurrentLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
            String itemsToShow = "";
            for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
                if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                    BackupItem hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                    if (!itemsToShow.equals("")){
                        if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                            itemsToShow += "\u3001";
                        } else {
                            itemsToShow += ", ";
                        }
                    }
                    itemsToShow += BackupUtils.getDisplayString(mContext, hmDeviceBackup.itemName);
                }
            }

            mHostManagerInterface.setSelectedList(itemsToShow, 1004);

            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            // Reset so that a share from an earlier run is not added; onProgressUpdate or the 4099
            // handler sets it again.
            gmProgress = 0;
            // watchModelNo is filled only by isPhase2BackupAvailable. When it is null there is no
            // matching phase-2 record and the item restore starts directly. Otherwise the item
            // restore starts later, from 4099, a failing 4100 or the gmrestore_completed
            // broadcast.
            if (isSettingItemSelectedForRestore()) {
                currentStatus = STATUS_RESTORE_GM_INITIATED;
                String modelName = mDeviceItemsList.get(selectedDeviceIndex).watchModelNo;
                Log.i(TAG, "handleGMAndGearRestore modelName : " + modelName);
                if (modelName != null) {
                    HostManagerInterface.getInstance().doCloudBNRRestore("phase2Backup:" + phase2DeviceInfoList.get(modelName).getId() + ":" + modelName, false);
                    HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                    intimateBGProcAboutGMRestore();
                }else {
                    Log.i(TAG,"handleGMAndGearRestore no GWData backup available.");
                    processRestoreThroughGearButton();
                }
            } else {
                processRestoreThroughGearButton();
            }

        }

        updateBottomBarText();

    }

    /**
     * Clears wifiOffWhenGMRestore for the new run, then sends bnr_gm_restore_start with code 8006.
     */
    private void intimateBGProcAboutGMRestore() {
        wifiOffWhenGMRestore = false;
        JSONObject responseItemGMRestoreStart = new JSONObject();

        try {
            responseItemGMRestoreStart.put("msgId", "bnr_gm_restore_start");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_GM_RESTORE_START, mDeviceId, 8006, responseItemGMRestoreStart.toString());
    }

    /**
     * Sends a message carrying only msgId, with code 8006, under the given API constant; used for
     * the phase-1 start and completion notices.
     */
    private void intimateBGProcAboutCDRRestore(String msgId, int BNR_CDR_RESTORE_API) {

        JSONObject responseItemGMRestoreStart = new JSONObject();

        try {
            responseItemGMRestoreStart.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHostManagerInterface.sendJSONDataFromApp(BNR_CDR_RESTORE_API,
                mDeviceId, 8006, responseItemGMRestoreStart.toString());

    }

    /**
     * Sums backupSize over the selected items; with nothing selected the result is 0.
     */
    private long totalSizeToBackup() {
        final int selectedItemsLength = hmDeviceBackedupItemsAdapter.selectedList.length;
        long selectedSize = 0;
        for (int i = 0; i < selectedItemsLength; ++i) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                BackupItem hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                selectedSize += hmDeviceBackup.backupSize;
            }
        }
        return selectedSize;
    }

    /**
     * Counts the selected flags and also stores the count in selectedItems, which the progress
     * formulas read.
     */
    private int getNumOfSelectedItems() {
        selectedItems = 0;
        final int selectedItemsLength = hmDeviceBackedupItemsAdapter.selectedList.length;
        for (int i = 0; i < selectedItemsLength; ++i) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                selectedItems++;
            }
        }
        return selectedItems;
    }

    /**
     * Starts the item restore on the watch. It returns without doing anything while a settings
     * restore is paused, when no restore was requested or was cancelled, during a phase-1 restore,
     * or after onDestroy.
     */
    private void processRestoreThroughGearButton() {
        Log.i(TAG, "processRestoreThroughGearButton needToRestore : " + needToRestore + " isPhase1Restore : " + isPhase1Restore + " Context =" + mContext + " gmrestore_pause : " + gmrestore_pause);

        if (gmrestore_pause) {
            return;
        }
        if (!needToRestore) {
            return;
        }
        if (isPhase1Restore) {
            return;
        }
        if (mContext == null) {
            return;
        }

        boolean mobileDataEnabled = SharedCommonUtils.isMobileConnected(mContext);
        // Losing both mobile data and Wi-Fi at this point resets the screen to idle and shows a
        // dialog instead of sending the start message.
        if (!mobileDataEnabled && !SharedCommonUtils.isWiFiConnected(mContext)) {
            Log.i(TAG, "processRestoreThroughGearButton mobile network is not connected!!");
            if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                restoreProgressBar.setVisibility(View.GONE);
            }
            if(restoreInfo1!=null)
            {
                restoreInfo1.setVisibility(View.GONE);
            }
            enableRestoreButton(true);
            currentStatus = STATUS_NONE;
            setListAndDevieAnchorViewEnabled(true);
            updateBottomBarText();
            showDialog(R.string.couldnt_restore_watch, R.string.message_couldnt_restore_data_watch, false);
        } else {
            Log.i(TAG, "processRestoreThroughGearButton net is connected!!");
            // Builds {"msgId":"bnr_restore_start","data":[deviceJSON + restore_item_list]} and
            // recounts selectedItems over the same loop, so the count matches what is sent.
            DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);
            JSONArray restoreList = new JSONArray();
            JSONObject itemToMoveForward = selectedItem.getDeviceIdJSSON();
            JSONArray restoreItemList = new JSONArray();
            BackupItem hmDeviceBackup;
            selectedItems = 0;
            String itemsgearan = "";
            for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {

                if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                    selectedItems++;
                    hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                    restoreItemList.put(hmDeviceBackup.getNameJSONForRestore());
                    // Names are joined without a separator; the result is used only for logging.
                    itemsgearan = itemsgearan + hmDeviceBackup.itemName;
                }
            }
            SALogUtil.insertSALog("716", 7022L, "Restore", itemsgearan);
            try {
                itemToMoveForward.put(RESTORE_KEY_ITEM_LIST, restoreItemList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            restoreList.put(itemToMoveForward);
            Log.i(TAG, "start REstore json=" + restoreList);

            JSONObject restoreStart = new JSONObject();
            try {
                restoreStart.put("msgId", "bnr_restore_start");
                restoreStart.put("data", restoreList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mDeviceId, 8003, restoreStart.toString());
            currentStatus = STATUS_RESTORE_INITIATED;
            updateBottomBarText();
            Log.i(TAG, "slectedItemsString is" + itemsgearan);
            LoggerUtil.Builder b = new LoggerUtil.Builder(mContext,"G061");
            b.setExtra(itemsgearan);
            b.buildAndSend();
        }
    }

    private void setListViewEnabled(boolean isVisiable) {
        backedupListView.setEnabled(isVisiable);
        backedupListView.setItemsCanFocus(isVisiable);


        if (!iscdr) {
            selectAllLayout.setEnabled(isVisiable);
        }
        float temp;
        if (isVisiable) {
            temp = 1;
        } else {
            temp = 0.4f;
        }
        backedupListView.setAlpha(temp);
        if (!iscdr) {
            selectAllLayout.setAlpha(temp);
        }
        backedupListView.setVerticalScrollBarEnabled(isVisiable);

    }

    /**
     * Disabling dims the list and device anchor to 0.4 alpha and stops focus and scrolling. The
     * select-all row is touched only when it is shown (not iscdr).
     */
    private void setListAndDevieAnchorViewEnabled(boolean isVisiable) {
        backedupListView.setEnabled(isVisiable);
        backedupListView.setItemsCanFocus(isVisiable);
        if (!iscdr) {
            selectAllLayout.setEnabled(isVisiable);
        }
        float temp;
        if (isVisiable) {
            temp = 1;
        } else {
            temp = 0.4f;
        }
        backedupListView.setAlpha(temp);
        if (!iscdr) {
            selectAllLayout.setAlpha(temp);
        }
        backedupListView.setVerticalScrollBarEnabled(isVisiable);
        deviceSelctionAnchor.setEnabled(isVisiable);
        deviceSelctionAnchor.setAlpha(temp);

    }

    /**
     * Keeps the checkbox, background highlight and spoken description of the select-all row in
     * step. It does nothing for "SM" entries, whose row is hidden.
     */
    private void modifySelectAllStatus(boolean isAllSelected) {
        if (iscdr)
            return;

        CheckBox checkBox = ((CheckBox) selectAllLayout.findViewById(R.id.item_checkbox));
        final String selectDesc;
        checkBox.setChecked(isAllSelected);
        if (isAllSelected) {
            selectAllLayout.setBackgroundResource(R.color.list_selected_color);
            selectDesc = getString(R.string.accs_opt_selected_tts);
        } else {
            selectAllLayout.setBackgroundResource(0);
            selectDesc = getString(R.string.accs_opt_not_selected_tts);
        }
        selectAllLayout.setContentDescription(getActivity().getResources().getText(R.string.select_all_bnr) + ", " + selectDesc);

    }

    /**
     * Only sets the flags; callers call notifyDataSetChanged themselves when the list must redraw.
     */
    private void modifySelectedStatusOfAllItems(boolean isAllSelected) {
        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }
        final int selectedItemsLength = hmDeviceBackedupItemsAdapter.selectedList.length;
        for (int i = 0; i < selectedItemsLength; ++i) {
            hmDeviceBackedupItemsAdapter.selectedList[i] = isAllSelected;
        }
    }


    /**
     * Maps each status to the button text: Stop while either restore runs, Done after success,
     * Restore when idle. CANCEL_INITIATED keeps the text but disables the button.
     */
    private void updateBottomBarText() {
        switch (currentStatus) {
            case STATUS_RESTORE_INITIATED:
                restoreNow.setText(getResources().getText(R.string.stop_button_text));
                break;
            case STATUS_RESTORE_CANCEL_INITIATED:
                enableRestoreButton(false);
                break;
            case STATUS_RESTORE_GM_INITIATED:
                restoreNow.setText(getResources().getText(R.string.stop_button_text));
                break;
            case STATUS_RESTORE_DONE:
                restoreNow.setText(getResources().getText(R.string.done_button_text));
                enableRestoreButton(true);
                break;
            case STATUS_NONE:
                restoreNow.setText(getResources().getText(R.string.bottom_button_restore));
                break;
        }
    }

    /**
     * Restore may be tapped only when at least one item is selected; an empty list disables it.
     */
    private void updateBottomBarStatus() {
        boolean selectedAny = false;
        boolean[] selectedList = hmDeviceBackedupItemsAdapter.selectedList;
        final int listLength = selectedList.length;
        for (int i = 0; i < listLength; ++i) {
            if (selectedList[i]) {
                selectedAny = true;
                break;
            }
        }

        enableRestoreButton(selectedAny);
    }

    /**
     * Enabled and disabled states are told apart by alpha, 0.85 against 0.28.
     */
    private void enableRestoreButton(boolean enable) {
        restoreNow.setEnabled(enable);
        float temp = enable ? 0.85f : 0.28f;
        restoreNow.setAlpha(temp);
    }

    /**
     * Settings is matched case-insensitively among selected items only.
     */
    private boolean isSettingItemSelectedForRestore() {
        boolean result = false;
        final int len = hmDeviceBackedupItemsAdapter.selectedList.length;
        for (int i = 0; i < len; i++) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                BackupItem hmDeviceBackup = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                if (hmDeviceBackup.itemName.equalsIgnoreCase("Settings")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Stages 0 and 1 fill the first half of the bar: 80 shows as 40 and becomes gmProgress, so
     * later item progress is added on top. Other stages are ignored here.
     */
    private void onProgressUpdate(int progress, String tag, int stage, int appCount, int appNumber) {
        Log.i(TAG, "progress=" + progress + " des=" + tag + " stage=" + stage + " appCount=" + appCount + " appNumber" + appNumber);
        if (stage == 0 || stage == 1) {
            int progressResult = progress / 2;
            updateprogressbar(progressResult);
            gmProgress = progressResult;
            mHostManagerInterface.setSelectedList(String.valueOf(progressResult), 1003);
        }
    }

    @Override
    public boolean onBackPressed() {
        handleCloseScreen();
        return false;
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseScreen();
            }
        });
    }

    /**
     * Builds the device entries from the cloud records. A record whose device ID matches a device
     * the watch reported is phase 2. Otherwise, an allowed model makes it phase 1, and only the
     * newest record per model is kept. Each phase-1 model is appended to mDeviceItemsList as a new
     * entry, after which the selected device is shown.
     */
    private void findDeviceList() {

        restoreDevices = new ArrayList<String>();
        Log.i(TAG, "findDeviceList backupList : " + backupList);
        phase1DeviceInfoList = new HashMap<>();
        phase2DeviceInfoList = new HashMap<>();
        if (backupList != null && !backupList.isEmpty()) {
            Log.i(TAG, "findDeviceList data present");

            for (CloudBackupInfo cloudInfo : backupList) {
                String data = cloudInfo.getGearModel();
                if (data != null && data.startsWith("SM-")) {
                    Log.i(TAG, "data : " + data);
                    boolean present = isPhase2BackupAvailable(cloudInfo);
                    // isPhase2BackupAvailable is called for each record, so matching devices get
                    // their watchModelNo set even when the record itself is not listed.
                    if (!present && validGears.contains(data)) {
                        Log.i(TAG, "phase1 backup size : " + cloudInfo.getSize() + " device name : " + cloudInfo.getDeviceName());
                        if (phase1DeviceInfoList.containsKey(cloudInfo.getGearModel())) {
                            if (phase1DeviceInfoList.get(cloudInfo.getGearModel()).getTime() < cloudInfo.getTime()) {
                                phase1DeviceInfoList.put(data, cloudInfo);
                            }
                        } else {
                            phase1DeviceInfoList.put(data, cloudInfo);
                        }
                    } else if (present) {
                        Log.i(TAG, "phase2 backup size : " + cloudInfo.getSize() + " device name : " + cloudInfo.getDeviceName());

                        if (phase2DeviceInfoList.containsKey(cloudInfo.getGearModel())) {
                            if (phase2DeviceInfoList.get(cloudInfo.getGearModel()).getTime() < cloudInfo.getTime()) {
                                phase2DeviceInfoList.put(data, cloudInfo);
                            }
                        } else {
                            phase2DeviceInfoList.put(data, cloudInfo);
                        }
                    }
                }
            }
            Log.i(TAG, "findDeviceList list : " + phase1DeviceInfoList);
            s3count = 0;
            s2count = 0;
            for (String key : phase1DeviceInfoList.keySet()) {
                DeviceItem deviceItem;
                JSONObject jo = new JSONObject();
                JSONArray backUpItemsList = new JSONArray();

                JSONObject jsonobj = new JSONObject();

                // Counts models per family for the label rule in
                // handleSelectedDeviceAndBackedupItems.
                if (key.startsWith("SM-R76") || key.startsWith("SM-R77")) {
                    s3count++;
                } else {
                    s2count++;
                }
                Log.i(TAG, "findDeviceList s3count : " + s3count + " s2count : " + s2count);
                try {
                    // Builds the JSON that DeviceItem parses: one device named after the model,
                    // carrying a single combined backup item whose size and time come from the
                    // newest record.
                    jsonobj.put("backup_item", "Settings, apps, and watch faces");
                    jsonobj.put("timestamp", phase1DeviceInfoList.get(key).getTime());
                    jsonobj.put("backup_size", phase1DeviceInfoList.get(key).getSize());
                    jsonobj.put("cid_list", null);
                    backUpItemsList.put(jsonobj);
                    Log.i(TAG, "findDeviceList backup item  : " + backUpItemsList + " jsonobj : " + jsonobj);
                    jo.put("device_name", key);
                    jo.put("device_id", phase1DeviceInfoList.get(key).getDeviceId());
                    jo.put("timestamp", phase1DeviceInfoList.get(key).getTime());
                    jo.put("backup_item_list", backUpItemsList);
                    Log.i(TAG, "findDeviceList jo : " + jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceItem = new DeviceItem(jo);
                if (mDeviceItemsList == null) {
                    mDeviceItemsList = new ArrayList<DeviceItem>();
                }
                mDeviceItemsList.add(deviceItem);
                restoreDevices.add(key);
            }
            // The adapter is created only once; on later calls it just receives the new model keys
            // and is refreshed.
            if (mBackupDeviceListAdapter == null) {
                mBackupDeviceListAdapter = new BackupDeviceListAdapter(getActivity(), mDeviceItemsList, 0);
            }
            mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
            mBackupDeviceListAdapter.notifyDataSetChanged();
            Log.i(TAG, "findDeviceList list : " + phase1DeviceInfoList);
            Log.i(TAG, "findDeviceList restoreDevices : " + restoreDevices);
            handleSelectedDeviceAndBackedupItems();
        } else {
            Log.i(TAG, "mBackupInfo is null !!");
            // Without cloud records only the watch's own list is shown; if that is empty too,
            // handleEmptyList closes the screen.
            handleSelectedDeviceAndBackedupItems();
        }
    }

    /**
     * Matches by case-insensitive device ID. As a side effect, the first matching entry gets this
     * record's model as watchModelNo, which the settings restore uses later.
     */
    private boolean isPhase2BackupAvailable(CloudBackupInfo cd) {
        boolean ret = false;
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            for (int i = 0; i < mDeviceItemsList.size(); i++) {
                if (cd.getDeviceId().equalsIgnoreCase(mDeviceItemsList.get(i).mDeviceId)) {
                    ret = true;
                    Log.i(TAG, "isPhase2BackupAvailable ret : true");
                    mDeviceItemsList.get(i).watchModelNo = cd.getGearModel();
                    Log.i(TAG, "isPhase2BackupAvailable watchModelNo : " + mDeviceItemsList.get(i).watchModelNo + " watchName : " + mDeviceItemsList.get(i).mDeviceName);
                    break;
                }
            }
        }

        if (!ret) {
            Log.i(TAG, "isPhase2BackupAvailable ret : false");
        }
        return ret;
    }

    private void showErrorDialog(int error) {
        switch (error) {
            case 1:
                showDialog(R.string.cloud_restore_error, R.string.cloud_bnr_error_gear_disconnected,false);
                break;
            case 2:
                showDialog(R.string.cloud_restore_error, R.string.cloud_nowifi_error_restore,false);
                break;
            case -1:
                showDialog(R.string.cloud_restore_error, R.string.sa_network_error_text, false);
                break;

        }

    }

    /**
     * Holds the fragment through a weak reference and ignores messages once it has been collected.
     * It runs on the thread whose looper it was created on, so the view updates below happen
     * there.
     */
    class UIHandler extends Handler {
        private final WeakReference<HMRestoreCloudActivity> mActivity;

        public UIHandler(HMRestoreCloudActivity activity) {
            mActivity = new WeakReference<HMRestoreCloudActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMRestoreCloudActivity activity = mActivity.get();
            Log.i(TAG, "handleMessage" + msg.what);
            if (activity != null) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // progress notification
                    case 4098:
                        String desc = bundle.getString("desc");
                        int progress = bundle.getInt("progress");
                        int stage = bundle.getInt("stage");
                        int appCount = bundle.getInt("app_count");
                        int appNumber = bundle.getInt("app_number");

                        // Outside phase 1, a progress of -1 described as "Error" skips the
                        // settings stage and starts the item restore.
                        if (isPhase1Restore == false && hmDeviceBackedupItemsAdapter != null) {
                            // Note: Got progress error  with client name as Error and progress as -1
                            if (desc.equals("Error") && progress == -1) {
                                Log.i(TAG, "Error happend");
                                processRestoreThroughGearButton();
                            } else {
                                if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                                    // Progress is divided by the number of selected items before
                                    // onProgressUpdate halves it: 80 with 2 items gives 40, shown
                                    // as 20.
                                    activity.onProgressUpdate(progress / getNumOfSelectedItems(), desc, stage, appCount, appNumber);
                                }
                            }
                        } else if (isPhase1Restore) {
                            if (desc.equals("Error") && progress == -1) {
                                Log.i(TAG, "Error happend");
                                if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                                    restoreProgressBar.setVisibility(View.GONE);
                                }
                                if (restoreInfo1 != null) {
                                    restoreInfo1.setVisibility(View.GONE);
                                }
                                setListAndDevieAnchorViewEnabled(true);
                                enableRestoreButton(true);
                            } else if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                                Log.i(TAG, "handleMessage isPhase1Restore appcount" + appCount + " progress : " + progress + " stage : " + stage);
                                if (stage == 1) {
                                    updateprogressbar(progress / 3);
                                } else if (stage == 2) {
                                    if (!isStage2over)
                                        updateprogressbar((progress + 100) / 3);
                                    if (progress == 100) {
                                        isStage2over = true;
                                    }
                                } else if (stage == 3) {
                                    updateprogressbar((progress + 200) / 3);
                                }
                            }
                        }
                        break;
                    // restore complete notification
                    case 4099:
                        Log.i(TAG, "RestoreComplete");
                        Log.i(TAG, "currentStatus :" + currentStatus);
                        // With nothing selected outside phase 1 there is no item restore to
                        // follow, so the message is dropped.
                        if (selectedItems == 0 && isPhase1Restore == false) {
                            return;
                        }
                        if (isPhase1Restore) {
                            Log.i(TAG, "RestoreComplete phase1");
                            if (restoreProgressBar.getVisibility() == View.VISIBLE) {
                                updateprogressbar(100);
                                restoreProgressBar.setVisibility(View.GONE);
                            }
                            if (restoreInfo1 != null) {
                                restoreInfo1.setText(getResources().getString(R.string.noti_desc_restore_completed));
                            }
                            setListAndDevieAnchorViewEnabled(true);
                            enableRestoreButton(true);
                            // Tells the background process that the phase-1 restore has finished,
                            // using bnr_cdr_restore_complete.
                            intimateBGProcAboutCDRRestore("bnr_cdr_restore_complete", GlobalConst.BNR_CDR_RESTORE_COMPLETE);
                        }
                        // After settings finish, the settings stage counts as half a share: 2
                        // selected items give 100 / 4 = 25.
                        if (selectedItems != 0) {
                            gmProgress = 100 / (selectedItems * 2);
                        }

                        updateprogressbar(gmProgress);
                        mHostManagerInterface.setSelectedList(String.valueOf(gmProgress), 1003);

                        // Now starting the usual flow
                        processRestoreThroughGearButton();
                        break;
                    // cloud backup info received
                    case 4100:
                        Log.i(TAG, "MSG_SCLOUD_BACKUP_INFO_RECEIVED");
                        Bundle b = msg.getData();
                        CloudBackupInfo cb = (CloudBackupInfo) b.getParcelable("backupToRestore");
                        backupList = b.getParcelableArrayList("list");
                        // Builds the list only once loading is false, which happens after the
                        // watch's device list has been handled; otherwise updateUIAsPerResponse
                        // builds it when that list arrives.
                        if (restoreProgressBar.getVisibility() == View.VISIBLE && restoreProgressBar.isIndeterminate() && !loading) {
                            restoreProgressBar.setVisibility(View.GONE);
                            findDeviceList();
                        }
                        Log.i(TAG, "cloudInfo = " + cb);
                        // On failure, a user cancel returns to idle, and error code 2 after a
                        // cancelled settings restore is ignored. Any other code during a settings
                        // restore moves on to the item restore with a half-share baseline. A
                        // missing record during phase 1 returns to idle, and outside phase 1 the
                        // item restore is attempted.
                        if (cb == null || cb.getErrorCode() != NO_ERROR) {
                            Log.i(TAG, "error = " + (cb != null ? cb.getErrorCode() : " NO coudinfo"));
                            if (restoreProgressBar.getVisibility() == View.VISIBLE && restoreProgressBar.isIndeterminate() && !loading) {
                                restoreProgressBar.setVisibility(View.GONE);
                            }
                            if (cb != null) {
                                if (cb.getErrorCode() == GlobalConst.BNR_USER_INITIATED_CANCEL) {
                                    Log.i(TAG, "errorcode is 3!! ");
                                    enableRestoreButton(true);
                                    currentStatus = STATUS_NONE;
                                    setListAndDevieAnchorViewEnabled(true);
                                    updateBottomBarText();
                                } else if (cb.getErrorCode() == 2 && wifiOffWhenGMRestore) {
                                    return;
                                } else {
                                    if (currentStatus == STATUS_RESTORE_GM_INITIATED) {
                                        if (selectedItems != 0) {
                                            gmProgress = 100 / (selectedItems * 2);
                                        }
                                        processRestoreThroughGearButton();
                                    }
                                }
                            } else if (isPhase1Restore) {
                                Log.i(TAG, "isPhase1Restore ");
                                enableRestoreButton(true);
                                currentStatus = STATUS_NONE;
                                setListAndDevieAnchorViewEnabled(true);
                                updateBottomBarText();
                            } else {
                                processRestoreThroughGearButton();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
