package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices with backups in the cloud storage screen: name, last backup time and size. While
 * selectionEnabled is set, each row shows a check box that mirrors selectedList, the rows picked
 * for deletion (positions match the list).
 */
public class HMManageCloudStorageListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private final List<DeviceItem> mDeviceList;
    public boolean[] selectedList;
    public boolean selectionEnabled = false;

    public static class DeviceHolder {
        TextView deviceNameView;
        TextView lastBackupTimeView;
        TextView backupSizeView;
        CheckBox selectCheckBox;
    }

    public HMManageCloudStorageListAdapter(Context context, List<DeviceItem> list) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mDeviceList = list != null ? list : new ArrayList<DeviceItem>();
        selectedList = new boolean[mDeviceList.size()];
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
        DeviceHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.item_cloud_storage_device_list, parent, false);
            holder = new DeviceHolder();
            holder.deviceNameView = (TextView) rowView.findViewById(R.id.backup_device_name);
            holder.lastBackupTimeView = (TextView) rowView.findViewById(R.id.backup_date);
            holder.backupSizeView = (TextView) rowView.findViewById(R.id.deviceBackupSize);
            holder.selectCheckBox = (CheckBox) rowView.findViewById(R.id.select_checkbox);
            rowView.setTag(holder);
        } else {
            holder = (DeviceHolder) rowView.getTag();
        }
        DeviceItem deviceItem = mDeviceList.get(position);
        holder.deviceNameView.setText(deviceItem.mDeviceName);
        holder.lastBackupTimeView.setText(HostManagerUtils.getStringTime(mContext, deviceItem.mTimeStamp));
        holder.backupSizeView.setText(BackupUtils.getBacupSizeString(deviceItem.mTotalSize));
        holder.selectCheckBox.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        holder.selectCheckBox.setChecked(position < selectedList.length && selectedList[position]);
        return rowView;
    }
}
