/*
 * Drives the setup-wizard screen that restores a newly paired watch from a backup. It picks one of
 * three flows from bnrPhase and mSCloudBNRPHS1Supported: a local or cloud system restore through
 * processRestoreButton, or, for bnrPhase 2 or higher, a screen that fetches backed-up devices and
 * items, lets the user pick them and restores them through the watch. Requests go out as JSON
 * through mHostManagerInterface.sendJSONDataFromApp. Watch replies arrive as broadcasts in
 * mRestoreReceiver, while host-manager progress and completion messages arrive on mUIHandler or
 * mHandler, whichever was last passed to setRestoreListener. The shared fields currentStatus,
 * isPhase1Restore, listReceivedFromGear and backupList decide which replies are acted on.
 * Completion, cancellation and reset paths call setNextActivity, which also unregisters mReceiver.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupDeviceListAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.ErrorCodeBackupRestore;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RestoreFragment and reads and writes its fields (bnrPhase, currentStatus,
 * loadingItemsProgressBar, the adapters and dialogs) directly. It handles its own clicks for the
 * restore, skip, next, previous, device-anchor and select-all views.
 */
public class SetupWizardRestoreWatchSettingsFragment extends RestoreFragment implements View.OnClickListener {
    private static final String TAG = "[R]" + SetupWizardRestoreWatchSettingsFragment.class.getSimpleName();
    /**
     * Receives host-manager messages for the bnrPhase 2 or higher flow once it is passed to
     * setRestoreListener, which happens in the next-button handler and in handleGMAndGearRestore.
     * It stops receiving them when mHandler or null is set as the listener.
     */
    private final UIHandler mUIHandler = new UIHandler();

