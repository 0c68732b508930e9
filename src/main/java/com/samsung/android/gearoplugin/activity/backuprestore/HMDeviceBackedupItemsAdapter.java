/*
 * Fills a list of backed-up items, one row each with a name, icon, last-backup status, size line
 * and a checkbox, for choosing which items to restore. Selection lives in the public boolean array
 * selectedList, indexed by list position and sized to the list when the adapter is built. getView
 * only reads that array to set the checkbox, row background and spoken description, so a caller
 * that changes selection must update the array and redraw the rows. setSelectedList swaps in a new
 * array, which must be at least as long as the item list. Row backgrounds and dividers depend on
 * position, so that the rows form one rounded group.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class HMDeviceBackedupItemsAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one inflater, and each constructor replaces it.
     */
    private static LayoutInflater layoutInflater = null;
    private Context mContext;
    private List<BackupItem> mBackupItems;
    private static String TAG = HMDeviceBackedupItemsAdapter.class.getSimpleName();
    public boolean[] selectedList;
    private boolean mIsOOBE;
    private boolean setWhileRefreshing = false;

    public HMDeviceBackedupItemsAdapter(Context context, List<BackupItem> backuplist, boolean isOOBE) {
        mBackupItems = backuplist;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The array is sized once from the list's size here, so positions added to the list later
        // have no slot and would throw when drawn.
        selectedList = new boolean[mBackupItems.size()];
        mIsOOBE = isOOBE;
    }

    /**
     * Holds the child views of one inflated row, so recycled rows skip the findViewById lookups.
     */
    public static class BackupAppHolder {
        private LinearLayout layout;
        private CheckBox selectCheckBox;
        private TextView backupAppName;
        private TextView appBackupStatus;
        private TextView appBackupSize;
        private ImageView itemIcon;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupAppHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.item_device_backedup_list, null);
            holder = new BackupAppHolder();

            holder.layout = (LinearLayout) rowView.findViewById(R.id.item_layout);
            holder.backupAppName = (TextView) rowView.findViewById(R.id.backup_app_name);
            holder.appBackupStatus = (TextView) rowView.findViewById(R.id.backup_state);
            holder.appBackupSize = (TextView) rowView.findViewById(R.id.backup_size);
            holder.selectCheckBox = (CheckBox) rowView.findViewById(R.id.item_checkbox);
            holder.itemIcon = (ImageView) rowView.findViewById(R.id.item_image);
            rowView.setTag(holder);
        } else {
            // A recycled row already has its holder as its tag, set in the branch above.
            holder = (BackupAppHolder) convertView.getTag();
        }

        RelativeLayout layoutDivider = rowView.findViewById(R.id.backup_item_divider);

        BackupItem item = mBackupItems.get(position);

        holder.backupAppName.setText(BackupUtils.getDisplayString(mContext, item.itemName));
        holder.itemIcon.setImageResource(BackupUtils.getItemIcon(mContext, item.itemName));

        String backedupTime;
        // A timestamp above 0 shows the formatted last-backup time. A value of 0 or less shows the
        // no-history text instead.
        if (item.lastBackupTimeStamp > 0) {
            backedupTime = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, item.lastBackupTimeStamp));
        } else {
            backedupTime = mContext.getResources().getString(R.string.no_backup_history);
        }

        holder.appBackupStatus.setText(backedupTime);
        // Only the item whose name matches this literal, in any letter case, hides its size line.
        // Every other item shows its size text.
        if (!item.itemName.equalsIgnoreCase("Settings, apps, and watch faces")) {
            String subtext = BackupUtils.getDisplaySubTextForApp(mContext, item.itemName,
                    BackupUtils.getBacupSizeString(item.backupSize));
            holder.appBackupSize.setText(subtext);
        } else {
            holder.appBackupSize.setVisibility(View.GONE);
        }

        // In OOBE mode the size line is cut to one line and ends with an ellipsis.
        if(mIsOOBE) {
            holder.appBackupSize.setMaxLines(1);
            holder.appBackupSize.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.selectCheckBox.setChecked(selectedList[position]);

        String recyclerViewItemDescription;
        if (selectedList[position]) {
            rowView.setBackgroundResource(R.color.list_selected_color);
            recyclerViewItemDescription = mContext.getResources().getString(R.string.checked_tts);
        } else {
            // Resource 0 clears the background, so a recycled row that was selected before does
            // not keep the selected color.
            rowView.setBackgroundResource(0);
            recyclerViewItemDescription = mContext.getResources().getString(R.string.not_checked_tts);
        }

        setWhileRefreshing = true;
        // Spoken text joins the checked state, name, status, size and a checkbox hint with commas.
        // It is read from the views just set, so it matches what is shown.
        rowView.setContentDescription(recyclerViewItemDescription + ", "
                + holder.backupAppName.getText().toString() + ", "
                + holder.appBackupStatus.getText().toString() + ", "
                + holder.appBackupSize.getText() + ", "
                + mContext.getResources().getString(R.string.check_box_tts));

        holder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Log.i(TAG, "getView() mBackupItems.size() : " + mBackupItems.size() + " position : " + position);

        // Chooses the corner shape by position. A single item gets full rounding and no divider.
        // In a list of 3, position 0 gets top rounding with a divider, position 1 plain with a
        // divider, and position 2 bottom rounding with no divider.
        if (mBackupItems.size() == 1) {
            holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
            layoutDivider.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            layoutDivider.setVisibility(View.VISIBLE);

        } else if (position == mBackupItems.size() - 1) {
            holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            layoutDivider.setVisibility(View.GONE);
        } else {
            holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            layoutDivider.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    /**
     * Returns the live array, not a copy, so the caller's writes change what getView shows.
     */
    public boolean[] getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(boolean[] temp) {
        selectedList = temp;
    }
}
