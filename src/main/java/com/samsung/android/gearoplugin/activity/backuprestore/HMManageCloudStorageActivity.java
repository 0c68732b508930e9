/*
 * Lists the devices returned for a device-list request, lets the user tick some of them and asks
 * the host manager to delete their backups, then tracks the deletion until the user taps Done.
 * onCreate sends the list request and registers a receiver. Every reply arrives as a broadcast
 * whose JSON msgId, checked against currentStatus, selects the handler. currentStatus moves from
 * STATUS_NONE to STATUS_DELETE_INITIATED in processDelete, then to STATUS_DELETE_FINISHED when the
 * delete reply arrives, and back to STATUS_NONE on the next bottom-button tap. The list view
 * switches between a selection adapter, whose selectedList array is indexed like mDeviceItemsList,
 * and a delete adapter that shows progress over the chosen items.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMManageCloudStorageActivity extends BaseFragment implements IBackPressListener {
    public static final String TAG = HMManageCloudStorageActivity.class.getSimpleName();

    /**
     * Values of currentStatus; the bottom button, the bottom bar text and the receiver's message
     * filter all branch on them.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_DELETE_INITIATED = 1;
    private static final int STATUS_DELETE_FINISHED = 3;

    private Context mContext;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Devices from the last list reply. It is null until that reply arrives, which onCreateView
     * uses to decide whether to show the loading dialog. Items are removed in place after delete
     * and cancel replies.
     */
    private List<DeviceItem> mDeviceItemsList;
    /**
     * Snapshot of the items chosen in processDelete, in list order; progress replies are matched
     * against it by device id.
     */
    private List<DeviceItem> mDeleteDeviceList;
    private ListView mDeviceListView;
    private AdapterView.OnItemClickListener mDeviceListViewItemClickListener = null;
    private CheckBox selectAllCheckBox;
    private View selectAllView;
    private boolean selectedAllStatus = false;

    /**
     * Kept across onCreate calls, looked up from HostManagerUtils only while still null, and used
     * as the target of every request sent.
     */
    private String mDeviceId = null;
    private LargeSizeTextView mDeleteView;

    private HMManageCloudStorageListAdapter hmManageCloudStorageListAdapter;
    private HMManageCloudStorageDeleteListAdapter hmManageCloudStorageDeleteListAdapter;
    private CommonDialog showRestoreDevicesProgress;
    private CommonDialog deleteProgressDialog;
    private CommonDialog cancelDeleteDevicesProgress;

    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * Owns the two-minute loading timeout; every reply that parses clears its callbacks.
     */
    private Handler dlgDismissHandler;

    private View emptyListView;

    /**
     * Lives in the fragment instance rather than the view, so onCreateView and the receiver still
     * see the delete state after a configuration change rebuilds the view.
     */
    private int currentStatus = STATUS_NONE;
    private ProgressBar mDeleteProgressBar;
    private TextView mDeleteProgressText;

    /**
     * Builds the view each time the fragment is attached, including after the detach and attach in
     * onConfigurationChanged, so views must be rebound to the state already held in fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        setHasOptionsMenu(true);

        Activity activity = getActivity();
        mContext = activity;
        View rootView = inflater.inflate(R.layout.activity_manage_cloud_storage, container, false);
        activity.setTitle(R.string.manage_cloud_storage);
        mDeviceListView = (ListView) rootView.findViewById(R.id.cloudDeviceList);

        setBottomButton(1);
        // The base class's save button is reused as the remove and Done button, whose meaning
        // follows currentStatus.
        mDeleteView = getSaveButton();
        mDeleteView.setText(R.string.menu_actionbar_remove);
        emptyListView = rootView.findViewById(R.id.emptyListView);
        mDeleteProgressBar = (ProgressBar) rootView.findViewById(R.id.delete_progressbar);
        mDeleteProgressText = (TextView) rootView.findViewById(R.id.deleteProgressInfo);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.item_checkbox);
        selectAllView = rootView.findViewById(R.id.item_select_all_layout);
        // A null list means the list reply has not arrived yet, so the loading dialog is raised; a
        // rebuild with a loaded list skips it.
        if (mDeviceItemsList == null) {
            showRestoreItemsProgressDialog();
        }

        // A timer left from an earlier view is cleared so it cannot act on this one.
        if (dlgDismissHandler != null)
            dlgDismissHandler.removeCallbacksAndMessages(null);
        // by adding this timer, we can make sure to dismiss the dialog.
        dlgDismissHandler = new Handler();

        // After 120000 ms, two minutes, a loading dialog that is still showing is dismissed and
        // the empty view shown, so a missing reply does not leave the screen blocked.
        dlgDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(HMManageCloudStorageActivity.TAG,"dlgDismissHandler()");
                if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
                    showRestoreDevicesProgress.dismiss();
                    emptyListView.setVisibility(View.VISIBLE);
                    mDeviceListView.setEmptyView(emptyListView);
                }
            }
        }, 120000);
        setItemClickListener();

        // A list that was already loaded is shown again in the rebuilt view.
        if (mDeviceItemsList != null && currentStatus == STATUS_NONE) {
            showDeviceList();
        }

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tap meaning by state: in STATUS_NONE it starts the network check and delete
                // flow, while a delete runs taps do nothing, and after it finishes the tap acts as
                // Done and returns to selection mode.
                if (currentStatus == STATUS_NONE) {
                    checkNetworkStatusBeforeDeletingBackup();
                } else if (currentStatus == STATUS_DELETE_INITIATED) {
                    //Do nothing for now
                } else if (currentStatus == STATUS_DELETE_FINISHED) {
                    // The progress widgets are hidden before the list goes back to selection mode.
                    if (mDeleteProgressBar != null)
                        mDeleteProgressBar.setVisibility(View.GONE);
                    if (mDeleteProgressText != null)
                        mDeleteProgressText.setVisibility(View.GONE);

                    currentStatus = STATUS_NONE;
                    updateBottomBarText();

                    if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
                        // The new all-false array clears the old selection and matches the
                        // shrunken list. prepare() then puts the selection adapter back in place
                        // of the delete-progress adapter.
                        hmManageCloudStorageListAdapter.selectedList = new boolean[mDeviceItemsList.size()];
                        prepare();
                        selectAllView.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(TAG, "currentStatus == STATUS_DELETE_FINISHED emptylist ");
                        // With every item deleted the adapter is dropped, so a later view rebuild
                        // also lands on the empty view through showDeviceList.
                        hmManageCloudStorageListAdapter = null;
                        emptyListView.setVisibility(View.VISIBLE);
                        mDeviceListView.setVisibility(View.GONE);
                        selectAllView.setVisibility(View.GONE);
                        mDeleteView.setVisibility(View.GONE);
                    }
                }
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all works as a toggle: if any row is unchecked, all rows become checked,
                // otherwise all become unchecked. Example: 3 rows with 1 checked gives 3 > 1, so
                // all three are set true; a second tap with 3 of 3 checked clears them.
                int totalCount = hmManageCloudStorageListAdapter.selectedList.length;
                int checkedCount = getCountChecked();
                int i = 0;
                if (totalCount > checkedCount) {
                    selectedAllStatus = true;
                } else {
                    selectedAllStatus = false;
                }
                selectAllCheckBox.setChecked(selectedAllStatus);
                for (i = 0; i < totalCount; i++) {
                    hmManageCloudStorageListAdapter.selectedList[i] = selectedAllStatus;
                }
                hmManageCloudStorageListAdapter.notifyDataSetChanged();
                // Brings the checkbox and the remove button in line with the new selection.
                updateSelectionMenu();
            }
        });
        return rootView;
    }

    /**
     * Row taps flip the matching entry of selectedList, so a position must index the same item in
     * the adapter and in mDeviceItemsList.
     */
    private void setItemClickListener() {
        mDeviceListViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hmManageCloudStorageListAdapter.selectedList[position] =
                        !hmManageCloudStorageListAdapter.selectedList[position];
                updateSelectionMenu();
                hmManageCloudStorageListAdapter.notifyDataSetChanged();
            }
        };
        mDeviceListView.setOnItemClickListener(mDeviceListViewItemClickListener);
    }

    /**
     * Returns the list to selection mode. It attaches the selection adapter when one exists,
     * reinstalls the row listener that processDelete removes, turns selection display on, and
     * refreshes the checkbox and the remove button.
     */
    private void prepare() {
        Log.i(TAG, "prepare() start`s, ");

        if (hmManageCloudStorageListAdapter != null) {
            mDeviceListView.setAdapter(hmManageCloudStorageListAdapter);
        } else {
            hmManageCloudStorageListAdapter = new HMManageCloudStorageListAdapter(mContext,
                    mDeviceItemsList);
        }
        setItemClickListener();

        hmManageCloudStorageListAdapter.selectionEnabled = true;
        hmManageCloudStorageListAdapter.notifyDataSetChanged();

        updateSelectionMenu();
    }

    /**
     * Derives the select-all and remove-button state from selectedList. Without an adapter both
     * counts stay 0, which counts as all checked and disables the button. Example: 2 of 5 checked
     * unchecks select-all and enables remove at full opacity.
     */
    public void updateSelectionMenu() {
        int totalCount = 0;
        int checkedCount = 0;
        if (hmManageCloudStorageListAdapter != null
                && hmManageCloudStorageListAdapter.selectedList != null) {
            totalCount = hmManageCloudStorageListAdapter.selectedList.length;
            checkedCount = getCountChecked();
        }

        Log.i(TAG, "updateSelectionMenu() starts ... totalCount : " + totalCount +
                " checkedCount : " + checkedCount);
        if (checkedCount == totalCount) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        if (checkedCount == 0) {
            mDeleteView.setEnabled(false);
            mDeleteView.setAlpha(0.4f);
        } else {
            mDeleteView.setEnabled(true);
            mDeleteView.setAlpha(1.0f);
        }

    }

    /**
     * Counts the true entries of the selection array. The adapter and its selectedList must be
     * non-null, as updateSelectionMenu checks before calling it.
     */
    private int getCountChecked() {
        int checkedCount = 0;
        boolean[] selectedList = hmManageCloudStorageListAdapter.selectedList;

        int totalCount = selectedList.length;
        for (int i = 0; i < totalCount; i++) {
            if (selectedList[i]) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Builds the loading dialog, which neither outside touches nor back can cancel, so it stays
     * until the list reply, the timeout or onDestroy dismisses it. A dialog already showing is
     * kept, so repeated calls do not stack dialogs.
     */
    private void showRestoreItemsProgressDialog() {
        Log.i(TAG, "showBackupItemsProgressDialog()");

        if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
            return;
        }
        showRestoreDevicesProgress =
                new CommonDialog(mContext, 0, 4, 0);
        showRestoreDevicesProgress.createDialog();
        showRestoreDevicesProgress.setMessage(getResources().getString(R.string.ss_loading_ing_abb));
        showRestoreDevicesProgress.setCanceledOnTouchOutside(false);
        showRestoreDevicesProgress.setCancelable(false);
    }

    /**
     * Resets the bar to 0 in determinate mode and picks the singular or plural message from the
     * selection count. processDelete leaves the selection intact, so this count still matches the
     * items sent.
     */
    private void showDeleteProgress() {
        Log.i(TAG, "showBackupItemsProgressDialog()");

        mDeleteProgressBar.setIndeterminate(false);
        mDeleteProgressBar.setVisibility(View.VISIBLE);
        mDeleteProgressBar.setProgress(0);
        if (getNumberOfItemsSelected() > 1) {
            mDeleteProgressText.setText(getResources().getString(R.string.info_delete_progress_multiple));
        } else {
            mDeleteProgressText.setText(getResources().getString(R.string.info_delete_progress_one));
        }
    }

    /**
     * Receives the percentage computed in updateProgressForDelete.
     */
    private void updateDeleteProgress(int progress) {
        mDeleteProgressBar.setProgress(progress);
    }

    /**
     * Runs once per fragment instance, unlike onCreateView, so the list request is sent once here
     * and not on each view rebuild.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (null == mDeviceId) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_restore_get_devices_list_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back as a broadcast that mReceiver handles under msgId
        // bnr_restore_get_devices_list_info.
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mDeviceId,
                8003, jsonObject.toString());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        // Passing a broadcast permission means only senders holding that permission can deliver to
        // this receiver.
        getActivity().registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Removes every device whose id matches a device_id in the cancel reply, ignoring case. It
     * walks from the end so removals do not shift indices not yet visited, and a malformed entry
     * is skipped for that item only. The selection array is then rebuilt all false at the new size
     * so it keeps indexing the shortened list, and prepare restores selection mode.
     */
    private void updateUIAfterCancel(JSONArray arrayForCancel) {
        for (int i = mDeviceItemsList.size() - 1; i >= 0; i--) {
            DeviceItem item = mDeviceItemsList.get(i);
            for (int j = 0; j < arrayForCancel.length(); j++) {
                try {
                    JSONObject json = arrayForCancel.getJSONObject(j);
                    if (item.mDeviceId.equalsIgnoreCase(json.getString("device_id"))) {
                        mDeviceItemsList.remove(item);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        hmManageCloudStorageListAdapter.selectedList = new boolean[mDeviceItemsList.size()];
        prepare();
    }

    /**
     * Turns a progress reply into a percentage: total counts every entry and deleted counts
     * entries whose status is success, ignoring case. Example: 4 entries with 3 successes gives
     * 300 / 4 = 75, and integer division makes 2 of 3 show 66. Each success is also matched by
     * device id against mDeleteDeviceList, so the delete adapter can mark that item.
     */
    private void updateProgressForDelete(JSONArray data) {
        int total = 0;
        int deleted = 0;
        for (int i = 0; i < data.length(); i++) {
            total++;
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
                    deleted++;
                    for (int j = mDeleteDeviceList.size() - 1; j >= 0; j--) {
                        DeviceItem item = mDeleteDeviceList.get(j);
                        if (item.mDeviceId.equalsIgnoreCase(jsonObject.getString("device_id"))) {
                            hmManageCloudStorageDeleteListAdapter.addDeviceToDeletedList(item);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "total=" + total + " deleted=" + deleted);
        updateDeleteProgress((deleted * 100) / total);

        hmManageCloudStorageDeleteListAdapter.notifyDataSetChanged();
    }

    /**
     * The action bar title is set on every start, not only when the view is built.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        initActionBar(getString(R.string.manage_cloud_storage));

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
     * Cancels the timeout, dismisses the loading dialog and unregisters the receiver. The
     * IllegalArgumentException catch covers unregistering a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");

        if (dlgDismissHandler != null)
            dlgDismissHandler.removeCallbacksAndMessages(null);
        if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
            showRestoreDevicesProgress.dismiss();
            showRestoreDevicesProgress = null;
        }
        try {
            if (null != mReceiver) {
                Log.i(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            Log.e(TAG, "Error: " + e);
        }

        mContext = null;
        super.onDestroy();
    }

    /**
     * Detaching and reattaching rebuilds the view through onCreateView while keeping this instance
     * and its fields. commitAllowingStateLoss lets the commit go through even after state has been
     * saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    /**
     * Decides how a delete starts. If the connection dialog is needed, its OK goes on to
     * confirmation and Retry repeats this check. Otherwise the flow goes on when
     * canDisplayBNRActivity allows it, and if not, a long toast shows the error and nothing is
     * sent.
     */
    private void checkNetworkStatusBeforeDeletingBackup() {

        boolean canDisplay = DataConnectionDialog.canDisplayBNRActivity(mContext);

        boolean displayDialog = DataConnectionDialog.needToDisplayDataConnectionDialog(mContext);

        if (displayDialog) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAndDelete();
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeDeletingBackup();
                }
            });
            mDataConnectionDialog.showDataConnectionDialog();
        } else if (canDisplay) {
            confirmAndDelete();
        } else {
            String errorMessage = getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks for confirmation with a plural message, passing the count both as the quantity and as
     * the format argument. Only OK leads to processDelete, after the dialog is dismissed.
     */
    private void confirmAndDelete() {
        final CommonDialog commonDialog = new CommonDialog(mContext, 0, 0, 4);
        commonDialog.createDialog();
        // Build the dialog box
        int noOfItems = getNumberOfItemsSelected();
        commonDialog.setMessage(getActivity().getResources().getQuantityString(R.plurals.delete_backup_item, noOfItems, noOfItems));
        commonDialog.setTextToCancelBtn(mContext.getString(R.string.cancel));

        commonDialog.setOkBtnEnable(true);

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                processDelete();
            }
        });


    }

    /**
     * Sends one delete request for all ticked items and switches the list to progress mode.
     * Example: selectedList [true, false, true] puts items 0 and 2, in that order, into
     * mDeleteDeviceList, and their id objects into the request's data array.
     */
    private void processDelete() {
        mDeleteDeviceList = new ArrayList<DeviceItem>(hmManageCloudStorageListAdapter.selectedList.length);
        JSONArray deviceArray = new JSONArray();

        for (int i = 0; i < hmManageCloudStorageListAdapter.selectedList.length; i++) {
            Log.i(TAG, " " + i + " " + hmManageCloudStorageListAdapter.selectedList[i]);
            if (hmManageCloudStorageListAdapter.selectedList[i]) {
                mDeleteDeviceList.add(mDeviceItemsList.get(i));
                JSONObject obj = mDeviceItemsList.get(i).getDeviceIdJSSON();
                deviceArray.put(obj);
            }
        }
        SALogUtil.insertSALog("714", 7016L, "Delete", "" + deviceArray.length());
        Log.i(TAG, "processDelete() data count to delete : " + deviceArray.length());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_delete_device");
            jsonObject.put("data", deviceArray);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "processDelete() JSONEXception occured, it is unexpected situation");
        }
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_DELETE_DEVICE, mDeviceId,
                8003, jsonObject.toString());
        // The delete adapter shows only the chosen items. The row listener is removed so taps
        // cannot flip entries in the selection array, which is no longer on screen.
        hmManageCloudStorageDeleteListAdapter = new HMManageCloudStorageDeleteListAdapter(mContext, mDeleteDeviceList);

        mDeviceListView.setAdapter(hmManageCloudStorageDeleteListAdapter);

        if (mDeviceListViewItemClickListener != null) {
            Log.i(TAG, "processDelete() mDeviceListViewItemClickListener not null");
            mDeviceListView.setOnItemClickListener(null);
        }

        selectAllView.setVisibility(View.GONE);
        mDeleteProgressText.setVisibility(View.VISIBLE);
        // STATUS_DELETE_INITIATED makes the receiver accept delete replies and ignore list
        // replies, and it disables the bottom button until the result arrives.
        currentStatus = STATUS_DELETE_INITIATED;
        updateBottomBarText();
        showDeleteProgress();

    }

    /**
     * Same count as getCountChecked; it needs the selection adapter to exist.
     */
    private int getNumberOfItemsSelected() {
        int noOfItems = 0;
        for (int i = 0; i < hmManageCloudStorageListAdapter.selectedList.length; i++) {
            if (hmManageCloudStorageListAdapter.selectedList[i])
                noOfItems++;
        }
        return noOfItems;
    }

    @Override
    public boolean onBackPressed() {
        Log.i(TAG, "onBackPressed() starts : ");

        // Finishes the whole host activity at any status, including while a delete is running.
        getActivity().finish();

        return true;
    }

    /**
     * Sends the cancel request. Its reply arrives with msgId bnr_delete_cancel and is applied by
     * updateUIAfterCancel.
     */
    private void cancelDelete() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("msgId", "bnr_delete_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "delete cancel JSONEXception occured, it is unexpected situation");
        }
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_DELETE_CANCEL, mDeviceId,
                8003, jsonObject.toString());
    }

    /**
     * Dispatches replies from the host manager. Only messages whose what extra is 8004 are
     * handled, and the payload's msgId together with currentStatus picks the branch.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(TAG, "onRecieve broadcast");

            int messageType = intent.getIntExtra("what", -1);
            // Replies that arrive while the fragment is not added are dropped, because the
            // handlers touch views and resources.
            if (!HMManageCloudStorageActivity.this.isAdded()) {
                return;
            }
            if (messageType == 8004) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");

                final String data = intent.getStringExtra("restore_items");
                Log.i(TAG, "data : " + data);

                JSONArray jsonArray = null;

                try {
                    // The payload is a JSON array whose first object holds msgId and the items. A
                    // parse failure or missing key jumps to the catch and skips the rest,
                    // including the timer reset below.
                    JSONObject json_data = new JSONArray(data).getJSONObject(0);

                    String msgid = json_data.getString("msgId");
                    Log.i(TAG, "msgid :: " + msgid);

                    // A list reply is applied only in STATUS_NONE, so it cannot replace the list
                    // while a delete is shown; the delete-related replies are applied only outside
                    // STATUS_NONE.
                    if (currentStatus == STATUS_NONE
                            && msgid.equals("bnr_restore_get_devices_list_info")) {

                        jsonArray = json_data.getJSONArray("items");
                        Log.i(TAG, "items :: " + jsonArray);
                        if (jsonArray != null)
                            updateUIAsPerResponse(jsonArray.toString());

                        if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
                            showRestoreDevicesProgress.dismiss();
                        }

                    } else if (currentStatus != STATUS_NONE
                            && msgid.equals("bnr_delete_device")) {

                        Log.i(TAG, "For bnr_delete_device");

                        jsonArray = json_data.getJSONArray("items");
                        // getInt throws when error_code is absent, so such a reply leaves the
                        // status and the list unchanged.
                        int errorCode = json_data.getInt("error_code");
                        Log.i(TAG, "For bnr_delete_device errorcode : " + errorCode);

                        // 1 signals a network error
                        if (errorCode == 1) {
                            checkNetworkStatusIfNetworkError();
                        }
                        if (jsonArray != null) {
                            // STATUS_DELETE_FINISHED turns the bottom button into an enabled Done
                            // button.
                            currentStatus = STATUS_DELETE_FINISHED;
                            updateBottomBarText();
                            updateUIAfterDelete(jsonArray);
                        }

                        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
                            deleteProgressDialog.dismiss();
                        }

                        if (cancelDeleteDevicesProgress != null && cancelDeleteDevicesProgress.isShowing()) {
                            cancelDeleteDevicesProgress.dismiss();
                        }

                    } else if (currentStatus != STATUS_NONE
                            && msgid.equals("bnr_delete_progress")) {

                        jsonArray = json_data.getJSONArray("items");
                        // Progress replies only move the bar and mark items; the status stays as
                        // it is.
                        updateProgressForDelete(jsonArray);

                    } else if (currentStatus != STATUS_NONE
                            && msgid.equals("bnr_delete_cancel")) {
                        jsonArray = json_data.getJSONArray("items");
                        updateUIAfterCancel(jsonArray);

                        if (cancelDeleteDevicesProgress != null && cancelDeleteDevicesProgress.isShowing()) {
                            cancelDeleteDevicesProgress.dismiss();
                        }

                        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
                            deleteProgressDialog.dismiss();
                        }
                    }
                    // Any reply that parses stops the loading timeout.
                    dlgDismissHandler.removeCallbacksAndMessages(null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs the same checks as before a delete, but OK only logs. Retry restarts the full
     * pre-delete check, which can lead to a new confirmation.
     */
    private void checkNetworkStatusIfNetworkError() {

        boolean canDisplay = DataConnectionDialog.canDisplayBNRActivity(mContext);

        boolean displayDialog = DataConnectionDialog.needToDisplayDataConnectionDialog(mContext);

        if (displayDialog) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "For bnr_delete_device errorcode 1");
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeDeletingBackup();
                }
            });
            mDataConnectionDialog.showDataConnectionDialog();
        } else if (canDisplay) {
            Log.i(TAG, "For bnr_delete_device errorcode 1");
        } else {
            String errorMessage = getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Maps the status to the button's text and state. STATUS_NONE only resets the text and leaves
     * enabling to updateSelectionMenu.
     */
    private void updateBottomBarText() {
        switch (currentStatus) {
            case STATUS_NONE:
                mDeleteView.setText(getResources().getText(R.string.menu_actionbar_remove));
                break;
            case STATUS_DELETE_INITIATED:
                updateDeleteButton(false);
                break;
            case STATUS_DELETE_FINISHED:
                mDeleteView.setText(getResources().getText(R.string.done_button_text));
                updateDeleteButton(true);
                break;
            default:
                break;
        }
    }

    /**
     * Uses 0.85 and 0.28 opacity, unlike the 1.0 and 0.4 used by updateSelectionMenu.
     */
    private void updateDeleteButton(boolean enable) {
        mDeleteView.setEnabled(enable);
        float alphaVal = .85f;
        if (!enable)
            alphaVal = .28f;
        mDeleteView.setAlpha(alphaVal);
    }

    /**
     * Rebuilds the list and a fresh selection adapter from the reply. A null or empty list leaves
     * no adapter, which showDeviceList renders as the empty view.
     */
    private void updateUIAsPerResponse(String data) {
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(data);

        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            SALogUtil.registerPrefDetailSALog(mContext, "7017", mDeviceItemsList.size());
            hmManageCloudStorageListAdapter = new HMManageCloudStorageListAdapter(mContext, mDeviceItemsList);
        } else {
            hmManageCloudStorageListAdapter = null;
        }
        showDeviceList();
    }

    /** The list in the adapter with its select-all row, or, without an adapter, the empty view. */
    private void showDeviceList() {
        if (hmManageCloudStorageListAdapter != null) {
            selectAllView.setVisibility(View.VISIBLE);
            prepare();
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes each device whose result is anything other than failed (ignoring case). Ids must
     * match exactly here, unlike the case-insensitive match in the cancel path. The backward scan
     * keeps indices valid after removal. The selection array is not resized here; the Done tap
     * rebuilds it.
     */
    private void updateUIAfterDelete(JSONArray jsonArray) {

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                Log.i(TAG, "delete json " + json.getString("device_id"));
                for (int j = mDeviceItemsList.size() - 1; j >= 0; j--) {
                    Log.i(TAG, "scan item at" + j + " " + mDeviceItemsList.get(j).mDeviceId);
                    if (json.getString("device_id").equals(mDeviceItemsList.get(j).mDeviceId)) {
                        if (!json.getString("result").equalsIgnoreCase("failed")) {
                            Log.i(TAG, "delete item at" + j + " " + mDeviceItemsList.get(j).mDeviceId);
                            mDeviceItemsList.remove(j);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDeleteProgressText.setText(getResources().getText(R.string.all_items_deleted));
    }

}
