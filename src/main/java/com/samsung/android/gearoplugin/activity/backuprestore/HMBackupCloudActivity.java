/*
 * Builds the screen where the user picks which categories of watch data to back up to the cloud,
 * starts or stops that backup, and turns automatic backup on or off. onCreate registers a
 * broadcast receiver and sends requests to the watch through the host manager. The receiver reads
 * the msgId of each JSON reply and uses it to fill the list adapter, advance progress, finish or
 * cancel the backup, or set the auto-backup switch. A user's backup request goes from onClick
 * through a mobile-data check into processBackupThroughGearButton, which sends the start message.
 * The currentStatus field is a small state machine (none, initiated, cancel initiated, done) that
 * decides which replies are applied and what the bottom button says and does.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the select-all row and the bottom button. It also handles
 * back presses, so that leaving during a running backup can first ask the user to confirm stopping
 * it.
 */
public class HMBackupCloudActivity extends BaseFragment implements
        View.OnClickListener, IBackPressListener {

    public static final String TAG = "[R]"
            + HMBackupCloudActivity.class.getSimpleName();
    /**
     * These are the values of currentStatus. While it is STATUS_NONE, the item-list and size
     * replies are applied. While it holds any other value, the start, progress and cancel replies
     * are applied instead.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_BACKUP_INITIATED = 1;
    private static final int STATUS_BACKUP_CANCEL_INITIATED = 2;
    private static final int STATUS_BACKUP_DONE = 3;

    private TextView totalSizeView = null;
    private TextView deviceHeaderTextView = null;
    private ListView backupAppListview;
    private LargeSizeTextView backupNow;
    private View selectAllLayout;
    private ProgressBar backupProgress;
    private View emptyListView;
    private HMDeviceBackedupItemsAdapter hmBackupItemsAdapter;
    private CommonDialog backupCancelDialog;
    private SettingSingleTextWithSwitchItem mSwitchItem;
    private View mAutoBackupLayout;
    private CustomSwitch mAutoBackupSwitch;
    private TextView currentWatchName;
    private TextView currentWatchLastBackedupTime;
    private View backupAppHeader;
    private String mDeviceId = null;
    /**
     * Starts at 0, which equals STATUS_NONE, so the first item-list reply is always accepted.
     */
    private int currentStatus = 0;
    /**
     * Holds the selection, indexed by adapter position, that the parse methods match replies
     * against. It is taken from the adapter when Back up is pressed, or rebuilt from host-manager
     * data when the screen reopens during a backup. Position j here must refer to adapter item j.
     */
    boolean[] selectedIndices;
    private String mAutobackupStateDescrtiption = "";
    /**
     * Starts as true, so when the list first arrives from the watch every item is checked and the
     * select-all row is highlighted.
     */
    private boolean selectAllStatus = true;
    /**
     * Newest backup timestamp seen in item lists and results; it only ever grows. A value of 0
     * makes the caption show the no-history text instead of a time.
     */
    private long mLastBackedupTimeStamp = 0;
    private boolean isAutoBackupChecked = false;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;
    private Handler dlgDismissHandler;
    private String mCurrentLocaleLanguage;
    /**
     * Stays at -1 until onCreate reads it from the host manager. It is then compared with the
     * GlobalConst backup states to detect a backup that was already running or cancelling when
     * this screen opened.
     */
    private int currentBackupStatus = -1;
    private HostManagerInterface mHostManagerInterface;
    private Context mContext;
    /**
     * These three values are copied from broadcast extras only when an ongoing backup is being
     * restored, and are used by continueBackup and getSelectedIndicesListFormHMData.
     */
    private int backupPercent = 0;
    private String progressDataFromHM = "";
    private String indicesDataFromHM = "";
    /**
     * Set in onCreate from the watch's feature value. When it is 3, the button is enabled from the
     * selection alone and sizes are requested from the watch. When it is 2, the button also
     * requires a positive local size total.
     */
    private int bnrPhase = 2;
    private boolean mIsSCloudBackupPhase2Supported = false;

    /**
     * Gets every host-manager reply sent on the backup action. Only intents whose what extra is
     * 8002 carry a JSON reply. That reply is an array whose first object holds msgId and an
     * optional error_code, which counts as 0 when absent. Each branch also checks currentStatus,
     * so a late reply that belongs to another phase is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive Broadcast");
            int what = intent.getIntExtra("what", -1);
            String backupStatusResult = intent.getStringExtra("backup_status");
            // Replies that arrive after the fragment is detached are dropped, because every branch
            // touches views or resources.
            if (!isAdded()) {
                return;
            }

            if (what == 8002) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR");
                String data = intent.getStringExtra("backup_items");
                Log.i(TAG, "data : " + data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msgIdFromGearField = jsonObject.getString("msgId");
                    Log.i(TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR msgid : " + msgIdFromGearField + " currentStatus : " + currentStatus);
                    int errorCode = 0;
                    if (jsonObject.has("error_code")) {
                        errorCode = jsonObject.getInt("error_code");
                    }
                    // The item-list reply is applied only while idle, so a list refresh cannot
                    // replace the adapter while a backup is using its positions.
                    if (currentStatus == STATUS_NONE && msgIdFromGearField.equals("bnr_backup_get_items")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject.getJSONArray("items");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            if (jsonItemsArray != null) {
                                parseJSONAndSetAdapter(jsonItemsArray.toString());
                            }
                        } else {
                            Log.i(TAG, "ErrorCode for Get items = " + errorCode);
                        }
                        // Cancels the two-minute timeout posted by showBackupItemsProgressDialog.
                        // Otherwise it could later show the empty view over a list that has
                        // already loaded.
                        if (dlgDismissHandler != null) {
                            Log.i(TAG, "removing dlgDismissHandler");
                            dlgDismissHandler.removeCallbacksAndMessages(null);
                        }
                        // Enables the auto-backup switch once the watch has answered, then checks
                        // whether a backup was already running and restores that UI. Even a failed
                        // item request reaches these calls.
                        updateAutoBackupLayout(true);
                        checkBackupStatusAndUpdateUI(intent);

                    } else if (currentStatus != STATUS_NONE &&
                            msgIdFromGearField.equals("bnr_backup_start")) {
                        // 6 and 7 are reported when items were already backed up
                        if (errorCode == 0
                                || errorCode == 6
                                || errorCode == 7) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("items");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            // A start reply marks the end of the backup, so the bar is forced to
                            // full before it is hidden a few lines later.
                            backupProgress.setProgress(100);
                            if (jsonItemsArray != null) {
                                parseJSONAndUpdateStatus(jsonItemsArray);
                            }
                            // The done state turns the button into Done. Pressing it in onClick
                            // returns the screen to STATUS_NONE and re-enables the list.
                            currentStatus = STATUS_BACKUP_DONE;
                            updateBottomBarText();
                        } else {
                            // On failure, the caption that progress text had replaced goes back to
                            // the last-backup time or the no-history text. Then the error dialog
                            // is shown and the screen resets to idle.
                            String time = "";
                            if (mLastBackedupTimeStamp > 0) {
                                time = mContext.getResources().getString(R.string.status_last_backedup,
                                        HostManagerUtils.getStringTime(mContext, mLastBackedupTimeStamp));
                            } else {
                                time = mContext.getResources().getString(R.string.no_backup_history);
                            }
                            currentWatchLastBackedupTime.setText(time);
                            showDialog(errorCode);
                            currentStatus = STATUS_NONE;
                            updateBottomBarText();
                            changeLayoutForBackup(true);
                        }
                        // Success and failure both end the backup here. The button is re-enabled,
                        // the bar is hidden, and any stop-confirmation dialog still open is
                        // dismissed because there is nothing left to stop.
                        enableBackupButton(true);
                        backupProgress.setVisibility(View.GONE);
                        if (backupCancelDialog != null && backupCancelDialog.isShowing()) {
                            backupCancelDialog.dismiss();
                        }
                    } else if (currentStatus != STATUS_NONE &&
                            msgIdFromGearField.equals("bnr_backup_progress")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("items");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            // The percentage comes from an intent extra, not from the JSON. If the
                            // extra is absent, the bar drops to 0.
                            int myprogress = intent.getIntExtra("progress", 0);
                            Log.i(TAG, "my progress = " + myprogress);
                            backupProgress.setProgress(myprogress);

                            // This local String is also named backupProgress. Inside this block it
                            // hides the ProgressBar field, which is why the bar was updated one
                            // line above it.
                            String backupProgress = String.format(getResources().getString(R.string.text_backingup_progress), myprogress);
                            currentWatchLastBackedupTime.setText(backupProgress);
                            parseJSONAndProgressStatus(jsonItemsArray);

                            // Each progress update is acknowledged to the watch. The reply is an
                            // object with msgId bnr_backup_progress and data {"status":"ok"}, sent
                            // with type 8005.
                            JSONObject messageObjectForGear = new JSONObject();
                            messageObjectForGear.put("status", "ok");
                            JSONObject combinedMessageForGear = new JSONObject();
                            try {
                                combinedMessageForGear
                                        .put(
                                                "msgId",
                                                "bnr_backup_progress");
                                combinedMessageForGear.put("data",
                                        messageObjectForGear);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mHostManagerInterface
                                    .sendJSONDataFromApp(
                                            GlobalConst.BNR_BACKUP_PROGRESS,
                                            mDeviceId,
                                            8005,
                                            combinedMessageForGear.toString());
                        } else {
                            Log.i(TAG, "ErrorCode for bnr_backup_progress = " + errorCode);
                        }

                    } else if (currentStatus != STATUS_NONE && msgIdFromGearField
                            .equals("bnr_backup_cancel")) {
                        // The cancel reply accepts the same error codes as the start reply.
                        // Whatever the result, the screen returns to idle with the list re-enabled
                        // and the last-backup caption restored.
                        if (errorCode == 0
                                || errorCode == 6
                                || errorCode == 7) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("items");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            parseJSONAndCancel(jsonItemsArray);
                        } else {
                            showDialog(errorCode);
                        }
                        enableBackupButton(true);
                        currentStatus = STATUS_NONE;
                        updateBottomBarText();
                        changeLayoutForBackup(true);
                        String loctime = "";
                        if (mLastBackedupTimeStamp > 0) {
                            loctime = mContext.getResources().getString(R.string.status_last_backedup,
                                    HostManagerUtils.getStringTime(mContext, mLastBackedupTimeStamp));
                        } else {
                            loctime = mContext.getResources().getString(R.string.no_backup_history);
                        }
                        currentWatchLastBackedupTime.setText(loctime);
                        backupProgress.setVisibility(View.GONE);
                    } else if (msgIdFromGearField
                            .equals("bnr_auto_backup_status")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("data");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            if (jsonItemsArray != null) {
                                jsonObject = jsonItemsArray.getJSONObject(0);
                                String automatic_backup_status = jsonObject
                                        .getString("auto_backup_status");
                                if (automatic_backup_status
                                        .equalsIgnoreCase("on")) {
                                    isAutoBackupChecked = true;
                                    mSwitchItem.setChecked(isAutoBackupChecked);
                                    mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup",
                                            String.valueOf(isAutoBackupChecked));

                                    HostManagerInterface.getInstance().setCloudBNRAutobackup(isAutoBackupChecked);
                                } else if (automatic_backup_status
                                        .equalsIgnoreCase("off")) {
                                    mSwitchItem.setChecked(false);
                                    mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup",
                                            String.valueOf(false));

                                    HostManagerInterface.getInstance().setCloudBNRAutobackup(false);
                                }
                                setAutoBackupLayoutBackground();
                            }
                        } else {
                            Log.i(TAG, "ErrorCode for auto_backup_status = " + errorCode);
                        }
                    } else if (msgIdFromGearField
                            .equals("bnr_auto_backup_set_off")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("data");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                        } else {
                            Log.i(TAG, "ErrorCode for bnr_auto_backup_set_off = " + errorCode);
                        }

                    } else if (msgIdFromGearField
                            .equals("bnr_auto_backup_set_on")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject
                                    .getJSONArray("data");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                        } else {
                            Log.i(TAG, "ErrorCode for bnr_auto_backup_set_on = " + errorCode);
                        }

                    } else if (currentStatus == STATUS_NONE && msgIdFromGearField.equals("bnr_backup_get_size")) {
                        if (errorCode == 0) {
                            JSONArray jsonItemsArray = jsonObject.getJSONArray("items");
                            Log.i(TAG, "items :: " + jsonItemsArray);
                            if (jsonItemsArray != null) {
                                calculateBackupItemsSizeUsingMobileData(jsonItemsArray);
                            }
                        } else {
                            Log.i(TAG, "ErrorCode for Get items = " + errorCode);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This check runs for every intent, whatever its what value. A backup_status extra
            // equal to backup_cancelled shows a network-error dialog that touching outside cannot
            // dismiss.
            if (backupStatusResult != null && backupStatusResult.equals("backup_cancelled")) {
                int stringIdForTitle = R.string.couldnt_back_up_watch;
                int stringIdForMessage = R.string.sa_network_error_text;
                boolean cancelable = false;
                showDialog(stringIdForTitle, stringIdForMessage, cancelable);
            }
        }
    };
    /**
     * Created again on each backup attempt that needs the mobile-data warning. It is kept in a
     * field so that a later size reply can update its message.
     */
    private DataConnectionDialog mDataConnectionDialog = null;

    /**
     * Relies on onCreate having already set mDeviceId and mHostManagerInterface. If a backup is
     * running or cancelling, the switch is set from the stored preference. Otherwise the
     * indeterminate bar and its timeout are started while the item list loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        setHasOptionsMenu(true);
        mContext = getActivity();
        // These region flags choose which wording showDialog uses for cloud-connection errors.
        isJapanModel = HostManagerUtils.isJapanModel(mContext);
        isUSModel = HostManagerUtils.isUSModel(mContext);
        View view = inflater.inflate(R.layout.activity_hostmanager_backup_cloud, container, false);
        getActivity().setTitle(R.string.backup_settings);
        initSubHeaders(view);

        backupProgress = (ProgressBar) view
                .findViewById(R.id.backup_progressbar);
        backupAppListview = (ListView) view
                .findViewById(R.id.backupAppsList);
        setBottomButton(1);
        // The base fragment's bottom button is reused as this screen's single action button.
        // updateBottomBarText later changes its label to Back up, Stop or Done.
        backupNow = getSaveButton();
        backupNow.setText(R.string.back_up_button_text);
        backupNow.setOnClickListener(this);

        emptyListView = view
                .findViewById(R.id.emptyListView);

        mSwitchItem = (SettingSingleTextWithSwitchItem) view
                .findViewById(R.id.auto_backup_layout);
        mAutoBackupLayout = mSwitchItem
                .findViewById(R.id.switch_container);
        mAutoBackupSwitch = (CustomSwitch) mSwitchItem.findViewById(R.id.switch_btn);
        currentWatchName = (TextView) view
                .findViewById(R.id.currentWatchName);
        currentWatchLastBackedupTime = (TextView) view
                .findViewById(R.id.currentWatchLastBackedupTime);
        String watchName = SharedCommonUtils.getOriginalBTName(mDeviceId);
        currentWatchName.setText(watchName);
        selectAllLayout = view.findViewById(R.id.item_select_all_layout);

        selectAllLayout.setOnClickListener(this);
        // The header shows the calculating text until calculateAndUpdatesizeOfBackupItems replaces
        // it with the size selected.
        updateSubHeaders(mContext.getString(R.string.selected_calculating));
        updateDeviceBackupInfoTextViewStyle();
        // The switch stays disabled until the item reply arrives or the timeout in
        // showBackupItemsProgressDialog fires.
        updateAutoBackupLayout(false);


        if (currentBackupStatus == GlobalConst.BNR_BACKUP_START ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_PAUSE || currentBackupStatus == GlobalConst.BNR_BACKUP_RESUME ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE) {
            String val = mHostManagerInterface.getPreference(mDeviceId, "auto_cloud_backup");
            // Boolean.valueOf is true only for the text "true", ignoring case. A missing or other
            // preference value leaves the switch off.
            if (val != null && Boolean.valueOf(val)) {
                isAutoBackupChecked = true;
                mSwitchItem.setChecked(true);
            }
        } else {
            showBackupItemsProgressDialog();
            enableBackupButton(false);
        }
        // Flips the local state first, then sends set_on or set_off with type 8001. It then stores
        // the new value in the preference and the host manager, and rebuilds the accessibility
        // description from string resources.
        mAutoBackupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onCheckedChanged() : isAutoBackupChecked : " + isAutoBackupChecked);
                isAutoBackupChecked = !isAutoBackupChecked;
                mSwitchItem.setChecked(isAutoBackupChecked);
                JSONObject messageObjectForGear = new JSONObject();

                // backupOption is the state before the toggle, so the logged value reads
                // "old->new". Turning the switch on logs "false->true".
                boolean backupOption = isAutoBackupChecked ? false : true;
                StringBuilder backupOptionInStringBuilder = new StringBuilder();
                backupOptionInStringBuilder.append(backupOption).append("->").append(isAutoBackupChecked);

                SALogUtil.insertSALog("715", 7019, "Auto Back up", backupOptionInStringBuilder.toString());
                SALogUtil.registerPrefDetailSALog(mContext, "7021", isAutoBackupChecked == true ? 1 : 0);
                try {

                    if (isAutoBackupChecked) {
                        messageObjectForGear = new JSONObject();
                        messageObjectForGear.put("msgId", "bnr_auto_backup_set_on");
                        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_ON, mDeviceId,
                                8001,
                                messageObjectForGear.toString());
                    } else {
                        messageObjectForGear = new JSONObject();
                        messageObjectForGear.put("msgId", "bnr_auto_backup_set_off");
                        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF, mDeviceId,
                                8001,
                                messageObjectForGear.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup",
                        String.valueOf(isAutoBackupChecked));

                HostManagerInterface.getInstance().setCloudBNRAutobackup(isAutoBackupChecked);
                mAutobackupStateDescrtiption = isAutoBackupChecked ? mContext.getResources().getString(R.string.on_text).toString() :
                        mContext.getResources().getString(R.string.off_text).toString();
                mAutoBackupLayout.setContentDescription(mContext.getResources().getString(R.string.cloud_auto_backup)
                        + ", " + mAutobackupStateDescrtiption + ", " + mContext.getResources().getString(R.string.text_switch_tts));
                setAutoBackupLayoutBackground();
            }
        });
        // The button is disabled whichever branch ran above. parseJSONAndSetAdapter or the restore
        // path in checkBackupStatusAndUpdateUI enables it later.
        enableBackupButton(false);
        // The first description uses fixed English words. After the first toggle, the click
        // handler replaces it with localized string resources.
        mAutobackupStateDescrtiption = isAutoBackupChecked ? "On" : "Off";
        mAutoBackupLayout.setContentDescription(getActivity().getResources().getString(R.string.cloud_auto_backup)
                + ", " + mAutobackupStateDescrtiption + ", Switch");
        return view;
    }

    /**
     * Picks the enabled ripple background when auto backup is on, and the plain one when it is
     * off.
     */
    private void setAutoBackupLayoutBackground() {
        mAutoBackupLayout.setBackground(isAutoBackupChecked ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
    }

    /**
     * A repeat limit of -1 makes the marquee scroll without end. setSelected(true) is needed
     * because a TextView runs its marquee only while selected.
     */
    private void updateDeviceBackupInfoTextViewStyle() {
        currentWatchName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        currentWatchName.setMarqueeRepeatLimit(-1);
        currentWatchName.setSelected(true);

        currentWatchLastBackedupTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        currentWatchLastBackedupTime.setMarqueeRepeatLimit(-1);
        currentWatchLastBackedupTime.setSelected(true);
    }

    /**
     * Runs right after the item reply has been handled, so the adapter exists only if that reply
     * succeeded. While the host manager reports start, pause or resume, the progress is restored.
     * While it reports a cancel, the cancelling state is shown. In every other case the bar is
     * hidden.
     */
    private void checkBackupStatusAndUpdateUI(Intent intent) {
        if ((currentBackupStatus == GlobalConst.BNR_BACKUP_START || currentBackupStatus == GlobalConst.BNR_BACKUP_PAUSE
                || currentBackupStatus == GlobalConst.BNR_BACKUP_RESUME) && hmBackupItemsAdapter != null) {
            indicesDataFromHM = intent.getStringExtra("backup_items_list");
            progressDataFromHM = intent
                    .getStringExtra("backup_progress_data");
            backupPercent = intent.getIntExtra("progress", 0);
            this.continueBackup();
            try {
                // The saved progress data has the same shape as a progress reply: an array whose
                // first object holds the per-item items array.
                JSONArray jsonArray = new JSONArray(progressDataFromHM);
                jsonArray = jsonArray.getJSONObject(0).getJSONArray("items");
                Log.i(TAG, "items :: " + jsonArray);
                this.parseJSONAndProgressStatus(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            backupProgress.setVisibility(View.GONE);
        }

        // Rebuilds the selection from host-manager data, dims the list and marks the selected
        // items as cancelling. The button label becomes Cancel, then the move to
        // STATUS_BACKUP_CANCEL_INITIATED disables it until the cancel reply arrives.
        if ((currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL || currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE)
                && hmBackupItemsAdapter != null) {
            Log.i(TAG, "currentBackupStatus bnr_backup_cancel ");
            indicesDataFromHM = intent.getStringExtra("backup_items_list");
            getSelectedIndicesListFormHMData();
            hmBackupItemsAdapter.setSelectedList(selectedIndices);
            updateSelectAllLayoutBasedOnListItems();
            hmBackupItemsAdapter.notifyDataSetChanged();
            changeLayoutForBackup(false);
            updateCancellingStatus();
            backupNow.setText(getResources().getText(R.string.cancel));
            currentStatus = STATUS_BACKUP_CANCEL_INITIATED;
            updateBottomBarText();
        }
    }

    /**
     * Shows an indeterminate bar while waiting for the item list, and posts a timeout of 2 * 60 *
     * 1000 = 120000 ms. If the bar is still visible and indeterminate at that point, no list
     * arrived, so the empty view is shown and the button stays disabled. The auto-backup switch is
     * enabled in both cases.
     */
    private void showBackupItemsProgressDialog() {
        Log.i(TAG, "showBackupItemsProgressDialog()");
        backupProgress.setVisibility(View.VISIBLE);
        backupProgress.setIndeterminate(true);
        dlgDismissHandler = new Handler();
        dlgDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "dlgDismissHandler run()");
                if (backupProgress.getVisibility() == View.VISIBLE && backupProgress.isIndeterminate()) {
                    backupProgress.setVisibility(View.GONE);
                    enableBackupButton(false);
                    emptyListView.setVisibility(View.VISIBLE);
                    backupAppListview.setEmptyView(emptyListView);
                }
                updateAutoBackupLayout(true);
            }
        }, 2 * 60 * 1000);
    }

    /**
     * Colors every menu title white by laying a ForegroundColorSpan over its whole length. The
     * span runs from index 0 to the title's length.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_bnr_backup_info, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString =
                    new SpannableString(menu.getItem(i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, end, 0);
            item.setTitle(spanString);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        // The info item opens HMBackuInfoActivity as a second-level screen. The superclass still
        // gets the selection afterwards.
        if (id == R.id.backup_info) {
            SALogUtil.insertSALog("715", 7018, "Info");
            Navigator.startSecondLvlFragment(mContext, HMBackuInfoActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initSubHeaders(View view) {
        deviceHeaderTextView = (TextView) view
                .findViewById(R.id.subHeaderText);
    }


    /**
     * Appends the header speech suffix to the content description, so screen readers announce the
     * text as a header.
     */
    private void updateSubHeaders(String string) {
        Log.i(TAG, "updateSubHeaders string : " + string);
        deviceHeaderTextView.setText(string);
        String accString = string + ", " + mContext.getResources().getText(R.string.text_header_tts);
        deviceHeaderTextView.setContentDescription(accString);
    }

    /**
     * Cloud-connection errors get a dialog with only a message, worded for Japan, the US or other
     * regions. All other codes get a title and a message chosen from ErrorCodeBackupRestore, with
     * a generic message for any code not listed. The two branches build CommonDialog with
     * different numeric arguments.
     */
    private void showDialog(int errorCode) {
        final CommonDialog mDialog;
        if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId()
                || errorCode == ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {
            mDialog = new CommonDialog(mContext, 0, 0, 1);
            mDialog.createDialog();
            int stingId = 0;
            if (isJapanModel) {
                Log.i(TAG, "backup showDialog() japan model");
                stingId = R.string.couldnt_connect_to_galaxy_cloud_jp;
            } else if (isUSModel) {
                Log.i(TAG, "backup showDialog() US model");
                stingId = R.string.couldnt_connect_to_samsung_account_storage_us;
            } else {
                stingId = R.string.couldnt_connect_to_samsung_cloud;
            }
            mDialog.setMessage(getString(stingId));
        } else {
            int titleId = R.string.couldnt_back_up_watch;
            int messageId = 0;
            mDialog = new CommonDialog(mContext, 1, 0, 1);
            mDialog.createDialog();
            if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId()
                    || errorCode == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                messageId = R.string.sa_network_error_text;
            } else if (errorCode == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                messageId = R.string.status_insufficient_watch_memory;
            } else if (errorCode == ErrorCodeBackupRestore.NOT_ENOUGH_CLOUD_STORAGE.getId()) {
                messageId = R.string.no_storage_in_cloud_storage;
            } else {
                messageId = R.string.something_went_wrong;
            }
            mDialog.setTitle(getString(titleId));
            mDialog.setMessage(getString(messageId));
        }
        mDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Builds a dialog with the given title and message. The cancelable flag only controls whether
     * touching outside closes it; OK always dismisses it.
     */
    private void showDialog(int titleId, int messageId, boolean cancelable) {
        final CommonDialog mDialog = new CommonDialog(mContext, 1, 0, 1);
        mDialog.createDialog();
        mDialog.setTitle(getString(titleId));
        mDialog.setMessage(getString(messageId));
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        mDialog.show();
    }

    /**
     * Sends bnr_backup_cancel with type 8001. The watch's answer comes back through the receiver's
     * bnr_backup_cancel branch, which resets the screen.
     */
    private void sendCancelMessageToGear() {
        JSONObject messageObjectForGear = new JSONObject();
        try {
            messageObjectForGear
                    .put(
                            "msgId",
                            "bnr_backup_cancel"
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHostManagerInterface
                .sendJSONDataFromApp(
                        GlobalConst.BNR_BACKUP_CANCEL,
                        mDeviceId,
                        8001,
                        messageObjectForGear.toString());
    }

    /**
     * Back and up navigation both go through handleCloseScreen, so both give the same stop
     * confirmation during a backup.
     */
    @Override
    public boolean onBackPressed() {
        handleCloseScreen();
        return false;
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "closeScreen currentStatus = " + currentStatus);
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseScreen();
            }
        });
    }

    /**
     * Asks for confirmation only while the state is STATUS_BACKUP_INITIATED. When confirmed, the
     * cancel message is sent and the activity finishes at once, without waiting for the cancel
     * reply. In any other state the screen closes directly, even while a cancel is still pending.
     */
    private void handleCloseScreen() {
        if (currentStatus == STATUS_BACKUP_INITIATED) {
            backupCancelDialog = new CommonDialog(mContext, 0, 0, 3);
            backupCancelDialog.createDialog();

            backupCancelDialog.setMessage(getActivity().getResources()
                    .getString(R.string.stop_backing_up_your_data));
            backupCancelDialog.setOkBtnEnable(true);
            backupCancelDialog.setCancelable(false);
            backupCancelDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupCancelDialog.dismiss();
                }
            });
            backupCancelDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCancelMessageToGear();
                    backupCancelDialog.dismiss();
                    SALogUtil.insertSALog("715", 1000, "Up button");
                    getActivity().finish();
                }
            });
        } else {
            SALogUtil.insertSALog("715", 1000, "Up button");
            getActivity().finish();
        }
    }

    /**
     * Parses the item list through BackupUtils into a new adapter and applies selectAllStatus to
     * every item. It installs the item click handling, shows the total size and enables the button
     * by phase. It then takes the newest item timestamp, stores it in the preference and shows it
     * in the caption.
     */
    private void parseJSONAndSetAdapter(String data) {
        List<BackupItem> deviceItemsList = BackupUtils
                .getBackupItemsFromJSON(data);
        hmBackupItemsAdapter = new HMDeviceBackedupItemsAdapter(
                this.getActivity(), deviceItemsList, false);
        backupAppListview.setAdapter(hmBackupItemsAdapter);
        emptyListView.setVisibility(View.GONE);
        modifySelectAllStatus(selectAllStatus);
        modifySelectedStatusOfAllItems(selectAllStatus);
        selectAllLayout.setVisibility(View.VISIBLE);
        Log.i(TAG, "parseJSONAndSetAdapter setting adapter for list view backupAppListview : " + backupAppListview);
        // A tap flips the adapter's selection array in place, then collects the selected items
        // again to decide the button state. In phase 2, if two items are selected but both have
        // size 0, the total is 0 and the button stays disabled.
        backupAppListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                Log.i(TAG, "onItemClick at " + index + " is "
                        + hmBackupItemsAdapter.selectedList[index]);
                hmBackupItemsAdapter.selectedList[index] = !hmBackupItemsAdapter.selectedList[index];
                ArrayList<BackupItem> selectedBackupItems = new ArrayList<BackupItem>();
                boolean[] selectedList = hmBackupItemsAdapter.selectedList;
                boolean selected = false;
                long backupSize = 0;
                for (int i = 0; i < selectedList.length; i++) {
                    if (selectedList[i]) {
                        BackupItem bcItem = (BackupItem) hmBackupItemsAdapter
                                .getItem(i);
                        selectedBackupItems.add(bcItem);
                        selected = true;
                    }
                }

                if (bnrPhase == 3) {
                    enableBackupButton(selected);
                } else {
                    backupSize = calculateAndUpdatesizeOfBackupItems(selectedBackupItems);
                    if (!selected || backupSize <= 0) {
                        enableBackupButton(false);
                    } else {
                        enableBackupButton(true);
                    }
                }
                updateSelectAllLayoutBasedOnListItems();
                hmBackupItemsAdapter.notifyDataSetChanged();
            }
        });
        calculateAndUpdatesizeOfBackupItems(deviceItemsList);
        // Phase 3 enables the button even when the list is empty; phase 2 needs at least one item.
        // In any other phase the button stays disabled from onCreateView.
        if (bnrPhase == 3 || (bnrPhase == 2 && deviceItemsList.size() > 0)) {
            enableBackupButton(true);
        }

        // Keeps the largest timestamp. Starting from 0 with items stamped 100, 250 and 0, the
        // result is 250. An item older than the stored value never lowers it.
        for (int i = 0; i < deviceItemsList.size(); i++) {
            if (mLastBackedupTimeStamp < deviceItemsList.get(i).lastBackupTimeStamp) {
                mLastBackedupTimeStamp = deviceItemsList.get(i).lastBackupTimeStamp;
            }
        }
        mHostManagerInterface.updatePreference(mDeviceId, "last_watch_backup_time",
                Long.toString(mLastBackedupTimeStamp));
        String time = "";
        if (mLastBackedupTimeStamp > 0) {
            time = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, mLastBackedupTimeStamp));
        } else {
            time = mContext.getResources().getString(R.string.no_backup_history);
        }
        currentWatchLastBackedupTime.setText(time);

        Log.i(TAG, "parseJSONAndSetAdapter " + deviceItemsList.size()
                + currentWatchName + currentWatchLastBackedupTime);
    }

    /**
     * Adds up backupSize over the given items; a null or empty list gives 0. The formatted size is
     * split at spaces, with the first part treated as the number and the second as the unit. So
     * the format from BackupUtils must contain at least one space.
     */
    private long calculateAndUpdatesizeOfBackupItems(
            List<BackupItem> selectedAllBackupItems) {
        long backupSize = 0;
        if (selectedAllBackupItems != null && selectedAllBackupItems.size() > 0) {
            for (int i = 0; i < selectedAllBackupItems.size(); i++) {
                backupSize = backupSize
                        + selectedAllBackupItems.get(i).backupSize;
            }
        }
        String size = BackupUtils.getBacupSizeString(backupSize);
        String[] sizeArr = size.split(" ");
        updateSubHeaders(mContext.getString(R.string.selected_size, sizeArr[0], sizeArr[1]));
        return backupSize;
    }

    /**
     * The select-all state is true only when every entry is selected. An empty selection array
     * also counts as all selected.
     */
    private void updateSelectAllLayoutBasedOnListItems() {
        Log.i(TAG, "updateSelectAllLayoutBasedOnListItems");
        if (hmBackupItemsAdapter != null && hmBackupItemsAdapter.selectedList != null) {
            selectAllStatus = true;
            for (int i = 0; i < hmBackupItemsAdapter.selectedList.length; i++) {
                if (!hmBackupItemsAdapter.selectedList[i]) {
                    selectAllStatus = false;
                    break;
                }
            }
            Log.i(TAG, "updateSelectAllLayoutBasedOnListItems = "
                    + selectAllStatus);
            modifySelectAllStatus(selectAllStatus);
        }
    }

    /**
     * Sets the select-all checkbox and the row's highlight, and updates the spoken text. Passing 0
     * to setBackgroundResource removes the background when not everything is selected.
     */
    private void modifySelectAllStatus(boolean selectAllStatus) {
        CheckBox selectAllCheckBox = (CheckBox) selectAllLayout
                .findViewById(R.id.item_checkbox);
        selectAllCheckBox.setChecked(selectAllStatus);

        String accString = null;

        if (selectAllStatus) {
            selectAllLayout.setBackgroundResource(R.color.list_selected_color);
            accString = getString(R.string.accs_opt_selected_tts);
        } else {
            selectAllLayout.setBackgroundResource(0);
            accString = getString(R.string.accs_opt_not_selected_tts);
        }
        selectAllLayout.setContentDescription(getActivity().getResources().getText(R.string.select_all_bnr) + ", " + accString);
    }

    /**
     * Writes straight into the adapter's array. Callers must call notifyDataSetChanged afterwards
     * for the rows to redraw.
     */
    private void modifySelectedStatusOfAllItems(boolean selectAllStatus) {
        if (hmBackupItemsAdapter != null && hmBackupItemsAdapter.selectedList != null) {
            for (int i = 0; i < hmBackupItemsAdapter.selectedList.length; i++) {
                hmBackupItemsAdapter.selectedList[i] = selectAllStatus;
            }
        }
    }

    /**
     * Matches each result to a selected item by name, ignoring case. A match gets the result
     * status and timestamp plus stage 104. Results that match nothing are ignored, and a malformed
     * entry is skipped by the catch. Afterwards the newest timestamp is stored and shown.
     */
    private void parseJSONAndUpdateStatus(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String itemStatus = array.getJSONObject(i).getString("result");
                String item = array.getJSONObject(i)
                        .getString("backup_item");
                long timeStamp = array.getJSONObject(i).getLong("timestamp");
                if (timeStamp > mLastBackedupTimeStamp) {
                    mLastBackedupTimeStamp = timeStamp;
                }
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem bcItem = (BackupItem) hmBackupItemsAdapter
                                .getItem(j);
                        if (item.equalsIgnoreCase(bcItem.itemName)) {
                            bcItem.status = itemStatus;
                            bcItem.lastBackupTimeStamp = timeStamp;
                            bcItem.stage = 104;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hmBackupItemsAdapter.notifyDataSetChanged();
        mHostManagerInterface.updatePreference(mDeviceId, "last_watch_backup_time",
                Long.toString(mLastBackedupTimeStamp));
        String time = "";
        if (mLastBackedupTimeStamp > 0) {
            time = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, mLastBackedupTimeStamp));
        } else {
            time = mContext.getResources().getString(R.string.no_backup_history);
        }
        currentWatchLastBackedupTime.setText(time);
    }

    /**
     * Looks up each progress entry among the selected items by name. The status is always copied.
     * The timestamp is kept only for "finished" or "success", and the percentage only for
     * "progressing". totalCount and totalPercent are written only to the log.
     */
    private void parseJSONAndProgressStatus(JSONArray array) {
        int totalPercent = 0;
        int totalCount = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                String item = array.getJSONObject(i)
                        .getString("backup_item");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(j);
                        if (item.equalsIgnoreCase(bcItem.itemName)) {
                            String itemStatus = array.getJSONObject(i).getString("status");
                            long timeStamp = array.getJSONObject(i).getLong("timestamp");
                            int percentage = array.getJSONObject(i).getInt("percentage");
                            bcItem.status = itemStatus;
                            if (bcItem.status.equalsIgnoreCase("finished")
                                    || bcItem.status.equalsIgnoreCase("success")) {
                                bcItem.lastBackupTimeStamp = timeStamp;
                            }

                            totalCount++;
                            if (itemStatus.equalsIgnoreCase("progressing")) {
                                bcItem.percentage = percentage;
                            }
                            Log.i(TAG, "percentage for " + bcItem.itemName + " is " + percentage);
                            totalPercent = totalPercent + percentage;
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "totalCoun=" + totalCount + " totalPer=" + totalPercent);
        hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the selected items for each cancel entry. Every selected item it visits gets stage
     * 104, up to and including the first name match. Only that match gets status "cancel", and the
     * scan then moves to the next entry.
     */
    private void parseJSONAndCancel(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                String item = array.getJSONObject(i)
                        .getString("backup_item");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(j);
                        bcItem.stage = 104;
                        if (item.equalsIgnoreCase(bcItem.itemName)) {
                            array.getJSONObject(i).getLong("timestamp");
                            bcItem.status = "cancel";
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the device and the current host-manager backup status, and reads the watch's
     * feature values to set bnrPhase. It then registers the receiver and sends the opening
     * requests. Their replies come back through mReceiver once onCreateView has built the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();

        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mHostManagerInterface != null) {
            currentBackupStatus = mHostManagerInterface.getCurrentBNRStatus();
        }
        mHostManagerInterface.prepareNotificationBackup(mDeviceId);
        // The version feature string is parsed as an integer. If the watch does not report 3 but
        // does support the phase2 feature, the phase is forced to 2. For example, a reported 1
        // with phase2 support becomes 2.
        bnrPhase = Integer.parseInt(Utilities.getSupportFeatureWearable(mDeviceId,
                "support.scloudbackup.version"));
        boolean isPlugInPhase2Supported = mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(mDeviceId,
                "support.scloudbackup.phase2");
        if (bnrPhase != 3 && isPlugInPhase2Supported) {
            bnrPhase = 2;
        }
        Log.i(TAG, "onCreate() bnrPhase = " + bnrPhase);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        // Registered with a permission, so only senders holding that permission can deliver the
        // backup broadcasts.
        mContext.registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        JSONObject messageObjectForGear = new JSONObject();

        // The auto-backup status request is skipped while a backup is running or cancelling. The
        // items request below is always sent, because its reply starts the restore path in
        // checkBackupStatusAndUpdateUI.
        if (currentBackupStatus == GlobalConst.BNR_BACKUP_START ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_PAUSE
                || currentBackupStatus == GlobalConst.BNR_BACKUP_RESUME ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE ||
                currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL) {
        } else {
            Log.i(TAG, "onCreate() not BNR_BACKUP_START");
            try {
                messageObjectForGear
                        .put(
                                "msgId",
                                "bnr_auto_backup_status"
                        );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface
                    .sendJSONDataFromApp(
                            GlobalConst.BNR_AUTO_BACKUP_STATUS,
                            mDeviceId,
                            8001,
                            messageObjectForGear.toString());
        }

        messageObjectForGear = new JSONObject();
        try {
            messageObjectForGear
                    .put(
                            "msgId",
                            "bnr_backup_get_items"
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHostManagerInterface
                .sendJSONDataFromApp(
                        GlobalConst.BNR_BACKUP_GET_ITEMS,
                        mDeviceId,
                        8001,
                        messageObjectForGear.toString());
    }

    /**
     * The action bar title is set on every start, so it is back in place after the screen is shown
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        initActionBar(getString(R.string.backup_settings));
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
     * Unregisters the receiver. IllegalArgumentException is caught because Android throws it when
     * the receiver is not registered. Any pending load timeout is removed so it cannot touch views
     * after destruction.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        try {
            if (mReceiver != null) {
                Log.i(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
        if (dlgDismissHandler != null)
            dlgDismissHandler.removeCallbacksAndMessages(null);
        dlgDismissHandler = null;
        mContext = null;
        super.onDestroy();
    }

    /**
     * Detaching and attaching the fragment rebuilds its views for the new configuration. This runs
     * onCreateView again but not onCreate. commitAllowingStateLoss lets the commit go through even
     * after state has been saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    /**
     * The select-all row flips every item and recomputes the button. The bottom button acts by
     * state: when idle it starts a backup, when initiated it asks to stop, and when done it
     * returns to idle. In STATUS_BACKUP_CANCEL_INITIATED the button is disabled, and a click does
     * nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == selectAllLayout.getId()) {
            selectAllStatus = (selectAllStatus) ? false : true;
            modifySelectAllStatus(selectAllStatus);
            modifySelectedStatusOfAllItems(selectAllStatus);
            updateBottomBarStatus();
            hmBackupItemsAdapter.notifyDataSetChanged();

        } else if (v.getId() == backupNow.getId()) {
            SALogUtil.insertSALog("715", 7020, "Back up Now");
            if (currentStatus == STATUS_NONE) {
                Log.i(TAG, "clicked on button hmBackupItemsAdapter=" + hmBackupItemsAdapter);
                // The adapter exists only after a successful item reply, so a click before that
                // does nothing.
                if (hmBackupItemsAdapter == null) {
                    return;
                }
                selectedIndices = hmBackupItemsAdapter.getSelectedList();
                // The selection is saved to the host manager before the network check. A screen
                // reopened during this backup can then rebuild it in
                // getSelectedIndicesListFormHMData.
                sendSelectedIndicesListToHM();
                checkNetworkStatusBeforeBackupThroughGear();

            } else if (currentStatus == STATUS_BACKUP_INITIATED) {
                backupCancelConfirmationFromUser();
            } else if (currentStatus == STATUS_BACKUP_DONE) {
                currentStatus = STATUS_NONE;
                updateBottomBarText();
                changeLayoutForBackup(true);
            }
        }
    }

    /**
     * Used in phase 3. It sends the JSON name of every selected item with msgId
     * bnr_backup_get_size and type 8001. The reply is handled by the receiver's
     * bnr_backup_get_size branch.
     */
    private void getBackupSizeFromWatch() {
        Log.i(TAG, "getBackupSizeFromWatch");
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
            if (selectedIndices[i]) {
                array.put(bcItem.getNameJSON());
                Log.i(TAG, "getBackupSizeFromWatch : " + bcItem.itemName + " is true");
            } else {
                Log.i(TAG, "getBackupSizeFromWatch : " + bcItem.itemName + " is false");
            }
        }
        JSONObject messageObjectForGear = new JSONObject();
        try {
            messageObjectForGear.put("msgId",
                    "bnr_backup_get_size");
            messageObjectForGear.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHostManagerInterface.sendJSONDataFromApp(
                GlobalConst.BNR_BACKUP_GET_SIZE,
                mDeviceId,
                8001,
                messageObjectForGear.toString());
    }

    /**
     * Builds a JSON object that maps each item name to whether it is selected. For example, two
     * items give {"A":true,"B":false}. Two items with the same name would share one key, and the
     * later value would win.
     */
    private void sendSelectedIndicesListToHM() {
        Log.i(TAG, "sendSelectedIndicesListToHM selectedIndices");
        JSONObject backupIndices = new JSONObject();
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
            try {
                backupIndices.put(bcItem.itemName, selectedIndices[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "sendSelectedIndicesListToHM backupIndices ; " + backupIndices.toString());
        mHostManagerInterface.setSelectedList(backupIndices.toString(), 1001);
    }

    /**
     * Rebuilds selectedIndices from the saved name-to-boolean JSON. The array length is the number
     * of keys, and position i is looked up by the name of adapter item i. If the string cannot be
     * parsed, selectedIndices becomes null. If a name is missing, the positions filled so far are
     * kept and the rest stay false.
     */
    private void getSelectedIndicesListFormHMData() {
        JSONObject selectedIndicesListJson = new JSONObject();
        boolean[] indices = null;
        try {
            selectedIndicesListJson = new JSONObject(indicesDataFromHM);
            indices = new boolean[selectedIndicesListJson.length()];
            for (int i = 0; i < selectedIndicesListJson.length(); i++) {
                BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
                indices[i] = (selectedIndicesListJson.getBoolean(bcItem.itemName));
                Log.i(TAG, "getSelectedIndicesListFormHMData bcItem.itemName ; "
                        + bcItem.itemName + " value : " + indices[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectedIndices = indices;
        Log.i(TAG, "getSelectedIndicesListFormHMData end !!");
    }

    /**
     * Gives every selected item stage 103, then redraws the list so the rows show the cancelling
     * state.
     */
    private void updateCancellingStatus() {
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
            if (selectedIndices[i]) {
                bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
                Log.i(TAG, "will make stage as cancel started for" + bcItem.itemName);
                bcItem.stage = 103;
            }
        }
        hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the stop dialog for the button. Confirming sends the cancel message, marks the items
     * and moves to STATUS_BACKUP_CANCEL_INITIATED, which disables the button. The screen returns
     * to idle only when the cancel reply arrives in the receiver.
     */
    private void backupCancelConfirmationFromUser() {

        backupCancelDialog = new CommonDialog(mContext, 0, 0, 3);
        backupCancelDialog.createDialog();
        backupCancelDialog.setMessage(getResources()
                .getString(R.string.stop_backing_up_your_data));
        backupCancelDialog.setCanceledOnTouchOutside(false);
        backupCancelDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupCancelDialog.dismiss();
            }
        });
        backupCancelDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCancelMessageToGear();
                updateCancellingStatus();
                currentStatus = STATUS_BACKUP_CANCEL_INITIATED;
                updateBottomBarText();
                backupCancelDialog.dismiss();
            }
        });
    }

    /**
     * Passing false dims the list, the select-all row and the auto-backup switch to 40% opacity
     * and disables them during a backup. Passing true restores full opacity and input.
     */
    private void changeLayoutForBackup(boolean start) {

        final float alpha = (start) ? 1.0f : .4f;
        backupAppListview.setAlpha(alpha);
        backupAppListview.setEnabled(start);
        selectAllLayout.setEnabled(start);
        selectAllLayout.setAlpha(alpha);
        backupAppListview.setItemsCanFocus(start);

        backupAppListview.setVerticalScrollBarEnabled(start);

        mAutoBackupLayout.setAlpha(alpha);
        mAutoBackupLayout.setEnabled(start);
        mAutoBackupSwitch.setEnabled(start);

    }

    /**
     * Same dimming as changeLayoutForBackup, but only for the auto-backup switch. It is used while
     * the item list is still loading.
     */
    private void updateAutoBackupLayout(boolean start) {
        final float alpha = (start) ? 1.0f : .4f;
        mAutoBackupLayout.setAlpha(alpha);
        mAutoBackupLayout.setEnabled(start);
        mAutoBackupSwitch.setEnabled(start);
    }

    /**
     * Sets the button's label from currentStatus. STATUS_BACKUP_CANCEL_INITIATED keeps the current
     * label and only disables the button.
     */
    private void updateBottomBarText() {
        switch (currentStatus) {
            case STATUS_NONE:
                backupNow.setText(getResources().getText(R.string.back_up_button_text));
                break;
            case STATUS_BACKUP_INITIATED:
                backupNow.setText(getResources().getText(R.string.stop_button_text));
                break;
            case STATUS_BACKUP_CANCEL_INITIATED:
                enableBackupButton(false);
                break;
            case STATUS_BACKUP_DONE:
                backupNow.setText(getResources().getText(R.string.done_button_text));
                enableBackupButton(true);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the item-click rule for the select-all row. Phase 3 needs only a selection; other
     * phases also need a positive size total, which refreshes the header as a side effect.
     */
    private void updateBottomBarStatus() {
        boolean[] selectedList = hmBackupItemsAdapter.selectedList;
        ArrayList<BackupItem> selectedBackupItems = new ArrayList<BackupItem>();
        boolean selected = false;
        long backupSize = 0;

        for (int i = 0; i < selectedList.length; i++) {
            if (selectedList[i]) {
                BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
                selectedBackupItems.add(bcItem);
                selected = true;
            }
        }
        if (bnrPhase == 3) {
            enableBackupButton(selected);
        } else {
            backupSize = calculateAndUpdatesizeOfBackupItems(selectedBackupItems);

            if (!selected || backupSize <= 0) {
                enableBackupButton(false);
            } else {
                enableBackupButton(true);
            }
        }
    }

    /**
     * An enabled button is drawn at 0.85 opacity and a disabled one at 0.28.
     */
    private void enableBackupButton(boolean val) {
        backupNow.setEnabled(val);
        float alpha = (val) ? .85f : .28f;
        backupNow.setAlpha(alpha);
    }

    /**
     * Copies each reported size onto the matching selected item and adds up the matches; entries
     * whose name matches no selected item are not counted. For example, matched sizes 3 and 5 give
     * 8. The total then updates the mobile-data dialog if it is still open.
     */
    private void calculateBackupItemsSizeUsingMobileData(JSONArray array) {
        long totalSize = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                String item = array.getJSONObject(i)
                        .getString("backup_item");
                long size = array.getJSONObject(i).getLong("backup_size");
                for (int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem bcItem = (BackupItem) hmBackupItemsAdapter
                                .getItem(j);
                        if (item.equalsIgnoreCase(bcItem.itemName)) {
                            bcItem.backupSize = size;
                            totalSize = totalSize + size;
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        hmBackupItemsAdapter.notifyDataSetChanged();
        updateSizeOnMobileDataDialog(totalSize);
    }

    /**
     * If the mobile-data warning is needed, it is built with OK starting the backup and Retry
     * running this check again. Phase 2 shows the local size total. Phase 3 shows a placeholder
     * and asks the watch for sizes. Otherwise the backup starts directly if allowed, or a toast
     * explains why it cannot.
     */
    private void checkNetworkStatusBeforeBackupThroughGear() {
        boolean displayBNRActivity = DataConnectionDialog
                .canDisplayBNRActivity(mContext);
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog
                    .setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processBackupThroughGearButton();
                        }
                    });
            mDataConnectionDialog
                    .setOnRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkNetworkStatusBeforeBackupThroughGear();
                        }
                    });

            if (bnrPhase == 2) {
                long size_of_backup_in_byte = totalSizeToBackup();
                showSizeOnMobileDataDialog(size_of_backup_in_byte);
            } else if (bnrPhase == 3) {
                Log.i(TAG, "checkNetworkStatusBeforeBackupThroughGear bnrPhase == 3 ");
                showSizeOnMobileDataDialog(0);
                getBackupSizeFromWatch();
            }
        } else if (displayBNRActivity) {
            processBackupThroughGearButton();
        } else {
            String stringId = getResources().getString(
                    R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, stringId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The locale-formatted size is split into number and unit. Commas become dots so
     * Double.parseDouble accepts a decimal comma, and DecimalFormat("#") rounds to a whole number.
     * For example, "1,6 MB" becomes 1.6, then 2 shown with "MB". A size of 0 shows the dialog with
     * 0 and an empty unit until updateSizeOnMobileDataDialog fills it in.
     */
    private void showSizeOnMobileDataDialog(long size) {
        if (size > 0) {
            String size_of_backup = BackupUtils.getBackupSizeStringWithLocale(size);
            String[] sizeArr = size_of_backup.split(" ");
            DecimalFormat decimalFormat = new DecimalFormat("#");
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore size : " + size + " size_of_backup = " + size_of_backup);
            long sizeToDisplay = Long.parseLong(decimalFormat.format(Double.parseDouble(sizeArr[0].replace(',', '.'))));
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay " + sizeToDisplay);

            mDataConnectionDialog
                    .showDataConnectionDialogOnClickBackupThroughGear(sizeToDisplay, sizeArr[1]);
        } else {
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay is getting calculated");
            mDataConnectionDialog
                    .showDataConnectionDialogOnClickBackupThroughGear(0, "");
        }
    }

    /**
     * Applies the same number and unit conversion as showSizeOnMobileDataDialog. It does so only
     * when the size is positive and the dialog is still on screen; otherwise it does nothing.
     */
    private void updateSizeOnMobileDataDialog(long size) {
        if (size > 0 && mDataConnectionDialog != null && mDataConnectionDialog.isDialogShowing()) {
            String size_of_backup = BackupUtils.getBackupSizeStringWithLocale(size);
            String[] sizeArr = size_of_backup.split(" ");
            DecimalFormat decimalFormat = new DecimalFormat("#");
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore size : " + size + " size_of_backup = " + size_of_backup);
            long sizeToDisplay = Long.parseLong(decimalFormat.format(Double.parseDouble(sizeArr[0].replace(',', '.'))));
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay " + sizeToDisplay);
            mDataConnectionDialog.setBNRNetworkDialogMessage(sizeToDisplay, sizeArr[1]);

        }
    }

    /**
     * Adds up the sizes of the items selected in the adapter right now, not of selectedIndices.
     * onClick copies one into the other just before this is reached.
     */
    private long totalSizeToBackup() {
        long size_of_backup = 0;
        for (int i = 0; i < hmBackupItemsAdapter.selectedList.length; i++) {
            if (hmBackupItemsAdapter.selectedList[i]) {
                BackupItem item = (BackupItem) hmBackupItemsAdapter.getItem(i);
                size_of_backup += item.backupSize;
            }
        }
        return size_of_backup;
    }

    /**
     * Restores the UI of a backup that was running when the screen opened. The bar is shown at the
     * saved percent, the list is dimmed and the selection is rebuilt from host-manager data.
     * Selected items get stage 102, and the state becomes STATUS_BACKUP_INITIATED so the button
     * reads Stop.
     */
    private void continueBackup() {
        Log.i(TAG, "continueBackup");
        backupProgress.setIndeterminate(false);
        backupProgress.setVisibility(View.VISIBLE);
        backupProgress.setProgress(backupPercent);

        String backupProgressString = String.format(getResources().getString(R.string.text_backingup_progress), backupPercent);
        currentWatchLastBackedupTime.setText(backupProgressString);
        changeLayoutForBackup(false);
        getSelectedIndicesListFormHMData();
        Log.i(TAG, "continueBackup currentStatus == GlobalConst.BNR_BACKUP_START");
        hmBackupItemsAdapter.setSelectedList(selectedIndices);
        updateSelectAllLayoutBasedOnListItems();
        hmBackupItemsAdapter.notifyDataSetChanged();
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);

            if (selectedIndices[i]) {
                bcItem.stage = 102;
            }
        }
        currentStatus = STATUS_BACKUP_INITIATED;
        updateBottomBarText();
    }

    /**
     * Starts the backup. The bar is reset to 0 and the list is dimmed. It builds the array of
     * selected item names and a readable, comma-joined list of their names. These are sent as
     * bnr_backup_start with type 8001. Selecting Settings also triggers doCloudBNRBackup on the
     * host manager. The state then moves to STATUS_BACKUP_INITIATED and the caption shows the
     * preparing text.
     */
    private void processBackupThroughGearButton() {
        Log.i(TAG, "processBackupThroughGearButton");
        backupProgress.setIndeterminate(false);
        backupProgress.setVisibility(View.VISIBLE);
        backupProgress.setProgress(0);
        changeLayoutForBackup(false);
        JSONArray array = new JSONArray();
        // The device language chooses the separator between readable names: Japanese uses its own
        // separator, and other languages use ", ".
        mCurrentLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        String slectedItemsString = "";
        String selectedItemsForLogger = "";
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) hmBackupItemsAdapter.getItem(i);
            if (selectedIndices[i]) {
                bcItem.stage = 102;
                array.put(bcItem.getNameJSON());
                // The logger string puts a comma after every name, so selecting A and B gives
                // "A,B,".
                selectedItemsForLogger += bcItem.itemName + ",";
                // A separator is added only before the second and later names, so selecting A and
                // B gives "A, B" with no leading separator.
                if (!slectedItemsString.equals("")) {
                    if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                        slectedItemsString += "\u3001";
                    } else {
                        slectedItemsString += ", ";
                    }
                }
                slectedItemsString += BackupUtils.getDisplayString(
                        mContext, bcItem.itemName);
                Log.i(TAG, bcItem.itemName + " is true");
            } else {
                Log.i(TAG, bcItem.itemName + " is false");
            }
        }
        SALogUtil.insertSALog("715", 7020, "Back up Now", slectedItemsString);
        Log.i(TAG, "processBackupThroughGearButton selectedItemsTransString" + slectedItemsString);
        JSONObject messageObjectForGear = new JSONObject();
        try {
            messageObjectForGear.put("msgId", "bnr_backup_start");
            messageObjectForGear.put("data", array);
            messageObjectForGear.put("selected_items_string", slectedItemsString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHostManagerInterface.sendJSONDataFromApp(
                GlobalConst.BNR_BACKUP_START,
                mDeviceId, 8001,
                messageObjectForGear.toString());

        if (isSettingItemSelectedForBackup()) {
            Log.i(TAG, "GWData backup !! ");
            HostManagerInterface.getInstance().doCloudBNRBackup();
        }
        hmBackupItemsAdapter.notifyDataSetChanged();
        currentStatus = STATUS_BACKUP_INITIATED;
        updateBottomBarText();
        currentWatchLastBackedupTime.setText(getResources().getString(R.string.status_preparing));

        Log.i(TAG, "slectedItemsString is" + selectedItemsForLogger);
        new LoggerUtil.Builder(mContext, "G060")
                .setExtra(selectedItemsForLogger).buildAndSend();
    }

    /**
     * Returns true when any selected item is named "Settings", ignoring case. The loop stops at
     * the first such item.
     */
    private boolean isSettingItemSelectedForBackup() {

        boolean isSettingSelected = false;
        for (int i = 0; i < hmBackupItemsAdapter.selectedList.length; i++) {
            if (hmBackupItemsAdapter.selectedList[i]) {
                BackupItem item = (BackupItem) hmBackupItemsAdapter.getItem(i);
                if (item.itemName.equalsIgnoreCase("Settings")) {
                    isSettingSelected = true;
                    break;
                }
            }
        }
        return isSettingSelected;
    }
}
