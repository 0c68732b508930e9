/*
 * List adapter that shows one row per backup item with its display name, a status line, its size
 * and a selection switch. Each row's status text is chosen from the item's stage code and status
 * string, falling back to the last-backup time or a no-history message. Selection lives in
 * selectedList, a boolean array parallel to the item list that starts all true and can be read or
 * replaced by callers. Rows use the view holder pattern, and the holder last bound to each
 * position is kept in mBackupAppHolder.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class HMBackupItemsAdapter extends BaseAdapter {
    private static final String TAG = "HMBackupItemsAdapter";

    /**
     * Static, so it is shared by every adapter instance and reassigned by each constructor.
     */
    private static LayoutInflater layoutInflater = null;
    private Handler mHandler;
    Context mContext = null;
    boolean setWhileRefreshing = false;
    private boolean isUserClicked = false;
    private boolean mIsClickable = true;

    /**
     * Indexed by list position; it must have at least as many entries as there are items, or
     * getView fails with an index error.
     */
    public boolean[] selectedList;

    List<BackupItem> mBackupItems;
    /**
     * Each slot is overwritten with whichever holder last bound that position, so a recycled
     * holder can sit in several slots.
     */
    private BackupAppHolder[] mBackupAppHolder;

    public static class BackupAppHolder {
        TextView backupAppName;
        TextView appBackupStatus;
        TextView appBackupSize;
        Switch selectSwitch;
    }

    /**
     * The item list must be non-null and keep its size, since both arrays are sized from it once
     * here.
     */
    public HMBackupItemsAdapter(Context context, List<BackupItem> backupItems) {
        this.mBackupItems = backupItems;
        this.mContext = context;
        layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new boolean[mBackupItems.size()];
        mBackupAppHolder = new BackupAppHolder[mBackupItems.size()];
        initializeSelectedList();
    }

    private void initializeSelectedList() {
        for (int i = 0; i < selectedList.length; i++) {
            selectedList[i] = true;
        }
    }

    @Override
    public int getCount() {
        return mBackupItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mBackupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BackupAppHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused, and its views keep the previous row's content until set below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_backup_list, null);
            holder = new BackupAppHolder();
            holder.backupAppName = (TextView) convertView.findViewById(R.id.backup_app_name);
            holder.appBackupStatus = (TextView) convertView.findViewById(R.id.backup_state);
            holder.appBackupSize = (TextView) convertView.findViewById(R.id.backup_size);
            holder.selectSwitch = (Switch) convertView.findViewById(R.id.switch_btn);
            convertView.setTag(holder);
        } else {
            holder = (BackupAppHolder) convertView.getTag();
        }
        Log.i(TAG, "getView name : " + holder.backupAppName);
        mBackupAppHolder[position] = holder;
        final BackupItem tmpBackupItem = mBackupItems.get(position);
        holder.backupAppName.setText(BackupUtils.getDisplayString(mContext, tmpBackupItem.itemName));
        holder.backupAppName.setSelected(true);
        holder.backupAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.backupAppName.setMarqueeRepeatLimit(-1);
        holder.backupAppName.setSingleLine(true);

        String statusString;
        // A positive timestamp gives the formatted last-backed-up text, otherwise the no-history
        // message; several stage branches below reuse this string.
        if (tmpBackupItem.lastBackupTimeStamp > 0) {
            statusString = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, tmpBackupItem.lastBackupTimeStamp));
        } else {
            statusString = mContext.getResources().getString(R.string.no_backup_history);
        }
        Log.i(TAG, "" + tmpBackupItem.itemName + " stage=" + tmpBackupItem.stage + " status=" + tmpBackupItem.status);
        // Stage 101 shows that string; stage 102 maps the status: success or finished show it,
        // progressing shows preparing at 0 percent or below and otherwise the progress text
        // (percentage 45 fills in 45), failed shows the couldn't-back-up message, and any other
        // value shows preparing.
        if (tmpBackupItem.stage == 101) {
            holder.appBackupStatus.setText(statusString);
        } else if (tmpBackupItem.stage == 102) {
            if (tmpBackupItem.status != null) {
                if (tmpBackupItem.status.equalsIgnoreCase("success") || tmpBackupItem.status.equalsIgnoreCase("finished")) {
                    holder.appBackupStatus.setText(statusString);
                } else if (tmpBackupItem.status.equalsIgnoreCase("progressing")) {
                    if (tmpBackupItem.percentage <= 0) {
                        holder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_preparing));
                    } else {
                        holder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_backingup_progress_watch, new Integer(tmpBackupItem.percentage)));
                    }
                } else if(tmpBackupItem.status.equalsIgnoreCase("failed")) {
                    holder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
                } else {
                    holder.appBackupStatus.setText(mContext.getResources().getText(R.string.status_preparing));
                }
            }
        } else if (tmpBackupItem.stage == 104) {
            // At stage 104, success, finished and cancel show the last-backup string and any other
            // status shows the couldn't-back-up message.
            if (tmpBackupItem.status.equalsIgnoreCase("success") || tmpBackupItem.status.equalsIgnoreCase("finished")) {
                holder.appBackupStatus.setText(statusString);
            } else if (tmpBackupItem.status.equalsIgnoreCase("cancel")) {
                holder.appBackupStatus.setText(statusString);
            } else {
                holder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
            }
        } else if (tmpBackupItem.stage == 103) {
            Log.i(TAG, "inside cancel started");
            // The canceling message is shown for every status except success, compared without
            // case; finished also passes the test.
            if (!tmpBackupItem.status.equalsIgnoreCase("success") || tmpBackupItem.status.equalsIgnoreCase("finished")) {
                holder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_canceling_backup));
            }
        } else {
            // Any other stage code falls back to the last-backup string.
            holder.appBackupStatus.setText(statusString);
        }
        holder.appBackupSize.setText(BackupUtils.getBacupSizeString(tmpBackupItem.backupSize));
        // Clearing the listener first keeps setChecked from firing a listener left on a recycled
        // switch.
        holder.selectSwitch.setOnCheckedChangeListener(null);
        holder.selectSwitch.setChecked(selectedList[position]);
        String state="Off";
        if(selectedList[position] == true) {
            state="On";
        }
        // The row is announced to accessibility services as the name, On or Off from selectedList,
        // and the word Switch.
        convertView.setContentDescription(holder.backupAppName.getText() + ", " + state + ", Switch");

        holder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return convertView;
    }

    /**
     * Returns the live array, so callers read the current selections.
     */
    public boolean[] getSelectedList() {
        return selectedList;
    }

    /**
     * Replaces the array without copying it, so later changes by the caller show up here; it must
     * cover every position.
     */
    public void setSelectedList(boolean[] selectedList) {
        this.selectedList = selectedList;
    }

    public void setUIHandler(Handler mHandle) {
        this.mHandler = mHandle;
    }

    public void setSwitchViewEnable(boolean enable) {
        this.mIsClickable = enable;
    }
}