    /**
     * Handles three message codes. 4100 delivers the cloud backup information and list, 4098
     * carries restore progress in a Bundle, and 4099 signals that a restore finished. It runs on
     * the thread whose Looper was current when the field was initialised, and it updates views
     * directly.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage"+msg.what);
            switch (msg.what) {
                case 4100:{

                    Bundle b = msg.getData();
                    // The cloud info and the device list both come in the message Bundle. Only the
                    // list is kept, in backupList; cloudInfo is only logged.
                    CloudBackupInfo cloudInfo = (CloudBackupInfo) b.getParcelable("backupToRestore");
                    Log.i(TAG, "MSG_SCLOUD_BACKUP_INFO_RECEIVED - cloudInfo = "+cloudInfo);
                    backupList = b.getParcelableArrayList("list");
                    // Marks that the cloud half of the device-list fetch has arrived.
                    phase1DataReceived = true;
                    // The device list is shown only when both halves have arrived. This branch
                    // covers the cloud list arriving after the watch reply (listReceivedFromGear),
                    // and mRestoreReceiver covers the reverse order. A visible, indeterminate bar
                    // means a fetch is still waiting, so a message that arrives after the timeout
                    // or after a finished fetch does nothing.
                    if((loadingItemsProgressBar.getVisibility() == View.VISIBLE) && loadingItemsProgressBar.isIndeterminate() && listReceivedFromGear){
                        if (dlgDismissHandler != null) {
                            // Cancelling the two-minute timeout keeps myRunnable from later
                            // overriding the list that is about to be shown.
                            dlgDismissHandler.removeCallbacks(myRunnable);
                        }
                        // In multi-window mode the bar is collapsed with GONE to free space;
                        // otherwise INVISIBLE keeps its layout slot so the screen does not shift.
                        // The same choice recurs throughout this class.
                        loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                        findDeviceList();
                    }
                    break;
                }
                case 4098:{
                    // Progress comes here for a phase-1 cloud restore started in
                    // handleGMAndGearRestore; otherwise it belongs to the item restore through the
                    // watch.
                    if(isPhase1Restore){
                        Bundle b = msg.getData();

                        String desc = b.getString("desc");
                        int count = b.getInt("progress");
                        int stage = b.getInt("stage");
                        int num_size = b.getInt("app_count");
                        int num = b.getInt("app_number");

                            // An "Error" description together with progress -1 is the failure
                            // signal. The screen returns to a selectable state by hiding the bar
                            // and re-enabling the list, the device anchor and the restore button.
                            if (desc.equals("Error") && count == -1) {
                                Log.i(TAG, "Error happend");
                                Toast.makeText(mContext, "Error while restoring",
                                        Toast.LENGTH_LONG).show();

                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                                }
                                setListAndDevieAnchorViewEnabled(true);
                                enableRestoreButton(true);
                            } else {
                                // ProgressBar visible
                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    Log.i(TAG,"handleMessage isPhase1Restore appcount"+num_size+" progress : "+count+" stage : "+stage);
                                    // Each of the three stages fills one third of the bar: stage 1
                                    // maps 0–100 to 0–33, stage 2 to 33–66 and stage 3 to 66–100.
                                    // For example, stage 2 with progress 50 gives (50+100)/3 = 50,
                                    // and stage 3 with progress 100 gives 100.
                                    if (stage == 1){
                                        loadingItemsProgressBar.setProgress(count/3);
                                    }
                                    else if (stage == 2) {
                                        // Once stage 2 has reported 100, this flag blocks any
                                        // further stage-2 update. A late stage-2 message therefore
                                        // cannot pull the bar back below 66 after stage 3 has
                                        // begun.
                                        if(!isStage2over){
                                            loadingItemsProgressBar.setProgress((count+100)/3);
                                        }
                                        if(count==100){
                                            isStage2over = true;
                                        }
                                    }
                                    else if (stage == 3){
                                        loadingItemsProgressBar.setProgress((count+200)/3);
                                    }
                                }
                            }

                        }
                    else if (hmDeviceBackedupItemsAdapter != null&&!isPhase1Restore) {
                        Bundle b = msg.getData();
                        String desc = b.getString("desc");
                        int count = b.getInt("progress");
                        int stage = b.getInt("stage");
                        int num_size = b.getInt("app_count");
                        int num = b.getInt("app_number");


                        // Error
                        if (desc.equals("Error") && count == -1) {
                            Log.i(TAG, "Error happend");
                        } else {
                            // ProgressBar visible
                            if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                // The raw progress is divided by selectedItems, the number of
                                // items sent in the last bnr_restore_start request. With 4 items,
                                // a value of 200 shows as 50; integer division drops any
                                // remainder.
                                onProgressUpdate(count / selectedItems, desc,stage,num_size,num);
                            }
                        }

                    }
                    break;
                }
                case 4099: {
                    Log.i(TAG, "RestoreComplete");
                    // Completion moves the wizard on only for a phase-1 restore. For the watch
                    // path, setNextActivity is called from the bnr_restore_start reply instead.
                    if (isPhase1Restore) {
                        Log.i(TAG, "RestoreComplete phase1");
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                            loadingItemsProgressBar.setProgress(100);
                            loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                        }
                        setListAndDevieAnchorViewEnabled(true);
                        enableRestoreButton(true);
                        // This going to next activity.
                        setNextActivity();
                    }
                    // Cleared on any completion, so cancelRestore no longer sends
                    // bnr_gm_restore_cancel for a restore that has already ended.
                    isGMRestoreInProgress = false;
                    break;
                }
            }
        }
    }


    /**
     * Handles the SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR broadcasts registered in onCreate. A "what"
     * of 8004 wraps a JSON array whose first object holds msgId, an optional error_code (0 when
     * absent) and items. Separately, a restore_status of "restore_cancelled" shows the
     * could-not-restore dialog.
     */
    BroadcastReceiver mRestoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"onRecieve mRestoreReceiver " + "broadcast");
            int what = intent.getIntExtra("what", -1);
            String restoreStatus =intent.getStringExtra("restore_status");

            if (what == 8004) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                String data = intent.getStringExtra("restore_items");
                Log.i(TAG, "data : " + data);

                // Without restore_items there is nothing to parse. Returning here also skips the
                // restore_status check at the end of the method.
                if (data == null) {
                    return;
                }
                try {
                    JSONArray dataArray = new JSONArray(data);
                    // Only the first array element is read. A malformed payload throws
                    // JSONException, which is caught and logged at the end without changing the
                    // screen.
                    JSONObject jobj = dataArray.getJSONObject(0);
                    String msgid = jobj.getString("msgId");

                    Log.i(TAG, "msgid :: " + msgid);
                    int errorCode = 0;
                    if (jobj.has("error_code")) {
                        errorCode = jobj.getInt("error_code");
                    }
                    // This is the reply to the device-list request sent from onClick. It may
                    // arrive while the stop-restoring confirmation is open, so that dialog is
                    // dismissed first.
                    if(msgid.equals("bnr_restore_get_devices_list_info")) {
                        if (mStopRestoringDialog != null) {
                            mStopRestoringDialog.dismiss();
                        }
                        if (errorCode == 0) {
                            JSONArray items = jobj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            if(items != null){
                                updateUIAsPerResponse(items.toString());
                            }

                            // Counterpart of the 4100 case in UIHandler: if the cloud list has
                            // already arrived and the fetch is still waiting, the timeout is
                            // cancelled and the device list is shown now. Otherwise
                            // listReceivedFromGear, set just after, lets UIHandler show the list
                            // when the cloud reply arrives.
                            if(loadingItemsProgressBar != null && loadingItemsProgressBar.getVisibility() == View.VISIBLE && loadingItemsProgressBar.isIndeterminate() && backupList!=null){
                                Log.i(TAG,"backuplist is not null but Error from Gear side!! ");
                                if (dlgDismissHandler != null) {
                                    dlgDismissHandler.removeCallbacks(myRunnable);
                                }
                                findDeviceList();
                                loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);

                            }
                            listReceivedFromGear = true;
                        }
                        else {
                            // A non-zero code puts the screen in status 4, where the restore
                            // button retries the device-list request from onClick.
                            Log.i(TAG,"error code is not 0 errorcode : "+errorCode);
                            currentStatus = 4;
                            updateBottomBarText();
                            restoreCaption.setText(isJapanModel ?
                                    getResources().getString(R.string.restore_data_not_received_japan) : getResources().getString(R.string.restore_data_not_received));
                            loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);

                        }
                    }
                    else if ((currentStatus != 0) && msgid.equals("bnr_restore_start")) {
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                            loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                        }
                        // A successful start reply is enough to leave the screen; the items it
                        // carries are only logged.
                        if (errorCode == 0) {

                            JSONArray items = jobj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            setNextActivity();


                        } else {
                            showErrorDialog(errorCode);
                        }

                    }
                    else if ((currentStatus != 0) && msgid.equals("bnr_restore_progress")) {
                        // Each successful progress report is parsed for the UI and then
                        // acknowledged to the watch. The acknowledgement is a bnr_restore_progress
                        // message whose data is {"status":"ok"}, sent under code 8005.
                        if (errorCode == 0) {
                            JSONArray items = jobj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            parseJSONAndProgressStatus(items);
                            JSONObject data_to_send = new JSONObject();
                            data_to_send.put("status", "ok");
                            JSONObject json_to_send = new JSONObject();
                            // This inner try guards only the building of the acknowledgement; the
                            // put on data_to_send is covered by the outer catch.
                            try {
                                json_to_send.put("msgId",
                                        "bnr_restore_progress");
                                json_to_send.put("data", data_to_send);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            mHostManagerInterface.sendJSONDataFromApp(
                                    GlobalConst.BNR_RESTORE_PROGRESS,
                                    mDeviceId,
                                    8005,
                                    json_to_send.toString());

                        } else {
                            // ErrorCodeBackupRestore maps the error code to a string resource,
                            // which is shown as an alert.
                            int resourceId = ErrorCodeBackupRestore.getStringId(errorCode);
                            showAlertDialog(resourceId);


                        }

                    }
                    else if ((currentStatus != 0) && msgid.equals("bnr_restore_cancel")) {
                        if (errorCode == 0) {
                            JSONArray items = jobj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                        } else {
                            int resourceId = ErrorCodeBackupRestore.getStringId(errorCode);
                            showAlertDialog(resourceId);


                        }
                        // Whether or not the cancel succeeded on the watch, the restore button is
                        // re-enabled, the status returns to 0 and the wizard moves on.
                        enableRestoreButton(true);
                        currentStatus = 0;
                        setNextActivity();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Checked for every broadcast this receiver gets, including 8004 ones that did not
            // return early.
            if ((null != restoreStatus) && restoreStatus.equals("restore_cancelled")) {
                if (loadingItemsProgressBar != null && loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                    loadingItemsProgressBar.setVisibility(View.GONE);
                }
                showDialog(R.string.couldnt_restore_watch, R.string.message_couldnt_restore_data_watch, false);
            }
        }

    };
    /**
     * Handles progress (4098) and completion (4099) for the local restore and for the cloud
     * restore started by startRestoreProcess. It reports through mRestoreCommonDialog and a
     * notification. It is set as the restore listener in doCloudRestore and startRestoreProcess,
     * and onDestroy nulls the field after clearing the listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg == null)
                return;

            if (msg.what == 4098) {
                Bundle b = msg.getData();
                if (b == null) {
                    return;
                }
                String desc = b.getString("desc");
                int count = b.getInt("progress");
                // Missing stage and app values default to 0 here.
                int stage = b.getInt("stage",0);
                int num_size = b.getInt("app_count", 0);
                int num = b.getInt("app_number", 0);
                Log.i(TAG, "Progress: " + count);
                // On the error signal the user is shown alertDialogForConfirmation. The
                // notification gets the error text and a stopped bar, and the listener is cleared
                // so no further progress reaches this handler.
                if (desc != null && desc.equals("Error") && count == -1) {
                    alertDialogForConfirmation(14);
                    Log.i(TAG, "Restore Failed.");
                    notificationBuilder
                            .setContentText(getString(R.string.restore_some_error))
                            .setProgress(0, 0, false);
                    notificationBuilder.setOnlyAlertOnce(true);
                    // Posting and then cancelling notification id 0 removes the ongoing restore
                    // notification started in startRestoreProcess.
                    notificationManager.notify(0, notificationBuilder.build());
                    notificationManager.cancel(0);
                    HostManagerInterface.getInstance().setRestoreListener(null);
                } else {
                    if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                        // mSCloudBNRSupported chooses how progress is shown: a local restore shows
                        // only a percentage, while a cloud restore also shows the stage, the app
                        // count and the app number.
                        if (!mSCloudBNRSupported) {
                            onLocalProgressUpdate(count, desc);
                        } else{
                            onCloudProgressUpdate(count, desc, stage, num_size, num);
                        }
                        Log.i(TAG, "onProgressUpdate :" + count);

                    } else if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                        Log.i(TAG, "inside elseif show the dialog");
                        mRestoreCommonDialog.show();
                    }
                }
            } else if (msg.what == 4099) {
                // Completion closes the dialog, finishes the notification, detaches this handler,
                // adds to the app-rating count and moves the wizard on.
                if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                    mRestoreCommonDialog.cancel();
                }
                if (notificationBuilder != null) {
                    notificationBuilder
                            .setContentText(getString(R.string.restore_complete))
                            .setProgress(0, 0, false);
                    notificationBuilder.setOnlyAlertOnce(true);
                    notificationManager.notify(0, notificationBuilder.build());
                    notificationManager.cancel(0);
                } else {
                    Log.e(TAG, "notificationManager is NULL");
                }
                HostManagerInterface.getInstance().setRestoreListener(null);
                AppRatingSettings.addCount(mContext,
                        2, true);
                setNextActivity();

            }
        }
    };
    /**
     * Listens for three broadcasts registered in onCreate: a failed system restore, a completed
     * reset, and the end of a data exchange that processRestoreButton may be waiting for. It is
     * unregistered by setNextActivity or by onDestroy, whichever runs first.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
            if (action != null && action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED")) {
                // A failed restore shows alertDialogForConfirmation and finishes the notification
                // the same way as mHandler's error path, but only while the builder still exists.
                alertDialogForConfirmation(0);
                HostManagerInterface.getInstance().logging(TAG, "Restore Failed.");
                if (notificationBuilder != null) {
                    notificationBuilder
                            .setContentText(getString(R.string.restore_some_error))
                            .setProgress(0, 0, false);
                    notificationBuilder.setOnlyAlertOnce(true);
                    notificationManager.notify(0, notificationBuilder.build());
                    notificationManager.cancel(0);
                }
                HostManagerInterface.getInstance().setRestoreListener(null);

            } else if (action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
                // Nulling both notification fields makes the null-checked notification updates
                // here and in mHandler's completion path skip their work after a reset.
                notificationManager = null;
                notificationBuilder = null;
                // reset completed, go to next activity
                setNextActivity();
            } else if (action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")) {
                // Acted on only while the waiting dialog from startWaitingProgress is showing.
                // mRestoreEnabled then decides between the reset chosen by skipping and the
                // restore chosen in processRestoreButton.
                if ((mWaitingProgressDialog != null)
                        && mWaitingProgressDialog.isShowing()) {
                    mWaitingProgressDialog.dismiss();
                    LoggerUtil.insertLog(mContext.getApplicationContext(), "C002", mRestoreEnabled ? "Check"
                            : "Uncheck");
                    if (!mRestoreEnabled) {
                        HostManagerInterface.getInstance().logging(TAG, "from broadcast receiver start reset");
                        // restore skipped, start reset.
                        HostManagerInterface.getInstance().startReset(mDeviceId);
                    } else {
                        HostManagerInterface.getInstance().logging(TAG, "from broadcast receiver start restore");
                        startRestoreProcess();

                    }
                }
            }
        }
    };

    /**
     * Connects to the host manager if needed, registers both receivers, and creates the
     * notification objects used by mHandler and startRestoreProcess.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the host manager is not yet available, initialisation is deferred to the connection
        // callback queued in connectHostManager; otherwise it runs at once.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {

            initAfterHostManagerConnected();
        }

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(RESTORE_ACTIVITY_STOP);
        mIntentFilter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
        mIntentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        mIntentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED");
        // Both receivers are registered with the ACCESS_UNIFIED_HOST_MANAGER permission, so
        // Android delivers only broadcasts from senders that hold it.
        mContext.registerReceiver(mReceiver, mIntentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        IntentFilter intfilter = new IntentFilter();
        intfilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        mContext.registerReceiver(mRestoreReceiver, intfilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // The notification objects are created here and may later be set to null by the
        // SYSTEM_RESET_COMPLETE broadcast.
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        // Here mContext is used as an Activity; the flag turns the screen on while its window is
        // shown.
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * bnrPhase 2 or higher inflates the fragment layout with the options and device-item views,
     * and lower phases inflate the plain restore screen. setContent then wires whichever views
     * that layout contains.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = null;
        if (bnrPhase >= 2) {
            v = inflater.inflate(
                    R.layout.activity_setupwizard_restore_watch_settings_fragment,
                    null);
        } else {
            v = inflater.inflate(
                    R.layout.activity_setupwizard_restore_watch_settings,
                    null);
        }

        setContent(v);

        return v;
    }

    /**
     * Detaches the restore and bond listeners before dropping mHandler, cancels any pending list
     * timeout, and unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory() starts");
        super.onDestroy();

        HostManagerInterface.getInstance().setRestoreListener(null);
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        mHandler = null;
        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacks(myRunnable);
        }
        // mReceiver may already have been unregistered by setNextActivity; unregistering it again
        // throws IllegalArgumentException, which is caught here.
        try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        try {
            if (mRestoreReceiver != null) {
                mContext.unregisterReceiver(mRestoreReceiver);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }


    }

    /**
     * Starts a cloud restore only when the base class holds mCloudBackupInfo; progress and
     * completion then arrive on mHandler. With no info, nothing is started.
     */
    @Override
    public void doCloudRestore() {
        if (null != mCloudBackupInfo) {

            super.doCloudRestore();
            HostManagerInterface.getInstance().doCloudBNRRestore(null,true);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }

    }

    /**
     * After the base transition, unregisters mReceiver so reset and data-exchange broadcasts no
     * longer act on this screen. mRestoreReceiver stays registered until onDestroy.
     */
    @Override
    public void setNextActivity() {
        super.setNextActivity();

        try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    /**
     * connectHostManager. Response onConnected Callback. execute initAfterHostManagerConnected().
     */
    private void connectHostManager() {
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.i(TAG, "connectHostManager connectCallback");
                initAfterHostManagerConnected();
            }
        }, 0);
        // The callback is queued before init is called, so it is already in place when the
        // connection completes.
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * initAfterHostManagerConnected. Sets the CM bond state changed setup listener.
     */
    public void initAfterHostManagerConnected() {
        HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected from onCreate(), btAddress = " + mDeviceId);
        // The listener built by BackupUtils for mDeviceId is cleared again in onDestroy.
        mHostManagerInterface.setCMBondStateChangedSetupListener(BackupUtils
                        .getCMBondStateChangedSetupListener(mContext, mDeviceId, this));
    }

    /**
     * Binds the views of the inflated layout. Phase 2 or higher loads the restore-options views,
     * phase-1 cloud mode also mirrors the next arrow for right-to-left layouts, and every phase
     * below 2 wires the skip and restore buttons and the texts.
     */
    private void setContent(View v) {
        Configuration conf = getResources().getConfiguration();
        restoreNow = (TextView)v.findViewById(R.id.textview_next);
        if (bnrPhase >= 2) {
            loadRestoreOptions(v);
        } else if (mSCloudBNRPHS1Supported) {
            ImageView imageArrow = (ImageView) v.findViewById(R.id.imageview_next_arrow);
            // In right-to-left layouts the previous-arrow drawable is the one that points in the
            // direction of the next step.
            if (conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                imageArrow.setBackgroundResource(R.drawable.setupwizard_bottom_prev_arrow);
            } else {
                imageArrow.setBackgroundResource(R.drawable.setupwizard_bottom_next_arrow);
            }
        } 
        if (bnrPhase < 2) {
            updateNextButton(v);
            updateText(v);
        }
        // In multi-window mode the light status-bar flag is cleared, the scroll view gets the
        // multi-window action bar, and the in-page header and progress bar are hidden.
        if (mIsMultiWindowMode) {
            android.util.Log.i(TAG,"MULTI::isInMultiWindowMode() = "+mIsMultiWindowMode);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            ScrollView main_scroll = (ScrollView) v.findViewById(R.id.main_scroll);
            HostManagerUtils.setMultiViewActionbar(getActivity(), main_scroll);
            View action_bar = (LinearLayout) v.findViewById(R.id.root_layout_restore);
            action_bar.setVisibility(View.VISIBLE);
            View gear_restore_text = (TextView)v.findViewById(R.id.restore_header);
            gear_restore_text.setVisibility(View.GONE);
            loadingItemsProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the phase 2 or higher layout reacts, and only on API 24 (N) or later, where
     * Activity.isInMultiWindowMode exists. Entering multi-window applies the same changes as
     * setContent. Leaving it restores full-screen layout flags, hides the action bar, shows the
     * header and returns the bar to INVISIBLE.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        if (bnrPhase >= 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                Activity mActivity = getActivity();
                if(mActivity != null) {
                    mIsMultiWindowMode = mActivity.isInMultiWindowMode();
                    android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = "+mIsMultiWindowMode);
                    if (mIsMultiWindowMode) {
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                mActivity.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        HostManagerUtils.setMultiViewActionbar(getActivity(), mActivity.findViewById(R.id.main_scroll));
                        View action_bar = mActivity.findViewById(R.id.root_layout_restore);
                        action_bar.setVisibility(View.VISIBLE);
                        View gear_restore_text = mActivity.findViewById(R.id.restore_header);
                        gear_restore_text.setVisibility(View.GONE);
                        loadingItemsProgressBar.setVisibility(View.GONE);
                    } else {
                        // This call replaces all current system UI visibility flags rather than
                        // clearing a single bit.
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        HostManagerUtils.setMultiViewActionbar(getActivity(), mActivity.findViewById(R.id.main_scroll), 0);
                        View action_bar = mActivity.findViewById(R.id.root_layout_restore);
                        action_bar.setVisibility(View.GONE);
                        View gear_restore_text = mActivity.findViewById(R.id.restore_header);
                        gear_restore_text.setVisibility(View.VISIBLE);
                        loadingItemsProgressBar.setVisibility(View.INVISIBLE);
                    }
                }

            }

        }
    }
    /**
     * After the base class loads the options views, this class becomes the click listener for the
     * device anchor, the select-all row, both bottom-bar buttons and the restore button. The next
     * button starts disabled.
     */
    @Override
    public void loadRestoreOptions(View v) {
        super.loadRestoreOptions(v);
        deviceSelctionAnchor.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        mBottomLayout.setNextButtonEnabled(false);
        mBottomLayout.setOnClickButtonListener(1, this);
        mBottomLayout.setOnClickButtonListener(0, this);
        mButtonRestore = (LinearLayout)v.findViewById(R.id.layout_restore_button);
        if(mButtonRestore != null){
            mButtonRestore.setOnClickListener(this);
        }
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(this);
        }
    }
    /**
     * Shows no dialog; it turns the loading bar into a determinate bar at 0 so UIHandler's stage
     * arithmetic can fill it. Because the bar is no longer indeterminate, the list-wait checks in
     * UIHandler and mRestoreReceiver ignore late list replies.
     */
    private void showRestoringDialog() {
        Log.i(TAG,"showRestoringDialog()");
        loadingItemsProgressBar.setIndeterminate(false);
        loadingItemsProgressBar.setVisibility(View.VISIBLE);
        loadingItemsProgressBar.setProgress(0);
    }
    /**
     * Runs after the user confirms in cancelConfirmationFromUser. If automatic cloud backup is on,
     * it is turned off on the watch and in the stored preference, and a toast explains why.
     */
    private void cancelRestore() {
        if(Boolean.parseBoolean(HostManagerInterface.getInstance().getPreference(mDeviceId, "auto_cloud_backup"))) {
            JSONObject json_to_send = new JSONObject();
            try {
                json_to_send.put("msgId", "bnr_auto_backup_set_off");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF,
                    mDeviceId, 8001, json_to_send.toString());
            mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup", String.valueOf(false));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.auto_backup_turned_off_to_prevent_data_loss), Toast.LENGTH_LONG).show();
        }
        // Clears the flag that processRestoreThroughGearButton sets for items held back for a
        // later restore.
        appsAndWatchfacesRestore = false;
        // A running GM restore is cancelled with a user-initiated reason before the watch restore
        // is handled.
        if(isGMRestoreInProgress) {
            JSONObject json_to_send = new JSONObject();
            try {
                json_to_send.put("msgId", "bnr_gm_restore_cancel");
                json_to_send.put("reason", GlobalConst.BNR_USER_INITIATED_CANCEL);
                json_to_send.put("reasonDesc", "User Initiated Cancel");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_GM_RESTORE_CANCEL, mDeviceId,
                    8006, json_to_send.toString());
        }
        // In status 1 a cancel request goes to the watch, the status becomes 2 and the wizard
        // moves on. In status 0 the list and device anchor are simply re-enabled.
        if (currentStatus == 1) {
            JSONObject json_to_send = new JSONObject();
            try {
                json_to_send.put("msgId", "bnr_restore_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL, mDeviceId,
                    8003, json_to_send.toString());
            currentStatus = 2;
            updateBottomBarText();
            setNextActivity();
        }
        else if (currentStatus == 0)
            setListAndDevieAnchorViewEnabled(true);

        // The bar is hidden whatever the status was.
        loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
    }

    /**
     * Used only for layouts below phase 2; a button the layout does not contain is skipped.
     */
    private void updateNextButton(View v) {
        Log.i(TAG, "updateNextButton()");

        mButtonSkip = (LinearLayout)v.findViewById(R.id.layout_skip_button);
        if(mButtonSkip != null){
            mButtonSkip.setOnClickListener(this);
        }
        mButtonRestore = (LinearLayout)v.findViewById(R.id.layout_restore_button);
        if(mButtonRestore != null){
            mButtonRestore.setOnClickListener(this);
        }
    }

    /**
     * Dispatches by view id. In phase 2 or higher, the restore button and the items-view next
     * button share one state machine on currentStatus: 4 retries the device-list request, 0 starts
     * a restore of the selected items after the network check, and 1 asks whether to cancel the
     * running restore.
     */
    @Override
    public void onClick(View view) {
        android.util.Log.i(TAG, "onClick() method is called.");
        if (view.getId() == R.id.layout_restore_button) {
            SALogUtil.insertSALog("711", 7011L, "Restore");
            if (bnrPhase >= 2) {
                isPhase1Restore = false;
                // Status 4 follows a missing or failed device-list reply. The retry reuses the
                // existing myRunnable with a timeout of 120000 ms (two minutes).
                if (currentStatus == 4) {
                    restoreCaption.setText(isJapanModel ?
                            getResources().getString(R.string.searching_backup_data_japan) : getResources().getString(R.string.searching_backup_data));
                    loadingItemsProgressBar.setVisibility(View.VISIBLE);
                    JSONObject json_to_send = new JSONObject();
                    try {
                        json_to_send.put("msgId", "bnr_restore_get_devices_list_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mDeviceId,
                            8003, json_to_send.toString());
                    dlgDismissHandler.postDelayed(myRunnable, 120000L);
                    enableRestoreButton(false);
                } else if (currentStatus == 0) {
                    if(hmDeviceBackedupItemsAdapter == null) {
                        Log.i(TAG, "onClick currentStatus == STATUS_NONE hmDeviceBackedupItemsAdapter is null !! ");
                        return;
                    }
                    // The selection is captured now, before the network dialog may delay the
                    // restore.
                    selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                    checkNetworkStatusBeforeCloudRestore();
                } else if (currentStatus == 1) {
                    cancelConfirmationFromUser();
                }
            }
            else if(mSCloudBNRPHS1Supported){

                checkNetworkStatusBeforeCloudRestore();

            } else {
                processRestoreButton();
            }
        } else if (view.getId() == R.id.layout_skip_button) {
            // Skip starts a reset instead of a restore; the SYSTEM_RESET_COMPLETE broadcast in
            // mReceiver then moves the wizard on. The general messages DB is also rebuilt for this
            // device.
            SALogUtil.insertSALog("711", 7010L, "Skip_Restore");
            mRestoreEnabled = false;
            HostManagerInterface.getInstance().startReset(mDeviceId);
            // clear and refill the general messages DB.
            BackupUtils.clearGeneralMessagesDB(mDeviceId);
            BackupUtils.fillDBGeneralMessage(mContext, mDeviceId);


        } else if (bnrPhase >= 2 && (view.getId() == R.id.next_button_layout || view.getId() == R.id.next_button_items_layout)) {
            // In phase 2 or higher the bottom next button acts on whichever view is showing: the
            // options view or the device-and-items view.
            if (restoreOptions.getVisibility() == View.VISIBLE ) {
                if (showRestoreCheckBox.isChecked()) {
                    Log.i(TAG,"open restore page");
                    // With restore chosen, two requests run in parallel. getCloudBNRInfo answers
                    // with a 4100 message on mUIHandler, and the device-list request answers with
                    // an 8004 broadcast to mRestoreReceiver. phase1DataReceived is reset so that
                    // only a fresh cloud reply counts.
                    setView(1002);
                    phase1DataReceived = false;
                    HostManagerInterface.getInstance().getCloudBNRInfo();
                    HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                    enableRestoreButton(false);
                    JSONObject json_to_send = new JSONObject();
                    try {
                        json_to_send.put("msgId", "bnr_restore_get_devices_list_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mDeviceId,
                            8003, json_to_send.toString());
                    // A new handler and timeout are created for each fetch. UIHandler and
                    // mRestoreReceiver check the indeterminate bar to know that a fetch is still
                    // waiting.
                    dlgDismissHandler = new Handler();
                    loadingItemsProgressBar.setIndeterminate(true);
                    dlgDismissHandler.postDelayed(myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // After two minutes: if the cloud list is non-empty or the watch reply
                            // never came, the screen switches to status 4 with the not-received
                            // caption so the restore button retries. Otherwise the device list is
                            // shown with whatever arrived.
                            if((backupList != null && !backupList.isEmpty()) || !listReceivedFromGear){

                                restoreCaption.setText(getResources().getString(isJapanModel ?
                                        R.string.restore_data_not_received_japan : R.string.restore_data_not_received));
                                loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                                currentStatus = 4;
                                updateBottomBarText();
                            }
                            else{
                                android.util.Log.i(TAG,"dlgDismissHandler postDelayed ");
                                loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                                findDeviceList();
                            }
                        }
                    }, 120000L);



                } else {
                    // Leaving the checkbox unchecked skips restore in the same way as the skip
                    // button.
                    SALogUtil.insertSALog("711", 7010L, "Skip_Restore");
                    Log.i(TAG,"onClick reset");
                    mRestoreEnabled = false;
                    HostManagerInterface.getInstance().startReset(mDeviceId);
                    // clear and refill the general messages DB.
                    BackupUtils.clearGeneralMessagesDB(mDeviceId);
                    BackupUtils.fillDBGeneralMessage(mContext, mDeviceId);
                }


            }
            else if (bnrPhase >= 2) {
                // On the items view the next button behaves like the restore button above, except
                // that the timeout is re-posted only if an earlier fetch has created
                // dlgDismissHandler.
                isPhase1Restore = false;
                if (currentStatus == 4) {
                    restoreCaption.setText(getResources().getString(isJapanModel ?
                            R.string.searching_backup_data_japan : R.string.searching_backup_data));
                    loadingItemsProgressBar.setVisibility(View.VISIBLE);
                    JSONObject json_to_send = new JSONObject();
                    try {
                        json_to_send.put("msgId", "bnr_restore_get_devices_list_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mDeviceId,
                            8003, json_to_send.toString());
                    if (dlgDismissHandler != null) {
                        dlgDismissHandler.postDelayed(myRunnable, 120000L);
                    }
                    enableRestoreButton(false);
                } else if (currentStatus == 0) {
                    if(hmDeviceBackedupItemsAdapter == null) {
                        Log.i(TAG, "onClick currentStatus == STATUS_NONE hmDeviceBackedupItemsAdapter is null !! ");
                        return;
                    }
                    selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                    checkNetworkStatusBeforeCloudRestore();
                } else if (currentStatus == 1) {
                    cancelConfirmationFromUser();
                }
            }
        } else if (bnrPhase >= 2
                && (view.getId() == R.id.prev_button_layout || view.getId() == R.id.prev_button_items_layout
                || view.getId() == R.id.prev_button_tv)) {
            // Previous returns to the options view only while that view is hidden. setView(1001)
            // itself refuses while the bar is visible, so a running fetch or restore is not
            // abandoned.
            android.util.Log.i(TAG,"In Restore View Cancel Button is pressed.");
            if (restoreOptions.getVisibility() == View.GONE ) {
                setView(1001);
            }
        } else if (bnrPhase >= 2 && view.getId() == deviceSelctionAnchor.getId()) {

            // The device-selection dialog is rebuilt each time so it reflects the current
            // selectedDeviceIndex.
            handleDeviceListDisplay();
            mBuilderDeviceSelection.show();

        } else if(bnrPhase >= 2 && view.getId() == selectAllLayout.getId()) {
            // Select all Granular Restore support.
            selectAllStatus = !selectAllStatus;
            // The new state is applied to the select-all view, to every item and to the bottom bar
            // before the list redraws.
            modifySelectAllStatus(selectAllStatus);
            modifySelectedStatusOfAllItems(selectAllStatus);
            updateBottomBarStatus();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Switches the phase-2 screen between the options view (1001) and the device-and-items view
     * (1002).
     */
    private void setView(int selectedview) {
        switch(selectedview) {
        case 1001:
            // Refused while the bar is visible, because going back resets state that a running
            // fetch or restore still uses. The restore listener is cleared, the adapter dropped
            // and listReceivedFromGear reset, so the next fetch waits for a new watch reply.
            if(loadingItemsProgressBar.getVisibility() != View.VISIBLE) {
                restoreDeviceAndItems.setVisibility(View.GONE);
                loadingItemsProgressBar.setVisibility(mIsMultiWindowMode ? View.GONE : View.INVISIBLE);
                restoreOptions.setVisibility(View.VISIBLE);
                restoreCaption.setText(getResources().getString(R.string.select_backed_up_data_to_restore));
                HostManagerInterface.getInstance().setRestoreListener(null);
                hmDeviceBackedupItemsAdapter = null;
                listReceivedFromGear = false;
                backedupListView.setFocusable(false);
                mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
                mBottomLayout.setButtonText(1,getResources().getString(R.string.bnr_next));
            }
            break;
        case 1002:
            // The caption shows the selection prompt with the searching text on a second line. The
            // previous button becomes visible and the next button reads as restore.
            restoreOptions.setVisibility(View.GONE);
            loadingItemsProgressBar.setVisibility(View.VISIBLE);
            String caption = isJapanModel ?
                    getResources().getString(R.string.searching_backup_data_japan) : getResources().getString(R.string.searching_backup_data);
            restoreCaption.setText(getResources().getString(R.string.select_backed_up_data_to_restore) + "\n" + caption);
            mBottomLayout.setButtonVisibility(0, View.VISIBLE);
            mBottomLayout.setButtonText(1,getResources().getString(R.string.bottom_button_restore));
        }
    }

    private void cancelConfirmationFromUser() {
        // Kept in mStopRestoringDialog so that a device-list reply in mRestoreReceiver can dismiss
        // it. Only its OK button leads to cancelRestore, and touching outside the dialog does not
        // close it.
        mStopRestoringDialog = new CommonDialog(mContext, 0, 0, 3);
        mStopRestoringDialog.createDialog();
        mStopRestoringDialog.setMessage(getResources().getString(
                R.string.stop_restoring_your_data));
        mStopRestoringDialog.setCanceledOnTouchOutside(false);
        mStopRestoringDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) { mStopRestoringDialog.dismiss(); }
        });
        mStopRestoringDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                mStopRestoringDialog.dismiss();
                cancelRestore();
                    }
                });

    }

    /**
     * When DataConnectionDialog says a warning is needed, the restore continues only from that
     * dialog's OK button, and retry runs this check again. Otherwise canDisplayBNRActivity decides
     * between restoring at once and showing a no-Wi-Fi toast.
     */
    private void checkNetworkStatusBeforeCloudRestore() {
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bnrPhase >= 2) {
                        // handleGMAndGearRestore must run first: it may set isPhase1Restore, which
                        // makes processRestoreThroughGearButton return after logging without
                        // sending a watch request.
                        handleGMAndGearRestore();
                        processRestoreThroughGearButton();
                    } else if (mSCloudBNRPHS1Supported) {

                        processRestoreButton();
                    }
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkNetworkStatusBeforeCloudRestore();
                }
            });
            // In phase 2 or higher the dialog states the size of the selected items. The locale
            // size string is split at spaces, its number is read with a comma treated as a decimal
            // point, and the "#" pattern rounds it to a whole number. For example, "12,7 MB" gives
            // 13 and the unit "MB".
            if (bnrPhase >= 2) {
                String sizeString[] = BackupUtils.getBackupSizeStringWithLocale(BackupUtils.totalSizeToBackup(hmDeviceBackedupItemsAdapter)).split(" ");
                DecimalFormat df = new DecimalFormat("#");
                long backupSize = Long.parseLong(df.format(Double.parseDouble(sizeString[0].replace(',', '.'))));
                mDataConnectionDialog.showDataConnectionDialogOnClickRestoreThroughGear(backupSize, sizeString[1]);
            } else {
                mDataConnectionDialog.showDataConnectionDialog();
            }
        } else {
            if (DataConnectionDialog.canDisplayBNRActivity(mContext)) {
                if (bnrPhase >= 2) {
                    handleGMAndGearRestore();
                    processRestoreThroughGearButton();
                } else if (mSCloudBNRPHS1Supported) {

                    processRestoreButton();

                }
            } else {
                String msg = mContext.getResources().getString(R.string.cloud_nowifi_error_restore);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Locks both buttons, dimming skip to 28% alpha, and records that restore was chosen. If the
     * host manager is still exchanging data, only the waiting dialog is shown; the
     * DATA_EXCHANGE_FINISHED broadcast later reads mRestoreEnabled and calls startRestoreProcess.
     */
    private void processRestoreButton() {
        mButtonSkip.setEnabled(false);
        mButtonSkip.setAlpha(0.28f);

        mButtonRestore.setEnabled(false);
        mRestoreEnabled = true;
        Log.i(TAG, "onClick restore");

        if (!mHostManagerInterface.isDataExchanging()) {
            startRestoreProcess();
        } else {
            Log.i(TAG, "doing dataExchange...start waiting progress...");
            startWaitingProgress();
        }

    }

    /**
     * If phase1DeviceInfoList has an entry under the selected device's name, the device is
     * restored from that phase-1 cloud backup, identified as "<id>:<name>". Progress then arrives
     * on mUIHandler, and the wizard moves on at completion.
     */
    private void handleGMAndGearRestore() {
        DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);
        Log.i(TAG,"handleGMAndGearRestore selectedItem : "+ selectedItem.mDeviceName + " present ="+phase1DeviceInfoList.containsKey(selectedItem.mDeviceName)  );
        if ((phase1DeviceInfoList.containsKey(selectedItem.mDeviceName))) {
            isPhase1Restore = true;
            isStage2over = false;

            HostManagerInterface.getInstance().doCloudBNRRestore(
                    phase1DeviceInfoList.get(selectedItem.mDeviceName).getId() + ":" + selectedItem.mDeviceName,false);
            HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            enableRestoreButton(false);
        }
        else{
            // Otherwise the display names of the selected items are joined with ", " and passed to
            // the host manager with 1004, and the list is locked while the bar runs.
            String selectedItemsName = "";
            for(int i=0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++){
                if(hmDeviceBackedupItemsAdapter.selectedList[i]){
                    BackupItem item = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                    selectedItemsName = selectedItemsName + BackupUtils.getDisplayString(mContext, item.itemName) + ", ";
                }
            }

                // Drops the trailing ", " left by the loop, so "A, B, " becomes "A, B".
                selectedItemsName = selectedItemsName.substring(0, selectedItemsName.length() - 2);
                mHostManagerInterface.setSelectedList(selectedItemsName, 1004);
                showRestoringDialog();
                setListAndDevieAnchorViewEnabled(false);

                // If a setting item is selected and the device has a model number, a GM cloud
                // restore of "phase2Backup:<id>:<model>" runs alongside the watch restore.
                if(BackupUtils.isSettingItemSelectedForRestore(hmDeviceBackedupItemsAdapter)) {
                    String modelName = mDeviceItemsList.get(selectedDeviceIndex).watchModelNo;
                    android.util.Log.i(TAG, "handleGMAndGearRestore modelName : "+ modelName);
                    if (modelName != null) {
                        // Marking the GM restore as running lets cancelRestore send
                        // bnr_gm_restore_cancel; a 4099 completion clears the flag.
                        isGMRestoreInProgress = true;
                        HostManagerInterface.getInstance().doCloudBNRRestore(
                                "phase2Backup" + ":" + phase2DeviceInfoList.get(modelName).getId() + ":" + modelName,false);
                        HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                    } else {
                        android.util.Log.i(TAG, "handleGMAndGearRestore no GWData backup available.");
                    }
                }
            }
    }

    /**
     * Logs how the choice differs from the defaults, then sends one bnr_restore_start request for
     * the chosen device and puts the screen in status 1. Nothing is sent when
     * handleGMAndGearRestore chose a phase-1 restore.
     */
    private void processRestoreThroughGearButton() {
        // The G063 value is "Both" when another device was chosen and not all items are selected,
        // "Backup device" when only the device differs, and "Backup data" when only the item
        // selection differs. For example, currentDeviceIndex 0, selectedDeviceIndex 1 and
        // selectAllStatus false gives "Both". No entry is logged for the same device with all
        // items selected.
        if ((currentDeviceIndex != -1) && (currentDeviceIndex != selectedDeviceIndex) && (!selectAllStatus))  {
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Both");
        }
        else if(currentDeviceIndex != -1 && (currentDeviceIndex != selectedDeviceIndex)){
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Backup device");
        }
        else if(!selectAllStatus) {
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Backup data");
        }
        if (isPhase1Restore) return;
        DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);


        JSONArray dataArray = new JSONArray();
        JSONObject deviceJson = selectedItem.getDeviceIdJSSON();

        // Select all Granular Restore support.
        JSONArray selectedItemsJson = new JSONArray();
        BackupItem bi;

        // selectedItems counts only the items sent now; UIHandler divides progress by it.
        selectedItems=0;
        appsAndWatchfacesRestore=false;

        String selectedItemsName = "";

        for(int i=0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++){
            if(hmDeviceBackedupItemsAdapter.selectedList[i]){
                bi = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                // Items accepted by isItemTobeRestoredLater go into restoreItemsLater and set
                // appsAndWatchfacesRestore instead of joining this request.
                if(isItemTobeRestoredLater(bi.itemName)) {
                    appsAndWatchfacesRestore = true;
                    restoreItemsLater.put(((BackupItem)hmDeviceBackedupItemsAdapter.getItem(i))
                            .getNameJSONForRestore());
                } else {
                    selectedItems++;
                    selectedItemsJson.put(((BackupItem)hmDeviceBackedupItemsAdapter.getItem(i))
                            .getNameJSONForRestore());
                    selectedItemsName = selectedItemsName + bi.itemName;
                }
            }
        }

        Log.i(TAG,"Items Selected for current Restore ="+ selectedItemsJson.length());
        if (selectedItemsJson.length() == 0) {
            // nothing to restore now, remaining items are restored later
            setNextActivity();
            return;
        }
        SALogUtil.insertSALog("716", 7022L, "Restore", selectedItemsName);
        try {
            // The request data is a one-element array holding the device id JSON with
            // restore_item_list added.
            deviceJson.put("restore_item_list", selectedItemsJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        dataArray.put(deviceJson);
        Log.i(TAG, "start REstore json=" + dataArray);
        JSONObject json_to_send = new JSONObject();
        try {
            json_to_send.put("msgId", "bnr_restore_start");
            json_to_send.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showRestoringDialog();
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mDeviceId,
                8003, json_to_send.toString());
        // Status 1 makes the restore button offer cancellation and lets mRestoreReceiver act on
        // start, progress and cancel replies.
        currentStatus = 1;
        updateBottomBarText();

    }


    /**
     * The dialog cannot be cancelled, so the user waits until mReceiver dismisses it on
     * DATA_EXCHANGE_FINISHED.
     */
    public void startWaitingProgress() {
        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }
    /**
     * Prepares the progress dialog and an ongoing, indeterminate, alert-once notification. It then
     * starts a cloud restore when mSCloudBNRSupported is set, or a local restore plus
     * startSystemRestore otherwise; either way, progress reaches mHandler.
     */
    @Override
    public void startRestoreProcess(){
        Log.i(TAG, "startRestoreProcess()");
        prepareRestoreProgressDilog();
        notificationBuilder
                .setContentTitle(getString(R.string.setting_restoring))
                .setSmallIcon(R.drawable.w_manager).setOngoing(true)
                .setProgress(0, 0, true);
        notificationBuilder.setOnlyAlertOnce(true);

        if (mSCloudBNRSupported) {
            doCloudRestore();
        }else{
            doLocalRestore();
            HostManagerInterface.getInstance().startSystemRestore(mDeviceId, 99);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(false);

    }

    /**
     * The value is used unchanged for both the bar and the percentage text.
     */
    @Override
    public void onLocalProgressUpdate(int progress, String desc) {
        Log.i(TAG, "onProgressUpdate" + progress);
        mRestoreCommonDialog.updateProgressOnProgressBar(progress);
        mRestoreCommonDialog.updateProgressOnTextView(progress);
    }

/**
 * Keeps the last stage, app counts and description in fields so that out-of-order messages can be
 * compared against them.
 */
@Override
public void onCloudProgressUpdate(int progress,String mDesc, int mCurrentRestoreStage, int mAppCnt, int mAppNum){
    Log.i(TAG, "onProgressUpdate " + progress+" "+mDesc+" "+mCurrentRestoreStage);
            // a late stage 2 update after stage 3 keeps the stage 3 state
            if(this.mCurrentRestoreStage == 3 && mCurrentRestoreStage == 2 ) {
                mCurrentRestoreStage = this.mCurrentRestoreStage;
                mAppCnt = this.mAppCnt;
                mAppNum = this.mAppNum;
                mDesc = this.mDesc;
            }
            // An update is applied only if it raises the progress or advances the stage. With the
            // dialog at 40, a stage-2 update of 30 is dropped, but a stage-3 update of 5 is shown.
            if(mRestoreCommonDialog.getProgress() < progress || this.mCurrentRestoreStage < mCurrentRestoreStage){
                this.mCurrentRestoreStage = mCurrentRestoreStage;
                this.mAppCnt = mAppCnt;
                this.mAppNum = mAppNum;
                this.mDesc = mDesc;
                String body = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                switch(mCurrentRestoreStage){
                    case 1:
                        body = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                        break;
                    case 2:
                        body = mContext.getString(R.string.cloud_restore_dialog_content_restoring);
                        break;
                    case 3:
                        body = mContext.getString(R.string.cloud_restore_dialog_content_reinstalling, mAppNum, mAppCnt, mDesc);
                        break;
                }
                // The header shows the current stage out of a total of 3 when the backup has apps
                // to reinstall, or 2 otherwise; without mCloudBackupInfo the total is 2.
                int stage = 2;
                if(mCloudBackupInfo != null){
                    int reinstallApps = mCloudBackupInfo.getReinstallAppsCount();
                    stage = (reinstallApps > 0)?3 : 2;
                }
                mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, this.mCurrentRestoreStage, stage));
                mRestoreCommonDialog.setMessage(body);
                mRestoreCommonDialog.updateProgressOnProgressBar(progress);
                mRestoreCommonDialog.updateProgressOnTextView(progress);
            }
    }

    /**
     * Creates a new dialog for every restore. A cloud restore starts at stage 1 of 3 with the
     * downloading text, which onCloudProgressUpdate later adjusts.
     */
    @Override
    public void prepareRestoreProgressDilog() {
        mRestoreCommonDialog = new RestoreCommonDialog(
                mContext);
        mRestoreCommonDialog.createDialog();
        if(mSCloudBNRSupported) {
            mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, 1, 3));
            mRestoreCommonDialog.setMessage(mContext.getString(R.string.cloud_restore_dialog_content_downloading));
        }
    }
    /**
     * Builds, but does not show, a single-choice dialog over mDeviceItemsList with the current
     * device checked; onClick shows it. restoreDevices is passed to the adapter only when
     * non-empty. Choosing a device stores its index, reloads its backed-up items and closes the
     * dialog.
     */
    public void handleDeviceListDisplay() {
        mBackupDeviceListAdapter = new BackupDeviceListAdapter(
                mContext, mDeviceItemsList, selectedDeviceIndex);

        if (!restoreDevices.isEmpty()) {
            mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
        }
        mBuilderDeviceSelection = new AlertDialog.Builder(mContext,
                R.style.ThemeDeviceListDialog);
        mBuilderDeviceSelection.setSingleChoiceItems(mBackupDeviceListAdapter,
                selectedDeviceIndex,
                	new DialogInterface.OnClickListener(){
                   @Override
                      public void onClick(DialogInterface dialog, int which) {
                    selectedDeviceIndex = which;
                    handleSelectedDeviceAndBackedupItems();
                    dialog.dismiss();
                   }
                });
        mBuilderDeviceSelection.create();
        Log.i(TAG, "parseJSONAndSetAdapter " + mDeviceItemsList.size());

    }
}
