/*
 * Lists devices whose cloud backups are being deleted, showing each device's name, last backup
 * time and total size. A row stays faded at 0.4 alpha until its device is passed to
 * addDeviceToDeletedList. After that it shows at full opacity with the done image. Membership is
 * checked with List.contains, so it relies on DeviceItem's equals. A change shows only when rows
 * are drawn again.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HMManageCloudStorageDeleteListAdapter extends BaseAdapter {

    private static LayoutInflater layoutInflater = null;
    private Context mContext;
    private List<DeviceItem> mDeviceList;
    /**
     * Devices whose deletion has finished. It starts empty and only grows, through
     * addDeviceToDeletedList.
     */
    private List<DeviceItem> mDeleteDoneDeviceList;
    public static final String TAG = HMManageCloudStorageDeleteListAdapter.class.getSimpleName();

    public HMManageCloudStorageDeleteListAdapter(Context context, List<DeviceItem> list) {
        mDeviceList = list;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size argument only sets the starting capacity, so the list starts empty and every
        // row starts faded.
        mDeleteDoneDeviceList = new ArrayList<>(list.size());
    }

    /**
     * Caches one row's views. parentView is the row itself, and both background and alpha are set
     * on it.
     */
    public static class BackupDeviceHolder {
        private View parentView;
        private ImageView deletionDoneView;
        private TextView devNameandIdView;
        private TextView backupSizeView;
        private TextView lastBackupTimeView;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupDeviceHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.item_cloud_delete_device_list, null);
            holder = new BackupDeviceHolder();
            holder.devNameandIdView = (TextView) rowView.findViewById(R.id.backup_device_name);
            holder.lastBackupTimeView = (TextView) rowView.findViewById(R.id.backup_date);
            holder.backupSizeView = (TextView) rowView.findViewById(R.id.deviceBackupSize);
            holder.deletionDoneView = (ImageView) rowView.findViewById(R.id.item_done_image);
            holder.parentView = rowView;
            rowView.setTag(holder);
        } else {
            holder = (BackupDeviceHolder) convertView.getTag();
        }

        DeviceItem deviceItem = mDeviceList.get(position);
        holder.devNameandIdView.setText(deviceItem.mDeviceName);
        // The marquee scrolls only while the view is selected. A repeat limit of -1 keeps it
        // scrolling without end on one line, so long names do not wrap.
        holder.devNameandIdView.setSelected(true);
        holder.devNameandIdView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.devNameandIdView.setMarqueeRepeatLimit(-1);
        holder.devNameandIdView.setSingleLine(true);
        // The empty-string prefix turns the returned time into text for setText.
        holder.lastBackupTimeView.setText("" + HostManagerUtils.getStringTime(mContext, deviceItem.mTimeStamp));
        holder.backupSizeView.setText(BackupUtils.getBacupSizeString(deviceItem.mTotalSize));

        // Same corner scheme as the backup list: one item is fully rounded, the first row rounded
        // on top, the last on the bottom, and middle rows plain.
        if (mDeviceList.size() == 1) {
            holder.parentView.setBackground(mContext.getDrawable(R.drawable.rounded_corner_shape));
        } else if (position == 0) {
            holder.parentView.setBackground(mContext.getDrawable(R.drawable.top_rounded_corner));
        } else if (position == mDeviceList.size() - 1) {
            holder.parentView.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
        } else {
            holder.parentView.setBackground(mContext.getDrawable(R.drawable.list_shape));
        }
        if (mDeleteDoneDeviceList != null) {
            if(mDeleteDoneDeviceList.contains(deviceItem)) {
                Log.i(TAG, "mDeleteDoneDeviceList : " + mDeleteDoneDeviceList.contains(deviceItem) + " deviceItem.mDeviceName : " +deviceItem.mDeviceName);
                // Alpha is set in both branches, because recycled rows may carry the other state.
                holder.parentView.setAlpha(1F);
                holder.deletionDoneView.setVisibility(View.VISIBLE);
            } else {
                // alpha while deleting
                holder.parentView.setAlpha(0.4F);
                holder.deletionDoneView.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    public void addDeviceToDeletedList(DeviceItem deviceItem) {
        // Skips a device already in the list, so reporting the same device twice adds no
        // duplicate.
        if(!mDeleteDoneDeviceList.contains(deviceItem)) {
            mDeleteDoneDeviceList.add(deviceItem);
        }
    }
}
