/*
 * Shows a device's notification app list as RecyclerView rows and turns row clicks into mark
 * changes stored through DataRepository under the adapter's deviceId. Each row's category ordinal
 * is its view type, so one category enum picks both the holder and how it is bound. App rows flip
 * a switch and call setAppMarked. The message and email apps may first show a dialog that holds
 * the change back. The all-apps row marks every selectable app at once, and its toggle counts are
 * logged when the adapter is detached.
 */
package com.samsung.android.gearoplugin.activity.notification.common.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.AppListViewHolder;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.FirstItemViewHolder;
import com.samsung.android.gearoplugin.activity.notification.manage.viewHolder.OptionContainerViewHolder;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.LoggingInfo;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AppListAdapter";
    /**
     * Rows in display order, replaced wholesale by setItems; click listeners read it by bound
     * position when the click happens, not when the row is bound.
     */
    private ArrayList<AppDataByCategory> items = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; dialogs, broadcasts and logging all read it.
     */
    private Context context;
    private String deviceId;
    private boolean notViewSettingLastIndex = false;
    /**
     * Counts on/off toggles of the all-apps switch over the adapter's attachment; sent once in
     * onDetachedFromRecyclerView.
     */
    private LoggingInfo allSwitchLoggingInfo;

    public AppListAdapter(String deviceId) {
        this.deviceId = deviceId;
        allSwitchLoggingInfo = new LoggingInfo();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        NotificationLoggingUtils.sendSALogForAllCheckSwitchCount(allSwitchLoggingInfo);
    }

    /**
     * Example: 10 old rows and 12 new rows gives a full refresh; 10 and 10 notifies each index
     * separately so rows animate. The old size is read before the list is swapped.
     */
    public void setItems(ArrayList<AppDataByCategory> items) {
        int oldSize = this.items.size();
        this.items = items;
        if (oldSize != items.size()) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChangedIncludeEffect();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // viewType comes from getItemViewType as a category ordinal, so values()[viewType] maps it
        // back to the same category.
        NotificationConstants.AppListCategory appListCategory = NotificationConstants.AppListCategory.values()[viewType];

        switch (appListCategory) {
            case FIRST:
                return new FirstItemViewHolder(context, LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false));
            case ALL_APPS:
            case SYNCING_WITH_WATCH:
                // ALL_APPS and SYNCING_WITH_WATCH share one layout; onBindViewHolder decides which
                // part of it is visible.
                return new OptionContainerViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item_option_container, parent, false));
            default:
                return new AppListViewHolder(context, LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AppDataByCategory item = items.get(position);
        NotificationConstants.AppListCategory appListCategory = NotificationConstants.AppListCategory.values()[holder.getItemViewType()];

        switch (appListCategory) {
            case FIRST:
                FirstItemViewHolder firstItemViewHolder = (FirstItemViewHolder) holder;
                firstItemViewHolder.setContents(item);
                // The lambda captures the bind-time position. If the list has shrunk by click
                // time, the IndexOutOfBoundsException is caught and logged, and the switch stays
                // flipped.
                firstItemViewHolder.getContainer().setOnClickListener(v -> {
                    CustomSwitch firstIcon = firstItemViewHolder.getAppSwitch();
                    // The switch is flipped at once for feedback; the message and email branches
                    // below turn it back off.
                    boolean isChecked = !firstIcon.isChecked();
                    firstIcon.setChecked(isChecked);
                    try {
                        NotificationApp notificationApp = ((Normal) items.get(position).getCategoryData()).getAppData();
                        NSLog.d(TAG, "onClicked", "packageName: " + notificationApp.getPackageName() + ", position: " + position + ", isChecked: " + isChecked);
                        // Dialogs are only considered when the app is currently unmarked, that is,
                        // when the user turns it on.
                        if (!notificationApp.getMark()) {
                            if (notificationApp.getPackageName().equals("message")) {
                                // Example: an unmarked "message" app is clicked and
                                // doNeedMsgDialog is true. The switch is reset to off, the dialog
                                // is shown and the mark stays unchanged; only the dialog's cancel
                                // button then marks the app.
                                if (NotificationUtil.doNeedMsgDialog(context)) {
                                    if (isChecked) {
                                        firstItemViewHolder.setSwitchChecked(false);
                                    }
                                    showMessageDialog(notificationApp);
                                    return;
                                }
                            } else if (notificationApp.getPackageName().equals("email") && NotificationUtil.getEmailNonSelectCount(context) > 0) {
                                if (isChecked) {
                                    firstItemViewHolder.setSwitchChecked(false);
                                }
                                showEmailDialog(NotificationUtil.getEmailNonSelectCount(context));
                                return;
                            }
                        }
                        setAppMarked(notificationApp, isChecked);
                    } catch (IndexOutOfBoundsException e) {
                        Log.d(TAG, e.getMessage());
                    }
                });
                break;
            case ALL_APPS:
                OptionContainerViewHolder optionContainerViewHolder = (OptionContainerViewHolder) holder;
                SettingSingleTextWithSwitchItem allSwitchItem = optionContainerViewHolder.getAllSwitchItem();
                // Recomputed on every bind, so the all-apps switch follows whatever marks the rows
                // currently hold.
                allSwitchItem.setChecked(checkSelectAllSwitchStatus(getItems()));
                optionContainerViewHolder.getAllSwitchContainer().setOnClickListener(v -> {
                    boolean isChecked = !allSwitchItem.isChecked();

                    NSLog.d(TAG, "onClicked", "allSwitchItem isChecked: " + isChecked);
                    allSwitchItem.setChecked(isChecked);
                    // The switch is set before the bulk mark, and the logging counter records the
                    // new state.
                    setAllAppMarked(isChecked);
                    allSwitchLoggingInfo.increase(isChecked);
                });
                break;
            case SYNCING_WITH_WATCH:
                OptionContainerViewHolder optionContainerViewHolder1 = (OptionContainerViewHolder) holder;
                // Reuses the option container layout, showing the sync section and hiding the
                // all-apps switch.
                optionContainerViewHolder1.getSyncWithWatchContainer().setVisibility(View.VISIBLE);
                optionContainerViewHolder1.getAllSwitchItem().setVisibility(View.GONE);
                break;
            default:
                AppListViewHolder appListViewHolder = (AppListViewHolder) holder;
                appListViewHolder.setContents(item);
                // Same click flow as the first row, only through AppListViewHolder.
                appListViewHolder.getContainer().setOnClickListener(v -> {
                    CustomSwitch switchIcon = appListViewHolder.getAppSwitch();
                    boolean isChecked = !switchIcon.isChecked();
                    switchIcon.setChecked(isChecked);
                    try {
                        NotificationApp notificationApp = ((Normal) items.get(position).getCategoryData()).getAppData();
                        NSLog.d(TAG, "onClicked", "packageName: " + notificationApp.getPackageName() + ", position: " + position + ", isChecked: " + isChecked);
                        if (!notificationApp.getMark()) {
                            if (notificationApp.getPackageName().equals("message")) {
                                if (NotificationUtil.doNeedMsgDialog(context)) {
                                    if (isChecked) {
                                        appListViewHolder.setSwitchChecked(false);
                                    }
                                    showMessageDialog(notificationApp);
                                    return;
                                }
                            } else if (notificationApp.getPackageName().equals("email") && NotificationUtil.getEmailNonSelectCount(context) > 0) {
                                if (isChecked) {
                                    appListViewHolder.setSwitchChecked(false);
                                }
                                showEmailDialog(NotificationUtil.getEmailNonSelectCount(context));
                                return;
                            }
                        }
                        setAppMarked(notificationApp, isChecked);
                    } catch (IndexOutOfBoundsException e) {
                        Log.d(TAG, e.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Rows without app data, greyed-out apps and apps already in the target state are skipped;
     * only the rest change through setMarkFromWhere, whose returned key string goes to the
     * repository.
     */
    private void setAllAppMarked(boolean isChecked) {
        String sAppKeys = "";
        for (AppDataByCategory item : items) {
            if (!item.isIncludeAppData()) continue;
            NotificationApp notificationApp = ((Normal) item.getCategoryData()).getAppData();
            // greyout item is excluded, the setting value is not changed
            if (notificationApp.getGreyOut() || notificationApp.getMark() == isChecked) {
                continue;
            }
            sAppKeys = notificationApp.setMarkFromWhere(isChecked, 1);
        }

        // One repository call per bulk change, made after the loop whether or not any app changed.
        DataRepository.getInstance().setNotificationMarkAll(deviceId, isChecked, sAppKeys);
    }

    /**
     * A null app is ignored; otherwise the local mark is updated first so the repository and the
     * watch-app broadcast see the new value.
     */
    private void setAppMarked(NotificationApp notificationApp, boolean isChecked) {

        if (notificationApp != null) {
            notificationApp.setMark(isChecked);

            if (NotificationUtil.isWatchApp(notificationApp)) {
                NotificationUtil.sendBroadcastWatchAppMarked(context, notificationApp);
            }
            // getMark() is read back after setMark, so the stored value is the one the app object
            // holds.
            DataRepository.getInstance().setAppMarked(deviceId, notificationApp.getAppType(), notificationApp.getAppId(), notificationApp.getMark());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<AppDataByCategory> getItems() {
        return items;
    }


    /**
     * The dialog is built only when a default message app name is found; with a null name nothing
     * happens and the app stays unmarked.
     */
    private void showMessageDialog(NotificationApp notificationApp) {
        String appName = "";

        Log.i(TAG, "showMessageDialog - >>> Enter <<<");
        appName = NotificationUtil.getDefaultMsgName(context);

        if (appName != null) {
            Log.d(TAG, "showMessageDialog - appName : " + appName);
            CommonDialog dialog = new CommonDialog(context, 1, 0, 3);
            dialog.createDialog();
            dialog.setTitle(context.getResources().getString(R.string.setting_alpm_dialog_title));
            dialog.setMessage(String.format(context.getString(R.string.popup_attention_message_msg), appName));
            // The OK button asks the system to change the default messaging app to the package
            // from GlobalConst. A missing handler only prints a stack trace, and the dialog closes
            // either way.
            dialog.setOkBtnListener(v -> {
                try {
                    Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                    String pkgName = GlobalConst.getMessagePackageName(context);
                    intent.putExtra("package", pkgName);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });
            // Cancel keeps the current default and still marks the message app, which is the only
            // path that turns it on while the dialog condition holds.
            dialog.setCancelBtnListener(v -> {
                setAppMarked(notificationApp, true);
                dialog.dismiss();
            });
        }
    }

    private void showEmailDialog(int numOfUnselectedAccounts) {
        Log.i(TAG, "showEmailDialog - >>> Enter <<<");
        // -1 means "look the count up now" through Utilities; any other value is used as given.
        // Callers here always pass a positive count.
        final int copyDeactivatedEmailCount = numOfUnselectedAccounts != -1
                ? numOfUnselectedAccounts
                : Utilities.getNotSelectedEmailAcoountCount(context);
        CommonDialog dialog = new CommonDialog(context, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle(context.getResources().getString(R.string.popup_attention_email_title));

        // Example: 1 gives the one-account text, Integer.MAX_VALUE the all-accounts text, and any
        // other count such as 3 the some-accounts text.
        switch (copyDeactivatedEmailCount) {
            case 1:
                dialog.setMessage(context.getString(R.string.popup_attention_email_one_msg));
                break;
            case Integer.MAX_VALUE:
                dialog.setMessage(context.getString(R.string.popup_attention_email_all_msg));
                break;
            default:
                dialog.setMessage(context.getString(R.string.popup_attention_email_some_msg));
        }
        // The cancel button is labelled OK and only closes the dialog; the OK button is labelled
        // with the upper-cased settings text and opens email settings.
        dialog.setTextToCancelBtn(context.getString(R.string.bnr_ok));
        dialog.setTextToOkBtn(context.getString(R.string.plugin_menu_settings).toUpperCase());
        dialog.setOkBtnListener(v -> {
            try {
                NSLog.d(TAG, "showEmailDialog", "unselected email accounts: " + copyDeactivatedEmailCount);
                // With exactly one unselected account and per-account setting supported, that
                // account's setting screen opens directly. Otherwise a general account setup
                // screen opens, its action chosen by isEmailPackageNameChanged.
                if (Utilities.isSupportEmailAcoountSetting(context) && (copyDeactivatedEmailCount == 1)) {
                    Intent intentForEmailAccountSetting = Utilities.getIntentForEmailAccountSetting(context);
                    if (intentForEmailAccountSetting != null) {
                        context.startActivity(intentForEmailAccountSetting);
                    } else {
                        // A null intent is only logged; the dialog is still dismissed below.
                        NSLog.e(TAG, "Intent for Email Account Setting is null.");
                    }
                } else {
                    if (Utilities.isEmailPackageNameChanged(context)) {
                        Intent emailAccountIntent = new Intent("com.samsung.android.email.setup.NOTISETUP");
                        context.startActivity(emailAccountIntent);
                    } else {
                        Intent emailAccountIntent = new Intent("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY");
                        context.startActivity(emailAccountIntent);
                    }
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        // Cancelling leaves the app unmarked, matching the switch reset done before the dialog was
        // shown.
        dialog.setCancelBtnListener(v -> dialog.cancel());
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is decoded back in onCreateViewHolder and onBindViewHolder, so view types
        // and categories stay one-to-one.
        return items.get(position).getCategory().ordinal();
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void setNotViewSettingLastIndex(boolean notViewSettingLastIndex) {
        this.notViewSettingLastIndex = notViewSettingLastIndex;
        notifyDataSetChanged();
    }

    /**
     * Each row's enabled flag is set, then all rows rebind. If an exception stops the loop,
     * earlier rows keep the new flag, no refresh happens, and the error is logged.
     */
    public void setEnableAllChildView(boolean enable) {
        try {
            for (AppDataByCategory item : getItems()) {
                item.setEnabled(enable);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "setEnableAllChildView", e.getMessage());
        }
    }

    // Check selected all apps
    private boolean checkSelectAllSwitchStatus(ArrayList<AppDataByCategory> items) {
        // Greyed-out apps are left out of both counts. Example: 10 apps, 2 greyed out (1 of them
        // marked) and 7 marked give 8 selectable and 6 selected, so false. With all 8 non-grey
        // apps marked, 9 marked minus 1 gives 8, so true. A list with no selectable apps yields 0
        // == 0, so true.
        int selectableCount = NotificationUtil.getAppCount(items) - NotificationUtil.getGreyOutCount(items);
        int selectedCount = NotificationUtil.getMarkAppCount(items) - NotificationUtil.getGreyOutAndMarkCount(items);

        com.samsung.android.gearoplugin.util.Log.d(TAG, "checkSelectAllSwitchStatus-selected / total :" + selectedCount + " / " + selectableCount);
        // The "selected / selectable" string is saved for logging on every all-apps bind.
        NotificationLoggingUtils.saveSALogForAppsToSelectStatus(context, selectedCount + " / " + selectableCount);
        return selectedCount == selectableCount;
    }

    /**
     * Notifying each index, instead of resetting the whole set, lets the RecyclerView animate row
     * changes; it is used only when the row count stays the same.
     */
    private void notifyDataSetChangedIncludeEffect() {
        for (int idx = 0; idx < items.size(); idx++) {
            notifyItemChanged(idx);
        }
    }
}
